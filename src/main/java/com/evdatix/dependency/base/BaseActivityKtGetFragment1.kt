/*
 * A singleton (Fragment) -> Unit function that ignores its argument and does nothing.
 */
package com.evdatix.dependency.base

import androidx.fragment.app.Fragment

object BaseActivityKtGetFragment1 : (Fragment) -> Unit {
    override fun invoke(fragment: Fragment) {
        //默认空回调
    }
}
