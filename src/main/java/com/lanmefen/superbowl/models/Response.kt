/*
 * Sealed result wrapper with optional typed data, null unless a subclass passes it in.
 */
package com.lanmefen.superbowl.models

sealed class Response<out T>(val data: T? = null) {

}
