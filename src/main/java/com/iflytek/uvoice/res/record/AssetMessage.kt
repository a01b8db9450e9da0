/*
 * Named record with a numeric id; equality compares both fields.
 */
package com.iflytek.uvoice.res.record

data class AssetMessage( val name: String, val id: Int)
