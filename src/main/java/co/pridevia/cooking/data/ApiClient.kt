package co.pridevia.cooking.data

import android.os.Handler
import android.os.Looper
import co.pridevia.cooking.App
import co.pridevia.cooking.data.model.BannerModel
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

object ApiClient {

    private const val BASE_URL = "https://api.example/"

    /**
     * When this system property holds a base URL (e.g. http://127.0.0.1:8765/), every request
     * goes to that server instead of the host the caller names; path and query stay.
     */
    const val SERVER_PROPERTY = "cooking.api"

    private const val CACHE_SIZE = 10L * 1024 * 1024

    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .cache(Cache(File(App.cacheDir, "http"), CACHE_SIZE))
            .addInterceptor { chain ->
                var request = chain.request()
                val server = System.getProperty(SERVER_PROPERTY)
                if (!server.isNullOrEmpty()) {
                    val base = HttpUrl.get(server)
                    request = request.newBuilder().url(request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build()
                }
                // Online every answer comes from the server (and is stored for later); without a
                // network it comes from the HTTP cache, however old it is. So a cacheResponse on
                // an answer means the app is offline.
                request = request.newBuilder().cacheControl(
                    if (App.hasNetwork()) CacheControl.FORCE_NETWORK else CacheControl.FORCE_CACHE).build()
                chain.proceed(request)
            }
            .build()
    }

    private val service: ApiInterface by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            // Call callbacks on the main thread, as Retrofit does on Android (it falls back to
            // OkHttp's threads when it does not detect a Dalvik VM, as under Robolectric).
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
            .create(ApiInterface::class.java)
    }

    fun getClient(): ApiInterface = service

    val bottomBannerCall: Call<BannerModel> by lazy { service.getBottomBanner() }

    fun getCentralBannerCall(): Call<BannerModel> = service.getCentralBanner()

    fun cancelAllRequest() {
        okHttpClient.dispatcher().cancelAll()
    }
}
