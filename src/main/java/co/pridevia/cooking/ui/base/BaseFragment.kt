/*
 * Gives fragments the same fade and toast helpers as the base activity, posting each one to the UI
 * thread of the host activity captured in onAttach.
 */
package co.pridevia.cooking.ui.base

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import co.pridevia.cooking.Options

open class BaseFragment : Fragment() {
    /**
     * Set only in onAttach when the host is a FragmentActivity; otherwise it stays uninitialized,
     * and every helper below throws UninitializedPropertyAccessException.
     */
    lateinit var mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentActivity) mActivity =
            context // Get the Activity hosting the Fragment
        else Log.e("testt", "mActivity in BaseFragment is null!")
    }

    fun setGone(view: View) {
        mActivity.runOnUiThread {
            view.animate().alpha(0F).setDuration(Options.animationDuration)
                .withEndAction {
                    view.visibility = View.GONE
                }
        }
    }

    fun setVisible(view: View) {
        mActivity.runOnUiThread {
            // Unlike the activity version, alpha isn't reset; VISIBLE is applied as the fade
            // begins.
            view.animate().alpha(1F).setDuration(Options.animationDuration)
                .withStartAction {
                    view.visibility = View.VISIBLE
                }
        }
    }

    // view.setGone() / view.setVisible() forms of the two helpers above.
    @JvmName("setGoneExt") fun View.setGone() = this@BaseFragment.setGone(this)
    @JvmName("setVisibleExt") fun View.setVisible() = this@BaseFragment.setVisible(this)

    fun toast(toast: String) {
        // Uses the host activity as the context, so the toast needs only an attached fragment.
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, toast, Toast.LENGTH_LONG).show()
        }
    }
}
