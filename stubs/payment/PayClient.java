// Stand-in for the app's pay-channel module over the Alipay SDK (package payment, not in the tree;
// the SDK is not served and its app is not installed here): a payment never goes through, so pay()
// reports it failed, on the main thread as the SDK's result would come; nothing is ever paid.
package payment;

import android.os.Handler;
import android.os.Looper;

public class PayClient {

    /** The channel's result status for a payment that did not go through. */
    static final int RESULT_FAILED = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PayCallbacks.Listener listener;

    PayClient(PayCallbacks.Listener listener) {
        this.listener = listener;
    }

    public void pay(PayParams.OrderInfo order) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayFailed(RESULT_FAILED);
                }
            }
        });
    }

    /** Drops a result not yet delivered; the listener hears nothing more. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
