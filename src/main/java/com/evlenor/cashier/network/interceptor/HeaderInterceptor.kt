package com.evlenor.cashier.network.interceptor

import com.evlenor.cashier.source.local.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the saved session headers `token` and `appCode`, each only when it is non-empty.
 */
class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()

        val token: String? = SessionManager.getSessionToken()
        if (!token.isNullOrEmpty()) {
            builder.header("token", token)
        }

        val appCode: String? = SessionManager.getAppCode()
        if (!appCode.isNullOrEmpty()) {
            builder.header("appCode", appCode)
        }

        return chain.proceed(builder.build())
    }
}
