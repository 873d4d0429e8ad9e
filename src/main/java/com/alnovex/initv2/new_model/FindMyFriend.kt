package com.alnovex.initv2.new_model

/**
 * The find-my-friend part of the app's config.
 */
data class FindMyFriend(val enabled: String?, val updateInterval: String?)
