/*
 * Binds the main screen's model and presenter as singletons. The presenter is built from the
 * activity given to this module's constructor and from the model that provideMainModel supplies.
 */
package co.pridevia.cooking.di

import co.pridevia.cooking.ui.main.MainActivity
import co.pridevia.cooking.ui.main.MainModel
import co.pridevia.cooking.ui.main.MainModelImp
import co.pridevia.cooking.ui.main.MainPresenterImp
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class PresenterModule(val activity: MainActivity) {


    @Provides
    @Singleton
    fun provideMainPresenter(model: MainModel): MainPresenterImp = MainPresenterImp(activity, model)

    @Provides
    @Singleton
    fun provideMainModel(): MainModel = MainModelImp()
}
