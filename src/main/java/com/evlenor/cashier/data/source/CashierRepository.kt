/*
 * Exposes CashierApi to callers while handing every call, unchanged, to the CashierApi given to
 * the constructor. The source behind it can therefore be replaced by passing another
 * implementation. sharedInstance wires it to CashierRemoteDataSource.sharedInstance, so the
 * default chain runs from the repository to the remote data source and then to the Retrofit proxy
 * with transForm applied.
 */
package com.evlenor.cashier.data.source

import io.reactivex.Flowable
import org.json.JSONObject

/**
 * The constructor is public, so further repositories over other sources can exist beside the
 * shared one.
 */
class CashierRepository(private val dataSource: CashierApi) : CashierApi {

    override fun pay(param: JSONObject): Flowable<JSONObject> {
        return dataSource.pay(param)
    }

    override fun queryPayResult(param: JSONObject): Flowable<JSONObject> {
        return dataSource.queryPayResult(param)
    }

    override fun createOrder(param: JSONObject): Flowable<JSONObject> {
        return dataSource.createOrder(param)
    }

    override fun useDiscount(param: JSONObject): Flowable<JSONObject> {
        return dataSource.useDiscount(param)
    }

    override fun getCashierInfo(): Flowable<JSONObject> {
        return dataSource.getCashierInfo();
    }

    override fun submitPayment(param: JSONObject): Flowable<JSONObject> {
        return dataSource.submitPayment(param)
    }

    override fun queryOrder(orderNo: String): Flowable<JSONObject> {
        return dataSource.queryOrder(orderNo)
    }

    override fun createPreOrder(param: JSONObject): Flowable<JSONObject> {
        return dataSource.createPreOrder(param)
    }

    companion object {
        private var instance: CashierRepository? = null

        /**
         * Gets the cached repository instance or creates it.
         *
         * @return the CashierRepository instance
         */
        @JvmStatic
        val sharedInstance: CashierRepository
            get() {
                // Reading instance into a local lets the null check narrow its type, so the return
                // needs no cast.
                var repository = instance
                if (repository == null) {
                    repository = CashierRepository(CashierRemoteDataSource.sharedInstance)
                    instance = repository
                }
                return repository
            }
    }
}
