// Stand-in for android.databinding.DataBindingUtil (the data-binding runtime's pre-AndroidX
// name, not served here): hands on to androidx.databinding.DataBindingUtil.
package android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        return androidx.databinding.DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent);
    }

}
