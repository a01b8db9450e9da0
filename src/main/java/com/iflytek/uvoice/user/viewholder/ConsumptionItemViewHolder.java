/*
 * Binds one payment order into a recycled list row. The order's pay type selects a renderer that
 * fills in the name, the price text and the platform icon. The order status then chooses between
 * two layouts: an unpaid row with a create time and cancel and pay actions, or a finished row with
 * the pay time and no actions. Rendering is split across an inheritance chain in which each level
 * calls super first, so visibility is reset before icons and text are set. Clicks go out through
 * an optional OrderActionListener supplied by the holder's creator.
 */
package com.iflytek.uvoice.user.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.DateUtils;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.common.CommonRecyclerViewHolder;

import java.util.HashMap;
import java.util.Map;

public class ConsumptionItemViewHolder extends CommonRecyclerViewHolder<PayOrder> {

    private final TextView nameText;
    private final EditText orderIdText;
    private final TextView createTimeText;
    private final TextView priceText;
    private final ImageView platformIcon;
    private final View divider;
    private final View actionContainer;

    /**
     * Chooses the renderer per pay type; renderers keep no per-order data, so one provider can
     * serve many holders.
     */
    private final RendererProvider rendererProvider;
    /**
     * May be null; every click handler checks it before calling out, so rows still render without
     * one.
     */
    private final OrderActionListener listener;

    ConsumptionItemViewHolder(@NonNull ViewGroup parent, RendererProvider rendererProvider, OrderActionListener listener) {
        super(parent, R.layout.consumption_item_layout);
        this.nameText = itemView.findViewById(R.id.name);
        this.orderIdText = itemView.findViewById(R.id.orderid);
        this.createTimeText = itemView.findViewById(R.id.createtime);
        this.priceText = itemView.findViewById(R.id.price);
        this.platformIcon = itemView.findViewById(R.id.platicon);
        this.actionContainer = itemView.findViewById(R.id.action_container);
        this.divider = itemView.findViewById(R.id.divider_big);

        this.rendererProvider = rendererProvider;
        this.listener = listener;
    }

