/*
 * A bound service that gives binding clients access to the StoreManager key-value stores through
 * the IMainInterface binder. Each call names a store by number and a key, and the binder passes it
 * on to StoreManager unchanged, so the binder holds no state of its own.
 */
package com.evdatix.dependency.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.core.IMainInterface
import app.settings.StoreManager

class MainService : Service() {

    /**
     * Each getter casts what StoreManager returns to the requested type, so if a key yields a
     * value of another type, the cast fails with ClassCastException.
     */
    class ValueStoreBinder : IMainInterface.Stub() {
        override fun getBoolean(store: Int, key: String?, defaultValue: Boolean): Boolean {
            return StoreManager.getValue(store, key, defaultValue) as Boolean
        }

        override fun setLong(store: Int, key: String?, value: Long) {
            StoreManager.setValue(store, key, value)
        }

        override fun getString(store: Int, key: String?, defaultValue: String): String {
            return StoreManager.getValue(store, key, defaultValue) as String
        }

        override fun setString(store: Int, key: String?, value: String?) {
            StoreManager.setValue(store, key, value)
        }

        override fun setDouble(store: Int, key: String?, value: Double) {
            StoreManager.setValue(store, key, value)
        }

        override fun setBoolean(store: Int, key: String?, value: Boolean) {
            StoreManager.setValue(store, key, value)
        }

        override fun getInt(store: Int, key: String?, defaultValue: Int): Int {
            return StoreManager.getValue(store, key, defaultValue) as Int
        }

        override fun getLong(store: Int, key: String?, defaultValue: Long): Long {
            return StoreManager.getValue(store, key, defaultValue) as Long
        }

        override fun getDouble(store: Int, key: String?, defaultValue: Double): Double {
            return StoreManager.getValue(store, key, defaultValue) as Double
        }

        override fun setFloat(store: Int, key: String?, value: Float) {
            StoreManager.setValue(store, key, value)
        }

        override fun setInt(store: Int, key: String?, value: Int) {
            StoreManager.setValue(store, key, value)
        }

        override fun remove(store: Int, key: String?) {
            StoreManager.removeValue(store, key)
        }

        override fun getFloat(store: Int, key: String?, defaultValue: Float): Float {
            return StoreManager.getValue(store, key, defaultValue) as Float
        }

    }

    /**
     * A new binder is made for each bind, and since it has no fields, all instances share data
     * only through StoreManager.
     */
    override fun onBind(intent: Intent): IBinder? {
        // Return the interface
        return ValueStoreBinder()
    }
}
