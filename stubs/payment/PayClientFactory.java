// Stand-in for the app's pay-channel module over the Alipay SDK (package payment, not in the tree;
// the SDK is not served): makes the pay client of a channel (1 is Alipay, the one the app calls).
package payment;

import android.app.Activity;

public final class PayClientFactory {

    private PayClientFactory() {
    }

    public static PayClient create(Activity activity, int channel, PayCallbacks.Listener listener) {
        return new PayClient(listener);
    }
}
