/*
 * Pairs a message object with whether it is currently selected.
 */
package com.lanmefen.superbowl.models

import com.alnovex.initv2.model.EmkitMessageObject

data class MessageModel(var emkitMessageObject: EmkitMessageObject?, var isSelected: Boolean)
