// Stand-in for the app's pay-channel module over the Alipay SDK (package payment, not in the tree;
// the SDK is not served): the callbacks a pay client reports its outcome through.
package payment;

public final class PayCallbacks {

    private PayCallbacks() {
    }

    /** Outcome of one payment; the int is the channel's result status. */
    public interface Listener {

        void onPaySuccess(int resultStatus);

        void onPayFailed(int resultStatus);

        void onPayCancelled(int resultStatus);

        void onPayError(int resultStatus);
    }
}
