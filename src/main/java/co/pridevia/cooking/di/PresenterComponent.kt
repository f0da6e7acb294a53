/*
 * A singleton-scoped Dagger component that combines the presenter, intent and context modules to
 * inject MainActivity's dependencies.
 */
package co.pridevia.cooking.di

import co.pridevia.cooking.ui.main.MainActivity
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(modules = [PresenterModule::class, IntentModule::class, ContextModule::class])
interface PresenterComponent {
    fun inject(target: MainActivity)
}
