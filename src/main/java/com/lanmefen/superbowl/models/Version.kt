/*
 * Gson-mapped store URL and version number; the no-argument constructor gives a null URL and
 * version -1.
 */
package com.lanmefen.superbowl.models

import com.google.gson.annotations.SerializedName

data class Version(
  @SerializedName("storeurl")
  val storeUrl: String?,
  @SerializedName("version")
  val version: Int?
) {
  constructor() : this(null, -1)
}
