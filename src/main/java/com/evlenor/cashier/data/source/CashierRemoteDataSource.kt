/*
 * Implements CashierApi by forwarding each call to the Retrofit proxy from RetrofitClient.api and
 * passing the result through transForm. As a result, every stream switches threads, and any
 * response carrying a statusCode becomes an ApiException before subscribers see it. The private
 * constructor leaves sharedInstance as the only way to get an instance, which is created on first
 * access.
 */
package com.evlenor.cashier.data.source

import com.evlenor.cashier.network.RetrofitClient
import io.reactivex.Flowable
import org.json.JSONObject

class CashierRemoteDataSource private constructor() : CashierApi {

    override fun pay(param: JSONObject): Flowable<JSONObject> {
        // Nothing is sent until the returned Flowable is subscribed, while RetrofitClient.api
        // itself is built on the first call of any method here.
        return RetrofitClient.api.pay(param).transForm()
    }

    override fun queryPayResult(param: JSONObject): Flowable<JSONObject> {
        return RetrofitClient.api.queryPayResult(param).transForm()
    }

    override fun createOrder(param: JSONObject): Flowable<JSONObject> {
        return RetrofitClient.api.createOrder(param).transForm()
    }

    override fun useDiscount(param: JSONObject): Flowable<JSONObject> {
        return RetrofitClient.api.useDiscount(param).transForm()
    }

    override fun getCashierInfo(): Flowable<JSONObject> {
        return RetrofitClient.api.getCashierInfo().transForm()
    }

    override fun submitPayment(param: JSONObject): Flowable<JSONObject> {
        return RetrofitClient.api.submitPayment(param).transForm()
    }

    override fun queryOrder(orderNo: String): Flowable<JSONObject> {
        return RetrofitClient.api.queryOrder(orderNo).transForm()
    }

    override fun createPreOrder(param: JSONObject): Flowable<JSONObject> {
        return RetrofitClient.api.createPreOrder(param).transForm()
    }

    companion object {
        private var instance: CashierRemoteDataSource? = null

        /**
         * Gets the cached remote data source instance or creates it.
         *
         * @return the remote data source
         */
        val sharedInstance: CashierRemoteDataSource
            get() {
                // Once set, later reads return this same object.
                if (instance == null) {
                    instance = CashierRemoteDataSource()
                }
                return instance as CashierRemoteDataSource
            }
    }
}
