// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served here):
// the component handed through to each binding; the app's bindings use no binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
