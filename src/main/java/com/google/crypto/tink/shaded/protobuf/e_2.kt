package com.google.crypto.tink.shaded.protobuf

import pigeon.ApiError

object e_2 {
    fun p(error: ApiError, apiName: String, callback: (Result<Unit>) -> Unit) = callback(Result.failure(error))

    fun o(code: String, message: String, details: Any?, apiName: String, callback: (Result<Unit>) -> Unit) =
        p(ApiError(code, message, details), apiName, callback)
}
