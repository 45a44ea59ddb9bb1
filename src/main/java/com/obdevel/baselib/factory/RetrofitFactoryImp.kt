/*
 * Lazily created singleton holding one OkHttpClient and a Retrofit that is rebuilt only when
 * AppConfig.baseUrl changes. Each obtainRetrofitApiService call creates a service from the current
 * Retrofit, so a changed base URL applies from the next call.
 */
package com.obdevel.baselib.factory

import com.obdevel.baselib.config.AppConfig
import com.obdevel.baselib.utils.PreferenceUtils
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit services of the app: Gson bodies, RxJava3 Observables, and the saved login
 * token ("token" preference) sent as the "token" header of every request.
 */
class RetrofitFactoryImp private constructor() {

    companion object {
        val instance: RetrofitFactoryImp by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RetrofitFactoryImp() }
    }

    /**
     * The client is built once and shared by every Retrofit built later, so changing the base URL
     * keeps the same client and its connection pool.
     */
    private val mOkHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token: String by PreferenceUtils("token", "")
                // The token is read on every request, so a new login applies without a rebuild. An
                // empty token sends no header.
                val request = if (token.isEmpty()) {
                    chain.request()
                } else {
                    chain.request().newBuilder().header("token", token).build()
                }
                chain.proceed(request)
            }
            .build()
    }

    private var mRetrofit: Retrofit? = null

    /**
     * Built again when AppConfig.baseUrl has changed since the last call.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        val baseUrl = AppConfig.baseUrl
        // The cached Retrofit is reused only when its URL string exactly equals the current
        // setting; otherwise a new one is built and replaces it.
        return mRetrofit?.takeIf { it.baseUrl().toString() == baseUrl }
            ?: Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
                .build()
                .also { mRetrofit = it }
    }

    fun <T> obtainRetrofitApiService(service: Class<T>): T? = retrofit().create(service)
}
