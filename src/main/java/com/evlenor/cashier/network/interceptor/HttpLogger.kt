package com.evlenor.cashier.network.interceptor

import com.evlenor.cashier.e.AppLog
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Sends OkHttp's request and response log lines to AppLog.
 */
class HttpLogger : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        AppLog.info("HttpLogger", message)
    }
}
