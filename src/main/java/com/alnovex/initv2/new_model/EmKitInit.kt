/*
 * Parsed response of initEmKit: a non-null user id with its ApplicationData.
 */
package com.alnovex.initv2.new_model

data class EmKitInit(val vzUserId: String,
                     val application: ApplicationData)
