/*
 * Pairs two TransitionInfo values as public vars, so either one can be replaced later.
 */
package com.evdatix.meishe.history

import com.evdatix.meishe.data.TransitionInfo

class TransitionData(var transitionInfo: TransitionInfo, var oriTransitionInfo: TransitionInfo)
