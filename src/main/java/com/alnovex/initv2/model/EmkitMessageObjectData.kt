package com.alnovex.initv2.model

/**
 * A page of inbox messages.
 */
class EmkitMessageObjectData {
    var content: List<EmkitMessageObject>? = null
}
