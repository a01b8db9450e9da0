/*
 * Base ViewModel exposing a single untyped, reassignable LiveData called status.
 */
package app.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class StatusViewModel : ViewModel() {
    var status = MutableLiveData<Any>()
}
