/*
 * Success result holding its payload in responseData; the inherited data field stays null.
 */
package com.lanmefen.superbowl.models

data class SuccessResponse<out T>(val responseData: T) : Response<T>()
