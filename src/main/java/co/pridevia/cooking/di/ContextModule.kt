/*
 * Supplies the application Context to the Dagger graph as a singleton, taken from the App instance
 * passed to the module's constructor.
 */
package co.pridevia.cooking.di

import android.content.Context
import co.pridevia.cooking.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class ContextModule(val app: App) {
    @Provides
    @Singleton
    fun provideContext(): Context{
        return app.applicationContext
    }
}
