/*
 * Renders one payment order as a list row. The holder looks up its views once; on each bind it
 * asks the shared StyleProvider for an OrderDisplay chosen by the order's pay_type, and that
 * display fills the title, icon and amount. Unpaid orders (order_status 0) show the creation time
 * plus an action footer whose buttons forward the order to an OrderActionListener. All other
 * orders show the pay time and hide the footer. The nested display classes form a small hierarchy:
 * TitleDisplay fixes the title rule, subclasses add visibility, amount unit and icon, and
 * StyleRegistry maps each type code to one shared instance.
 */
package com.iflytek.uvoice.user.viewholder;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alipay.sdk.R;
import com.iflytek.common.util.DateUtils;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.common.RecyclerItemHolder;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.HashMap;
import java.util.Map;

public class PayOrderViewHolder extends RecyclerItemHolder<PayOrder> {
    private final TextView titleView;
    private final EditText orderNumberView;
    private final TextView timeView;
    private final TextView amountView;
    private final ImageView iconView;
    private final View actionContainer;
    private final View footerView;
    private final StyleProvider styleProvider;
    private final OrderActionListener listener;

    /**
     * Views are looked up once here and cached in final fields, because bindData runs again every
     * time the row is recycled for another order.
     */
    public PayOrderViewHolder(@NonNull ViewGroup parent, StyleProvider styleProvider, OrderActionListener listener) {
        super(parent, R.layout.st_order_item);
        this.styleProvider = styleProvider;
        this.listener = listener;

        titleView = itemView.findViewById(R.id.tv_order_title);
        orderNumberView = itemView.findViewById(R.id.tv_order_number);
        timeView = itemView.findViewById(R.id.tv_order_time);
        amountView = itemView.findViewById(R.id.tv_amount);
        iconView = itemView.findViewById(R.id.iv_icon);
        actionContainer = itemView.findViewById(R.id.action_container);
        footerView = itemView.findViewById(R.id.item_footer);
    }

