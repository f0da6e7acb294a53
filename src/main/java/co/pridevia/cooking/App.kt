/*
 * Application subclass that sets up process-wide libraries at start and offers static helpers
 * through its companion object. The constructor stores the instance, so the companion helpers that
 * need a Context (network check, cache dir, keyboard, analytics) work only after Android has
 * created the Application. onCreate sets up storage, icon fonts and messaging, and getComponent
 * builds the dependency graph for a MainActivity.
 */
package co.pridevia.cooking

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LifecycleObserver
import androidx.multidex.MultiDex
import co.pridevia.cooking.di.ContextModule
import co.pridevia.cooking.di.DaggerPresenterComponent
import co.pridevia.cooking.di.IntentModule
import co.pridevia.cooking.di.PresenterComponent
import co.pridevia.cooking.di.PresenterModule
import co.pridevia.cooking.ui.main.MainActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.Iconics
import com.orhanobut.hawk.Hawk
import io.paperdb.Paper
import java.io.File

class App : Application(), LifecycleObserver {
    // region for single context
    companion object {
        /**
         * Set in the init block; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        private fun getContext(): Context {
            return instance.applicationContext
        }

        fun hasNetwork(): Boolean {
            // Counts any active network as available; a null ConnectivityManager gives false.
            val cm = getContext()
                .getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager?
            return cm != null && cm.activeNetworkInfo != null
        }

        val cacheDir: File
            get() = getContext().cacheDir

        fun forceShowKeyboard() {
            val imm = getContext()
                .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // toggleSoftInput flips the current keyboard state, so calling this while the keyboard
            // is already shown can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }

        fun forceHideKeyboard(windowToken: IBinder) {
            val imm = getContext()
                .getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }

        private var mFirebaseAnalytics: FirebaseAnalytics? = null
        fun sendToFirebaseAnalytics(name: String) {
            // Created on first use and then reused for later events.
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext())
            }
            val bundle = Bundle()
            // The given name is sent as the content-type parameter of a select-content event.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, name)
            mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }
    }
    // endregion

    init {
        instance = this
    }

    private var component: PresenterComponent? = null
    override fun onCreate() {
        super.onCreate()
        // Storage and icon libraries are set up here, before any screen reads from or draws with
        // them.
        Paper.init(this)
        Hawk.init(this).build()
        Iconics.registerFont(FontAwesome())
        Iconics.registerFont(GoogleMaterial())
        FirebaseApp.initializeApp(this)
        // Subscribes the device to two broadcast topics on every process start.
        FirebaseMessaging.getInstance().subscribeToTopic("App")
        FirebaseMessaging.getInstance().subscribeToTopic("AppAndroid")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // libraries start there.
        MultiDex.install(this)
    }

    fun getComponent(activity: MainActivity): PresenterComponent {
        // Each MainActivity passed in gets a component bound to it, so a recreated activity does
        // not keep the destroyed one.
        component = DaggerPresenterComponent.builder()
            .presenterModule(PresenterModule(activity))
            .intentModule(IntentModule())
            .contextModule(ContextModule(this))
            .build()

        // The new graph is also kept in component, so that field holds only the most recently
        // built one.
        return component!!
    }
}
