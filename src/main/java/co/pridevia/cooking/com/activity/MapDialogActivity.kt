/*
 * Shows one place on a full-screen Google map: onCreate inflates the layout, makes the close icon
 * finish the activity and asks the map fragment for its map, and onMapReady, called once that map
 * is ready, drops a titled marker at the extras' coordinates and centers the camera on it at zoom
 * 15.
 */
package co.pridevia.cooking.com.activity

import android.os.Bundle
import android.view.View

import co.pridevia.cooking.R
import co.pridevia.cooking.ui.base.BaseActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Full-screen map of one place, from the extras "lat", "lng" (Double) and "name" (String).
 */
class MapDialogActivity : BaseActivity(), OnMapReadyCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_dialog)
        findViewById<View>(R.id.iv_mapDialog_close).setOnClickListener {
            finish()
        }
        (supportFragmentManager.findFragmentById(R.id.map_mapDialog) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        // Missing extras default to 0.0, so the marker then sits at latitude 0, longitude 0.
        val place = LatLng(intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))
        googleMap!!.addMarker(MarkerOptions().position(place).title(intent.getStringExtra("name")))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15f))
    }
}
