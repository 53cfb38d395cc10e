/*
 * Lazily builds one Retrofit proxy of CashierApi and keeps it for the life of the process. The
 * first read of api fixes the base URL from GatewayConfig. initClients then creates the OkHttp
 * client, the converter factory and the RxJava2 call adapter, each only if it is still unset, and
 * the proxy is built from them. Later reads return the cached proxy, so a change to the base URL
 * after the first call has no effect.
 */
package com.evlenor.cashier.network

import android.util.Log
import com.evlenor.cashier.config.GatewayConfig
import com.evlenor.cashier.data.source.CashierApi
import com.evlenor.cashier.network.converter.ConverterFactories
import com.evlenor.cashier.network.interceptor.HeaderInterceptor
import com.evlenor.cashier.network.interceptor.HttpLogger
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RetrofitClient {

    private var callAdapterFactory: CallAdapter.Factory? = null
    private var converterFactory: Converter.Factory? = null
    private var okHttpClient: OkHttpClient? = null
    private var cashierApi: CashierApi? = null

    private fun initClients() {
        if (okHttpClient == null) {
            // HeaderInterceptor is an application interceptor, so it runs before the network-level
            // logging interceptor added below, and the log shows each request as that interceptor
            // leaves it.
            val okHttpBuilder = OkHttpClient.Builder()
                    .readTimeout(100, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(HeaderInterceptor())
            // 添加日志拦截器
            okHttpBuilder.addNetworkInterceptor(HttpLoggingInterceptor(HttpLogger()))
            okHttpClient = okHttpBuilder.build()
        }

        if (converterFactory == null)
            converterFactory = ConverterFactories.create()

        if (callAdapterFactory == null)
            callAdapterFactory = RxJava2CallAdapterFactory.create()
    }

    val api: CashierApi
        get() {
            if (cashierApi == null) {
                val builder = Retrofit.Builder()
                val baseUrl = GatewayConfig.INSTANCE.sdkUrl
                Log.i("responseParams", "baseUrl:$baseUrl")
                builder.baseUrl(baseUrl)

                // Must run before the lines below, which force-unwrap the three fields that it
                // fills.
                initClients()

                builder.client(okHttpClient!!)
                        .addConverterFactory(converterFactory!!)
                        .addCallAdapterFactory(callAdapterFactory!!)

                cashierApi = builder
                        .build()
                        .create(CashierApi::class.java)
            }

            return cashierApi!!
        }
}
