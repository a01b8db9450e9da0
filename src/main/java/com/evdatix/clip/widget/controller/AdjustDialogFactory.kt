/*
 * Supplies a new AdjustDialogImpI on every call and holds no state.
 */
package com.evdatix.clip.widget.controller

import com.evdatix.clip.impl.AdjustDialogImpI

internal object AdjustDialogFactory : () -> AdjustDialogImpI {
    override fun invoke(): AdjustDialogImpI {
        return AdjustDialogImpI()
    }
}
