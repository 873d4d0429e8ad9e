/*
 * Copies each MessageModel so that selection flags on the copy can change without touching the
 * original list, while the message objects themselves stay shared.
 */
package com.lanmefen.superbowl.extensions

import com.lanmefen.superbowl.models.MessageModel

fun ArrayList<MessageModel>.cloneArray(): ArrayList<MessageModel> =
    ArrayList(this.map { MessageModel(it.emkitMessageObject, it.isSelected) })
