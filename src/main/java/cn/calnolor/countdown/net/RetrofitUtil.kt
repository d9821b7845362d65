/*
 * Builds and caches the one API service the app calls through. getRetrofitService creates it
 * lazily from Constant.base_url. getService builds a fresh OkHttp client whose interceptor adds
 * the stored token to every request. setRetrofitService swaps the cached instance.
 */
package cn.calnolor.countdown.net

import cn.calnolor.countdown.tool.SPUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitUtil {
    /**
     * Null until first use or a setRetrofitService call.
     */
    private var service: ApiService? = null

    /**
     * Built on first use; callers replace it with setRetrofitService after a login stores a new
     * token.
     */
    @JvmStatic
    fun getRetrofitService(): ApiService =
        service ?: getService(Constant.base_url, ApiService::class.java).also { service = it }

    @JvmStatic
    fun setRetrofitService(service: ApiService) {
        this.service = service
    }

    /**
     * Every request carries the token stored when this is called, in the header "token".
     */
    @JvmStatic
    fun <T> getService(baseUrl: String, clazz: Class<T>): T {
        // Read once here and captured by the interceptor. A token saved later reaches requests
        // only through a newly built service. An empty stored token still sends the header, with
        // an empty value.
        val token = SPUtils.getData("token", "")
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("token", token).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(clazz)
    }
}
