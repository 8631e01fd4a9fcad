package white.mobihaus.app.Base.api

import android.os.Handler
import android.os.Looper

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit client for [ApiCall]. Every Call* class does `ApiModule().start()!!.xxx()`,
 * so one Retrofit instance is shared per base URL and start() only hands out the service.
 *
 * The base URL is [Api.HOST_BASE] unless the system property "api.base_url" is set (tests and
 * local runs point it at a stand-in server). Callbacks are always delivered on the Android main
 * thread: Retrofit only detects Android when java.vm.name is "Dalvik", which is not the case under
 * Robolectric, so the main-thread executor is set explicitly.
 */
class ApiModule {

    /**
     * Returns the [ApiCall] service bound to the current base URL. Never null in practice; the
     * nullable type matches the callers' `start()!!`.
     */
    fun start(): ApiCall? {
        // Creates a new service proxy on every call. The Retrofit behind it is shared.
        return getClient().create(ApiCall::class.java)
    }

    companion object {

        const val BASE_URL_PROPERTY = "api.base_url"

        /**
         * Read and written only inside the synchronized getClient.
         */
        private var retrofit: Retrofit? = null
        private var retrofitBaseUrl: String? = null

        /** Base URL in use: the "api.base_url" system property when set, else Api.HOST_BASE. */
        fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: Api.HOST_BASE

        /**
         * The shared Retrofit instance; rebuilt when the base URL property changed since it was
         * made.
         */
        @Synchronized
        fun getClient(): Retrofit {
            val url = baseUrl()
            val current = retrofit
            // Reuses the client while the base URL is unchanged. Changing the property, as each
            // test host does, makes the next call rebuild it.
            if (current != null && url == retrofitBaseUrl) return current

            // Retrofit rejects a base URL that does not end in "/", so both Api.HOST_BASE and the
            // property value need the trailing slash.
            val built = Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Looked up on each post, so a cached client follows the current main looper.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
            retrofit = built
            retrofitBaseUrl = url
            return built
        }
    }
}
