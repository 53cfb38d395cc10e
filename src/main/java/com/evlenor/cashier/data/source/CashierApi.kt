/*
 * Declares the cashier gateway endpoints as Retrofit calls, each emitting the response body as a
 * JSONObject through an RxJava Flowable; every path is relative to the base URL that
 * RetrofitClient sets.
 */
package com.evlenor.cashier.data.source

import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CashierApi  {

    @POST("3001")
    fun createOrder(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    @POST("3003")
    fun pay(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    /**
     * Uses the same path as getCashierInfo; the two are told apart only by POST versus GET.
     */
    @POST("3005")
    fun queryPayResult(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    @POST("3004")
    fun submitPayment(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    @POST("3013")
    fun useDiscount(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    @POST("3019")
    fun createPreOrder(@Body param: JSONObject): io.reactivex.Flowable<JSONObject>

    @GET("3002")
    fun queryOrder(@Query("orderNo") orderNo: String): io.reactivex.Flowable<JSONObject>

    @GET("3005")
    fun getCashierInfo(): io.reactivex.Flowable<JSONObject>

}
