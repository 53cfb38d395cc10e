/*
 * Checks each response body and throws an ApiException carrying statusCode and statusDesc whenever
 * statusCode is non-empty. Because optString returns an empty string for a missing key, only
 * bodies without a statusCode pass through.
 */
package com.evlenor.cashier.network.response

import com.evlenor.cashier.network.exception.ApiException
import io.reactivex.functions.Function
import org.json.JSONObject

class ResponseFilter : Function<JSONObject, JSONObject> {
    override fun apply(data: JSONObject): JSONObject {
        val statusCode = data.optString("statusCode")

        if (statusCode != "") {
            val msg = when (statusCode) {
                "" -> data.toString()
                else -> data.optString("statusDesc")
            }

            throw ApiException(statusCode, msg)
        }

        return data
    }
}
