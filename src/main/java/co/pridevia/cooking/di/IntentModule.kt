/*
 * Provides a speech-recognition Intent; the binding is unscoped, so each injection gets a new
 * Intent.
 */
package co.pridevia.cooking.di

import android.content.Intent
import android.speech.RecognizerIntent
import dagger.Module
import dagger.Provides

@Module
class IntentModule {

    @Provides
    fun provideSpeechIntent(): Intent = Intent(
        RecognizerIntent.ACTION_RECOGNIZE_SPEECH
    )

}
