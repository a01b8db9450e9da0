/*
 * Holds one transition's id, mode and interval for a fixed source clip index.
 */
package com.evdatix.meishe.data

class TransitionData(
    val srcClipIndex: Int,
    var transitionId: String,
    var transitionMode: Int,
    var transitionInterval: Long
)
