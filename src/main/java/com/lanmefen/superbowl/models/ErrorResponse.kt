package com.lanmefen.superbowl.models

/**
 * Failure result carrying a message, which passes null to Response in place of data.
 */
data class ErrorResponse<T>(val message: String): Response<T>(null)
