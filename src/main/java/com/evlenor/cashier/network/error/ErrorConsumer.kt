/*
 * Maps any error from a request stream to a single onError(code, message) callback that subclasses
 * implement. An ApiException keeps its own code and message. HTTP, unresolved-host, connection,
 * timeout and all other failures get an empty code and a message built from the exception.
 */
package com.evlenor.cashier.network.error

import com.evlenor.cashier.AppContextHolder
import com.evlenor.cashier.e.NetworkUtils
import com.evlenor.cashier.network.exception.ApiException
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

abstract class ErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        if (throwable is ApiException) {
            onError(throwable.code, throwable.message!!) // 回调实体类失败信息
        } else if (throwable is HttpException) {
            // The status number and the reason are joined with no separator, so a 404 with reason
            // "Not Found" gives "404Not Found".
            onError("", "" + throwable.code() + "" + throwable.message())
        } else if (throwable is UnknownHostException) {
            onError("", "" + throwable.message)  // 域名未解析成功
        } else if (throwable is ConnectException) {
            onError("", "" + throwable.message)  //  网络未连接异常
        } else if (throwable is SocketTimeoutException) {
            onError("", "" + throwable.message)  // 请求超时异常
        } else {
            val errMsg = (if (!NetworkUtils.isNetworkConnected(AppContextHolder.getContext())) "" else "") + throwable.message

            onError("", errMsg)
        }
    }

    /**
     * @param code     错误码
     * @param errorMsg 错误描述
     */
    protected abstract fun onError(code: String, errorMsg: String)
}
