// Stand-in for the kotlinx.android.synthetic accessors of layout activity_feedback (Kotlin Android
// Extensions, a compiler plugin no longer in Kotlin): each view of the layout that the code names,
// looked up by its id in the activity's views.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.iflytek.uvoice.R

val Activity.activity_title: TextView
    get() = requireViewById<TextView>(R.id.activity_title)

val Activity.submit: TextView
    get() = requireViewById<TextView>(R.id.submit)

val Activity.back: View
    get() = requireViewById<View>(R.id.back)

val Activity.content: EditText
    get() = requireViewById<EditText>(R.id.content)

val Activity.number: EditText
    get() = requireViewById<EditText>(R.id.number)

val Activity.qq: TextView
    get() = requireViewById<TextView>(R.id.qq)

val Activity.copy: View
    get() = requireViewById<View>(R.id.copy)
