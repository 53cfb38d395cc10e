package com.evlenor.cashier.network

import android.util.Log
import com.evlenor.cashier.config.GatewayConfig
import com.evlenor.cashier.data.source.CashierApi
import com.evlenor.cashier.network.converter.ConverterFactories
import com.evlenor.cashier.network.interceptor.HeaderInterceptor
import com.evlenor.cashier.network.interceptor.HttpLogger
import i.h0.a_2
import i.x
import java.util.concurrent.TimeUnit
import l.c_2
import l.f_2
import l.s
import l.x.a.h_2

object RetrofitClient {

    private var callAdapterFactory: c_2.a_2? = null
    private var rxAdapterFactory: f_2.a_2? = null
    private var okHttpClient: x? = null
    private var cashierApi: CashierApi? = null

    private fun initClients() {
        if (okHttpClient == null) {
            val okHttpBuilder = x.b_2()
                    .e(100, TimeUnit.SECONDS)
                    .f(60, TimeUnit.SECONDS)
                    .d(60, TimeUnit.SECONDS)
                    .a(HeaderInterceptor())
            // 添加日志拦截器
            okHttpBuilder.b(a_2(HttpLogger()))
            okHttpClient = okHttpBuilder.c()
        }

        if (rxAdapterFactory == null)
            rxAdapterFactory = ConverterFactories.create()

        if (callAdapterFactory == null)
            callAdapterFactory = h_2.d()
    }

    val api: CashierApi
        get() {
            if (cashierApi == null) {
                val builder = s.b_2()
                val baseUrl = GatewayConfig.sdkUrl
                Log.i("responseParams", "baseUrl:$baseUrl")
                builder.c(baseUrl)

                initClients()

                builder.g(okHttpClient!!)
                        .b(rxAdapterFactory!!)
                        .a(callAdapterFactory!!)

                cashierApi = builder
                        .e()
                        .b(CashierApi::class.java)
            }

            return cashierApi!!
        }
}
