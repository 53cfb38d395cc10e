/*
 * Applies RxSchedulers.io_main to a response stream, then runs ResponseFilter on each emitted
 * JSONObject, turning responses with a statusCode into ApiException errors.
 */
package com.evlenor.cashier.data.source

import com.evlenor.cashier.e.RxSchedulers
import com.evlenor.cashier.network.response.ResponseFilter
import io.reactivex.Flowable
import org.json.JSONObject

fun Flowable<JSONObject>.transForm(): Flowable<JSONObject>{
    return compose(RxSchedulers.io_main<JSONObject>())
            .map(ResponseFilter())
}
