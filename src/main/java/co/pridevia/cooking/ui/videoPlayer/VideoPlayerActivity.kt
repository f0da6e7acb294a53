package co.pridevia.cooking.ui.videoPlayer

import android.os.Bundle

import co.pridevia.cooking.R
import co.pridevia.cooking.ui.base.BaseActivity

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/**
 * Plays the video at "V_URL". The player is built on start and released on stop, so playback
 * starts again from the beginning when the screen returns.
 */
class VideoPlayerActivity : BaseActivity() {

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
    }

    override fun onStart() {
        super.onStart()
        player = SimpleExoPlayer.Builder(this).build().also {
            findViewById<PlayerView>(R.id.pv_videoPlayer).player = it
            it.setMediaItem(MediaItem.fromUri(intent.getStringExtra("V_URL")!!))
            it.prepare()
            it.playWhenReady = true
        }
    }

    override fun onStop() {
        super.onStop()
        player?.release()
        player = null
    }
}
