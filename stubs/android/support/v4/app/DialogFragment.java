// Stand-in for android.support.v4.app.DialogFragment (support fragment library): the AndroidX
// DialogFragment under its old name.
package android.support.v4.app;

public class DialogFragment extends androidx.fragment.app.DialogFragment {

    public DialogFragment() {
        super();
    }
}
