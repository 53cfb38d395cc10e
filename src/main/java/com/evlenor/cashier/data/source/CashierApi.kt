package com.evlenor.cashier.data.source

import org.json.JSONObject

interface CashierApi  {

    @l.y.o("3001")
    fun createOrder(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.o("3003")
    fun cancelOrder(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.o("3005")
    fun queryPayResult(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.o("3004")
    fun submitPayment(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.o("3013")
    fun refundOrder(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.o("3019")
    fun createPreOrder(@l.y.a_2 param: JSONObject): io.reactivex.Flowable<JSONObject>

    @l.y.f_2("3002")
    fun queryOrder(@l.y.t("orderNo") preOrderNo: String): io.reactivex.Flowable<JSONObject>

    @l.y.f_2("3005")
    fun getCashierInfo(): io.reactivex.Flowable<JSONObject>

}
