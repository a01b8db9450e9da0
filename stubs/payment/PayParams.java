// Stand-in for the app's pay-channel module over the Alipay SDK (package payment, not in the tree;
// the SDK is not served): what a payment is started with.
package payment;

public final class PayParams {

    private PayParams() {
    }

    /** The order the server signed for the channel. */
    public static class OrderInfo {

        public final String orderInfo;

        public OrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }
    }
}