    @Override
    protected void onBind(final PayOrder order) {
        super.onBind(order);

        // With RendererRegistry this is never null, because an unmapped pay type such as 7 falls
        // back to the renderer for 0.
        OrderRenderer renderer = rendererProvider.getRenderer(order.pay_type);
        renderer.applyName(nameText, order);

        orderIdText.setText(String.format("", order.order_no));
        // Listeners are set again on every bind so they capture the current order rather than the
        // one this recycled holder showed last.
        orderIdText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) orderIdText.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText("" + order.order_no);
                Toast toast = Toast.makeText(orderIdText.getContext(), "订单信息已复制", Toast.LENGTH_LONG);
                toast.show();
                // Returning false leaves the long press unconsumed, so the EditText's own
                // long-press handling still runs after the copy.
                return false;
            }
        });

        renderer.applyIcon(platformIcon, order);
        renderer.applyText(priceText, order);

        // Status 0 takes the unpaid branch; any other status shows the pay time instead and hides
        // the actions.
        if (order.order_status == 0) {
            // create_at is parsed as a long here, so a non-numeric value throws
            // NumberFormatException during bind.
            createTimeText.setText(DateUtils.format("yyyy-MM-dd HH:mm", Long.parseLong(order.create_at)));
            divider.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
            actionContainer.findViewById(R.id.cancel_order).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCancelClick(order);
                    }
                }
            });
            actionContainer.findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick(order);
                        Map<String, String> infoMap = new HashMap<String, String>();
                        infoMap.put("from", "" + 3);
                        DataCollector.reportEvent("", infoMap);
                    }
                }
            });
            // Tapping anywhere on the row body acts like the pay button, including the same event
            // report with from set to 3.
            itemView.findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPayClick(order);
                        Map<String, String> infoMap = new HashMap<String, String>();
                        infoMap.put("from", "" + 3);
                        DataCollector.reportEvent("", infoMap);
                    }
                }
            });
        } else {
            createTimeText.setText(DateUtils.format("yyyy-MM-dd HH:mm", order.pay_time));
            actionContainer.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // Clearing the body listener stops a row that last showed an unpaid order from still
            // firing pay for it; the action buttons keep their old listeners but are hidden.
            itemView.findViewById(R.id.body).setOnClickListener(null);
        }
    }

    /**
     * Maps a pay type to the renderer that draws the name, text and icon for that order.
     */
    interface RendererProvider {
        OrderRenderer getRenderer(int payType);
    }

    interface OrderRenderer {

        void applyName(TextView text, PayOrder order);

        void applyText(TextView text, PayOrder order);

        void applyIcon(ImageView icon, PayOrder order);

    }

    /**
     * Pay types 0 to 4 and 101 have renderers; getRenderer returns the type-0 StatusRenderer for
     * any other value, so unknown platforms show no icon.
     */
    static class RendererRegistry implements RendererProvider {
        private final SparseArray<OrderRenderer> renderers;

        RendererRegistry() {
            renderers = new SparseArray<>(5);
            renderers.put(0, new StatusRenderer());
            renderers.put(1, new AlipayIconRenderer());
            renderers.put(4, new BlankTextRenderer());
            renderers.put(3, new AmountTextRenderer());
            renderers.put(2, new WechatIconRenderer());
            renderers.put(101, new ResourceIconRenderer(R.drawable.pay_order_huawei));
        }

        @Override
        public OrderRenderer getRenderer(int payType) {
            OrderRenderer renderer = renderers.get(payType);
            if (renderer != null) {
                return renderer;
            }
            return renderers.get(0);
        }

    }

    /**
     * Used for type 0 and unknown types; it hides the icon and, unlike the VisibilityRenderer
     * branch, leaves text visibility unchanged.
     */
    private static class StatusRenderer extends OrderNameRenderer {

        @Override
        public void applyText(TextView text, PayOrder order) {
            if (order.order_status == 0) {
                text.setText(String.format("", order.getReal_amount()));
            } else {
                text.setText(String.format("", order.getReal_amount()));
            }
        }

        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            icon.setVisibility(View.GONE);
        }
    }

    private static class WechatIconRenderer extends ResourceIconRenderer {

        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            // The default constructor leaves iconResId at 0, so super only makes the icon visible
            // and this line supplies the drawable.
            super.applyIcon(icon, order);
            icon.setImageResource(R.drawable.pay_order_wexin);
        }
    }

    private static class AmountTextRenderer extends CoinIconRenderer {
        @Override
        public void applyText(TextView text, PayOrder order) {
            super.applyText(text, order);
            text.setText(String.format("", order.getReal_amount()));
        }
    }

    private static class BlankTextRenderer extends CoinIconRenderer {
        @Override
        public void applyText(TextView text, PayOrder order) {
            super.applyText(text, order);
            text.setText("");
        }
    }

    private static class AlipayIconRenderer extends ResourceIconRenderer {

        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            super.applyIcon(icon, order);
            icon.setImageResource(R.drawable.pay_order_alipay);
        }
    }

    /**
     * Draws a platform icon from a drawable id; with id 0 a subclass sets the image itself, as the
     * WeChat and Alipay renderers do.
     */
    public static class ResourceIconRenderer extends VisibilityRenderer {
        private int iconResId;

        public ResourceIconRenderer() {
        }

        public ResourceIconRenderer(int iconResId) {
            this.iconResId = iconResId;
        }

        @Override
        public void applyText(TextView text, PayOrder order) {
            super.applyText(text, order);
            text.setText(String.format("", order.getReal_amount()));
        }

        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            super.applyIcon(icon, order);
            if (iconResId != 0) {
                icon.setImageResource(iconResId);
            }
        }
    }

    /**
     * Shows the shengbi_icon drawable for pay types 3 and 4, which differ only in their text.
     */
    abstract static class CoinIconRenderer extends VisibilityRenderer {
        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            super.applyIcon(icon, order);
            icon.setImageResource(R.drawable.shengbi_icon);
        }
    }

    /**
     * Resets text and icon to VISIBLE so that a recycled row whose icon was hidden by
     * StatusRenderer shows it again; subclasses call super before setting content.
     */
    abstract static class VisibilityRenderer extends OrderNameRenderer {
        @Override
        public void applyText(TextView text, PayOrder order) {
            text.setVisibility(View.VISIBLE);
        }

        @Override
        public void applyIcon(ImageView icon, PayOrder order) {
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the name logic for every renderer: works types 1, 2 and 4 share one format, 3 has its
     * own, and any other type shows order_name unformatted.
     */
    abstract static class OrderNameRenderer implements OrderRenderer {

        @Override
        public void applyName(TextView text, PayOrder order) {
            switch (order.works_type) {
                case 1:
                case 2:
                case 4:
                    text.setText(String.format("", order.order_name));
                    break;
                case 3:
                    text.setText(String.format("", order.order_name));
                    break;
                default:
                    text.setText(order.order_name);
                    break;
            }
        }
    }

    /**
     * Implemented by the list's owner; onPayClick fires from both the pay button and the row body,
     * and only for unpaid orders.
     */
    public interface OrderActionListener {
        void onCancelClick(PayOrder order);

        void onPayClick(PayOrder order);
    }
}
