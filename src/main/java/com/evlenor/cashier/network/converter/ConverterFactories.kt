/*
 * Lets Retrofit send and receive raw org.json objects. For each parameter and return type,
 * Retrofit asks the factory from create for a converter. Only an exact JSONObject type gets one;
 * returning null lets the next factory try. Requests become the object's toString text under the
 * JSON media type, and responses are read whole, parsed, and the body closed.
 */
package com.evlenor.cashier.network.converter

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converters for org.json bodies: a JSONObject goes out as JSON text and replies come back as
 * JSONObject. Other types are left to other factories.
 */
object ConverterFactories {

    private val JSON_TYPE = MediaType.get("application/json; charset=UTF-8")

    @JvmStatic
    fun create(): Converter.Factory = JsonObjectConverterFactory()

    private class JsonObjectConverterFactory : Converter.Factory() {

        override fun requestBodyConverter(type: Type,
                                          parameterAnnotations: Array<Annotation>,
                                          methodAnnotations: Array<Annotation>,
                                          retrofit: Retrofit): Converter<*, RequestBody>? {
            if (type != JSONObject::class.java) return null
            return Converter<JSONObject, RequestBody> { json ->
                RequestBody.create(JSON_TYPE, json.toString())
            }
        }

        override fun responseBodyConverter(type: Type,
                                           annotations: Array<Annotation>,
                                           retrofit: Retrofit): Converter<ResponseBody, *>? {
            if (type != JSONObject::class.java) return null
            // A reply that is not a JSON object makes the JSONObject constructor throw, and use
            // still closes the body.
            return Converter<ResponseBody, JSONObject> { body ->
                body.use { JSONObject(it.string()) }
            }
        }
    }
}
