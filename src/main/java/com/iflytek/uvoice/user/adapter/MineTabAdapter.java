/*
 * Turns a list of MineTabItem entries into list rows, picking a layout for each row from the
 * item's itemStatus. getView inflates that layout and fills a MineTabViewHolder. For END_ITEM and
 * any status without its own branch, it then calls bindHolder, which sets the icon, name, red
 * point, tip and VIP state from the item's type and vipStatus. After that, getView sets the row
 * background and divider from the same itemStatus. Binding clears each bound item's needReload
 * flag, so the item list is state shared with the caller.
 */
package com.iflytek.uvoice.user.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.user.MineTabItem;

import java.util.ArrayList;

public class MineTabAdapter extends BaseAdapter {
    /**
     * Used for layout inflation, resource and color lookup and string formatting with the theme.
     */
    public Context context;
    public LayoutInflater inflater;
    /**
     * Held as given by the caller. getCount treats null as empty, but getItem and getView index
     * into it directly.
     */
    public ArrayList<MineTabItem> items;

    public MineTabAdapter(Context context, ArrayList<MineTabItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Fills holder with the views of an item_mine or item_mine_end row, attaches it as the view's
     * tag and clears item.needReload. It then binds the item's content. For type 0 it writes
     * holder.vipText, so the caller must have looked that view up first; getView does this for
     * item_mine rows only.
     */
    public final void bindHolder(View convertView, MineTabViewHolder holder, MineTabItem item) {
        holder.container = convertView.findViewById(R.id.container);
        holder.icon = convertView.findViewById(androidx.media.R.id.icon);
        holder.nameText = convertView.findViewById(R.id.name);
        holder.newTag = convertView.findViewById(R.id.new_tag);
        holder.vipBadge = convertView.findViewById(R.id.user_level);

        holder.badgeImage = convertView.findViewById(R.id.badge_view);
        holder.divider = convertView.findViewById(R.id.divider);
        holder.redPointContainer = convertView.findViewById(R.id.red_point);
        holder.tipText = convertView.findViewById(R.id.tip);


        convertView.setTag(holder);
        item.needReload = false;

        // A non-blank remote URL wins over the local icon resource id.
        if (StringUtils2.isNotBlank(item.iconUrl)) {
            holder.icon.setImageURI(item.iconUrl);
        } else {
            holder.icon.setImageResource(item.icon);
        }
        holder.nameText.setText(item.name);
        // Type 1 gets the message badge, and types 4, 5 and 8 get the activity badge plus a tip
        // text. Other types with hasRedPoint show the container without changing the badge.
        if (item.hasRedPoint) {
            if (1 == item.type) {
                holder.badgeImage.setImageResource(R.drawable.ic_msg_new);
            } else if (5 == item.type || 8 == item.type || 4 == item.type) {
                holder.badgeImage.setImageResource(R.drawable.ic_activity_tip);

                holder.tipText.setText("new");
            }

            holder.redPointContainer.setVisibility(View.VISIBLE);
        } else {
            holder.redPointContainer.setVisibility(View.GONE);
        }
        // Types 9 and 10 point tipText at the R.id.tag view instead of the red-point tip. They
        // show item.getTip() in a fixed ARGB color. They hide the red point even when hasRedPoint
        // is set, which only works because this block runs after the red-point block.
        if (9 == item.type) {
            holder.tipText = convertView.findViewById(R.id.tag);
            holder.tipText.setText(item.getTip());
            holder.tipText.setTextColor(0xffBFBFBF);
            holder.redPointContainer.setVisibility(View.GONE);
        }
        if (10 == item.type) {
            holder.tipText = convertView.findViewById(R.id.tag);
            holder.tipText.setText(item.getTip());
            holder.tipText.setTextColor(0xffBFBFBF);
            holder.redPointContainer.setVisibility(View.GONE);
        }
        /**
         * 新推荐的标记
         */
        if (14 == item.type) {
            // Only ever shown here and never hidden. The default visibility comes from the freshly
            // inflated layout.
            holder.newTag.setVisibility(View.VISIBLE);
        }

        // VIP state for type 0. NOTLOGIN hides both the badge and the text, NOTVIP shows only the
        // badge, and EXPIREVIP and NORMALVIP show only the text.
        if (item.type == 0) {
            int expiredDay = item.getExpiredDay();
            switch (item.vipStatus) {
                case NOTLOGIN:
                    holder.vipBadge.setVisibility(View.GONE);
                    holder.vipText.setVisibility(View.GONE);
                    break;
                case NOTVIP:
                    holder.vipBadge.setVisibility(View.VISIBLE);
                    holder.vipText.setVisibility(View.GONE);
                    break;
                case EXPIREVIP:
                    holder.vipBadge.setVisibility(View.GONE);
                    holder.vipText.setVisibility(View.VISIBLE);
                    int vipExpire = ResourcesCompat.getColor(context.getResources(), R.color.textLevel1, context.getTheme());
                    holder.vipText.setTextColor(vipExpire);

                    // expiredDay fills the format argument of text_vip_expire, so a value of 3 is
                    // placed into that string where its placeholder is.
                    holder.vipText.setText(context.getString(R.string.text_vip_expire, expiredDay));
                    break;
                case NORMALVIP:
                    holder.vipBadge.setVisibility(View.GONE);
                    holder.vipText.setVisibility(View.VISIBLE);
                    holder.vipText.setTextColor(0xffBFBFBF);
                    holder.vipText.setText(context.getString(R.string.text_vip_balance));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Throws if items is null or position is out of range. getCount keeps ListView within
        // range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineTabItem item = items.get(position);
        MineTabViewHolder holder = new MineTabViewHolder();
        View view;
        // VIP rows use their own layout and are bound here without bindHolder, so the icon, name
        // and red-point fields stay null.
        if (item.itemStatus == MineTabItem.ItemStatus.VIP_ITEM) {
            view = inflater.inflate(R.layout.item_mine_vip, null);
            holder.vipTitle = view.findViewById(R.id.user_name);
            holder.vipDesc = view.findViewById(R.id.vip_desc);
            holder.container = view.findViewById(R.id.container);


            view.setTag(holder);
            item.needReload = false;

            // The first three statuses set the same title, NORMALVIP sets a different one, and all
            // four take vipDesc from the item.
            if (item.type == 0) {
                switch (item.vipStatus) {
                    case NOTLOGIN:
                        holder.vipTitle.setText("成为配音会员");
                        holder.vipDesc.setText(item.vipDesc);
                        break;
                    case NOTVIP:
                        holder.vipTitle.setText("成为配音会员");
                        holder.vipDesc.setText(item.vipDesc);
                        break;
                    case EXPIREVIP:
                        holder.vipTitle.setText("成为配音会员");
                        holder.vipDesc.setText(item.vipDesc);
                        break;
                    case NORMALVIP:
                        holder.vipTitle.setText("");
                        holder.vipDesc.setText(item.vipDesc);
                        break;
                    default:
                        break;
                }
            }


        } else if (item.itemStatus == MineTabItem.ItemStatus.SPEAKER_PACKAGE_ITEM) {
            // Package and recommend rows are inflated without any binding, and the switch below
            // has no case for them.
            view = inflater.inflate(R.layout.item_package_status, null);
        } else if (item.itemStatus == MineTabItem.ItemStatus.RECOMMEND_ITEM) {
            view = inflater.inflate(R.layout.item_mine_recommend, null);
        } else if (item.itemStatus == MineTabItem.ItemStatus.END_ITEM) {
            view = inflater.inflate(R.layout.item_mine_end, null);
            bindHolder(view, holder, item);
        } else {
            view = inflater.inflate(R.layout.item_mine, null);
            // Looked up before bindHolder because its type-0 branch writes to vipText.
            holder.vipText = view.findViewById(R.id.vip_tip);
            bindHolder(view, holder, item);
        }

        // Runs after the per-layout binding so that holder.container and holder.divider are
        // already populated. Each itemStatus selects its background shape.
        switch (item.itemStatus) {
            case VIP_ITEM:
                ViewCompat.setBackground(holder.container, ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_mine_vip_tab, context.getTheme()));
                break;
            case START_ITEM:
                ViewCompat.setBackground(holder.container, ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_mine_item_top, context.getTheme()));
                holder.divider.setVisibility(View.VISIBLE);
                break;
            case MID_ITEM:
                ViewCompat.setBackground(holder.container, ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_mine_item_center, context.getTheme()));
                holder.divider.setVisibility(View.VISIBLE);
                break;
            case SINGLE_ITEM:
                ViewCompat.setBackground(holder.container, ResourcesCompat.getDrawable(context.getResources(), R.drawable.shape_mine_item_single, context.getTheme()));
                // The cast requires the container's parent to be a RelativeLayout. The height is
                // fixed at 60dp converted to pixels, so 60dp at density 2.0 becomes 120px.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                        context.getResources().getDisplayMetrics());
                holder.container.setLayoutParams(layoutParams);
                holder.divider.setVisibility(View.GONE);
            default:
                break;
        }
        return view;
    }

    /**
     * Fields a layout doesn't contain stay null. VIP rows fill only container, vipTitle and
     * vipDesc.
     */
    public class MineTabViewHolder {
        public View container;
        public SimpleDraweeView icon;
        public TextView nameText;
        public TextView vipText;
        public TextView vipBadge;

        public TextView vipTitle;
        public TextView vipDesc;

        public ImageView badgeImage;
        public ImageView newTag;

        public View redPointContainer;

        public View divider;
        public TextView tipText;
    }
}
