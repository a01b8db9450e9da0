package com.evdatix.dependency.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.core.IMainInterface
import app.settings.StoreManager

class MainService : Service() {

    /**
     * Each call forwards its arguments unchanged to StoreManager; getters cast the result, so a
     * value stored under another type throws ClassCastException.
     */
    class ValueStoreBinder : IMainInterface.Stub() {
        /**
         * AIDL stub methods run on binder threads, so StoreManager must tolerate concurrent calls.
         */
        override fun getBoolean(p0: Int, p1: String?, p2: Boolean): Boolean {
            return StoreManager.getValue(p0, p1, p2) as Boolean
        }

        override fun setLong(p0: Int, p1: String?, p2: Long) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun getString(p0: Int, p1: String?, defaultValue: String): String {
            return StoreManager.getValue(p0, p1, defaultValue) as String
        }

        override fun setString(p0: Int, p1: String?, p2: String?) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun setDouble(p0: Int, p1: String?, p2: Double) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun setBoolean(p0: Int, p1: String?, p2: Boolean) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun getInt(p0: Int, p1: String?, p2: Int): Int {
            return StoreManager.getValue(p0, p1, p2) as Int
        }

        override fun getLong(p0: Int, p1: String?, p2: Long): Long {
            return StoreManager.getValue(p0, p1, p2) as Long
        }

        override fun getDouble(p0: Int, p1: String?, p2: Double): Double {
            return StoreManager.getValue(p0, p1, p2) as Double
        }

        override fun setFloat(p0: Int, p1: String?, p2: Float) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun setInt(p0: Int, p1: String?, p2: Int) {
            StoreManager.setValue(p0, p1, p2)
        }

        override fun remove(p0: Int, p1: String?) {
            StoreManager.removeValue(p0, p1)
        }

        override fun getFloat(p0: Int, p1: String?, p2: Float): Float {
            return StoreManager.getValue(p0, p1, p2) as Float
        }

    }

    /**
     * A new binder is built on each onBind call; all of them share StoreManager's state.
     */
    override fun onBind(intent: Intent): IBinder? {
        // Return the interface
        return ValueStoreBinder()
    }
}