    @Override
    public void bindData(PayOrder obj) {
        super.bindData(obj);
        // Any pay_type is accepted: StyleRegistry falls back to the type-0 style for unknown
        // codes, so with that provider orderDisplay is never null.
        OrderDisplay orderDisplay = styleProvider.getStyle(obj.pay_type);
        orderDisplay.bindTitle(titleView, obj);
        orderNumberView.setText(String.format("订单号：%s", obj.order_no));
        // The listener is replaced on every bind because it captures obj; a recycled row must copy
        // its current order's number, not the previous one.
        orderNumberView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copying only happens while IflyEnvironment.isDataCollectionEnabled() is true;
                // otherwise the long press shows nothing.
                if (IflyEnvironment.isDataCollectionEnabled()){
                    ClipboardManager clipboardManager = (ClipboardManager) orderNumberView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(obj.order_no+"");
                    Toast.makeText(orderNumberView.getContext(),"订单信息已复制",Toast.LENGTH_LONG).show();
                }
                // Returning false leaves the long press unconsumed, so the EditText's own
                // long-click handling still runs.
                return false;
            }
        });
        orderDisplay.bindIcon(iconView, obj);
        orderDisplay.bindAmount(amountView, obj);

        // order_status 0 counts as unpaid. Here the creation time is shown, and create_at is a
        // numeric string parsed to a long, so a non-numeric value throws NumberFormatException.
        if (obj.order_status == 0) {
            timeView.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", Long.parseLong(obj.create_at)));
            footerView.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
            // tv_action is the only button that calls onActionClick; the other two go to
            // onOrderClick.
            View actionButton = actionContainer.findViewById(R.id.tv_action);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(obj);
                    }
                }
            });

            // tv_delete_prompt and tv_order_do_pay behave identically: each forwards the order to
            // onOrderClick and reports event A1400000 with from=3. The event is only reported when
            // a listener is set.
            actionContainer.findViewById(R.id.tv_delete_prompt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(obj);
                        Map<String,String> paramMap = new HashMap<>();
                        paramMap.put("from", "3");
                        DataCollector.reportEvent("A1400000",paramMap);
                    }
                }
            });
            itemView.findViewById(R.id.tv_order_do_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onOrderClick(obj);
                        Map<String,String> paramMap = new HashMap<>();
                        paramMap.put("from", "3");
                        DataCollector.reportEvent("A1400000",paramMap);
                    }
                }
            });
        } else {
            // For every other status pay_time is already a long and is formatted directly; both
            // footer and action container are hidden.
            timeView.setText(DateUtils.formatTime("yyyy-MM-dd HH:mm", obj.pay_time));
            actionContainer.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks from the unpaid-order footer; obj is the order bound when the listener was
     * attached.
     */
    public interface OrderActionListener {

        void onActionClick(PayOrder obj);

        void onOrderClick(PayOrder obj);
    }

    /**
     * Strategy that fills the style-dependent parts of a row. StyleRegistry shares one instance
     * among all rows, so implementations must keep no per-row state.
     */
    public interface OrderDisplay {

        void bindTitle(TextView titleView, PayOrder item);

        void bindAmount(TextView amountView, PayOrder item);

        void bindIcon(ImageView iconView, PayOrder item);
    }

    /**
     * Maps an order's pay_type code to the OrderDisplay used for that row.
     */
    public interface StyleProvider {

        OrderDisplay getStyle(int type);
    }

    /**
     * Title rule for every style: works_type 1, 2 and 4 get the "合成音频-" prefix, 3 gets "合成视频-",
     * anything else shows order_name alone. For example, works_type 3 with name X gives 合成视频-X.
     */
    public static abstract class TitleDisplay implements OrderDisplay {
        @Override
        public void bindTitle(TextView titleView, PayOrder item) {
            if (item.works_type == 1 || item.works_type == 2) {
                titleView.setText(String.format("合成音频-%s", item.order_name));
            } else if (item.works_type == 3) {
                titleView.setText(String.format("合成视频-%s", item.order_name));
            } else if (item.works_type == 4) {
                titleView.setText(String.format("合成音频-%s", item.order_name));
            } else {
                titleView.setText(item.order_name);
            }
        }
    }

    /**
     * Fallback style for type 0 and unknown types. The unit follows order_status: an amount of 5
     * shows as 5声币 when status is 0 and 5元 otherwise. The icon is hidden.
     */
    public static class StatusAmountDisplay extends TitleDisplay {
        @Override
        public void bindAmount(TextView amountView, PayOrder item) {
            if (item.order_status == 0) {
                amountView.setText(String.format("%s声币", item.getReal_amount()));
            } else {
                amountView.setText(String.format("%s元", item.getReal_amount()));
            }
        }

        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes amount and icon visible before subclasses set content. Subclasses call super first
     * because a recycled row may have had its icon hidden by StatusAmountDisplay.
     */
    public static abstract class VisibilityDisplay extends TitleDisplay {
        @Override
        public void bindAmount(TextView amountView, PayOrder item) {
            amountView.setVisibility(View.VISIBLE);
        }

        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    public static class IconResAmountDisplay extends VisibilityDisplay {
        /**
         * Drawable resource id; 0 means this class sets no image and leaves the ImageView's
         * current drawable as is.
         */
        public int iconRes;

        public IconResAmountDisplay(int iconRes) {
            this.iconRes = iconRes;
        }

        public IconResAmountDisplay() {
        }

        @Override
        public void bindAmount(TextView amountView, PayOrder item) {
            super.bindAmount(amountView, item);
            amountView.setText(String.format("%s元", item.getReal_amount()));
        }

        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            super.bindIcon(iconView, item);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
        }
    }

    /**
     * Created through the no-argument constructor, so iconRes is 0 and super only makes the icon
     * visible before the dubbing image is set.
     */
    public static class DubbingIconStyle extends IconResAmountDisplay {
        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            super.bindIcon(iconView, item);
            iconView.setImageResource(R.mipmap.ic_dubbing_icon);
        }
    }

    public static class RecordIconStyle extends IconResAmountDisplay {
        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            super.bindIcon(iconView, item);
            iconView.setImageResource(R.mipmap.ic_record_icon);
        }
    }

    /**
     * Shows the coin icon; subclasses decide only the amount text.
     */
    public static abstract class CoinIconStyle extends VisibilityDisplay {
        @Override
        public void bindIcon(ImageView iconView, PayOrder item) {
            super.bindIcon(iconView, item);
            iconView.setImageResource(R.mipmap.ic_account_big_coin);
        }
    }

    public static class CoinAmountDisplay extends CoinIconStyle {
        @Override
        public void bindAmount(TextView amountView, PayOrder item) {
            super.bindAmount(amountView, item);
            amountView.setText(String.format("%s声币", item.getReal_amount()));
        }
    }

    /**
     * Always shows 免费 and ignores the order's real amount.
     */
    public static class FreeAmountDisplay extends CoinIconStyle {
        @Override
        public void bindAmount(TextView amountView, PayOrder item) {
            super.bindAmount(amountView, item);
            amountView.setText("免费");
        }
    }

    public static class StyleRegistry implements StyleProvider {
        /**
         * 5 is only the initial capacity; the constructor puts six entries and the SparseArray
         * grows.
         */
        private final SparseArray<OrderDisplay> styles = new SparseArray<>(5);

        public StyleRegistry() {
            styles.put(0, new StatusAmountDisplay());
            styles.put(1, new RecordIconStyle());
            styles.put(4, new FreeAmountDisplay());
            styles.put(3, new CoinAmountDisplay());
            styles.put(2, new DubbingIconStyle());
            // Type 101 is the only entry that uses the iconRes constructor rather than a dedicated
            // subclass.
            styles.put(101, new IconResAmountDisplay(R.mipmap.ic_message_icon));
        }

        @Override
        public OrderDisplay getStyle(int type) {
            // Lookup with fallback: getStyle(7) finds no entry and returns styles.get(0), the
            // StatusAmountDisplay.
            OrderDisplay style = styles.get(type);
            if (style != null) {
                return style;
            }
            return styles.get(0);
        }
    }
}
