package com.evlenor.cashier.network.exception

/**
 * A gateway reply that carries a statusCode; [code] is that statusCode.
 */
class ApiException(val code: String, override val message: String) : RuntimeException(message)
