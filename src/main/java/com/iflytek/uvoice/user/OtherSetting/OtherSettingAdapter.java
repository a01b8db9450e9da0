/*
 * Renders the other-settings list and drives the cookie switch row. A row of type 11 shows its
 * title and an optional description, and its switch reflects the SP_SWITCH_ACCEPT_COOKIE
 * preference. Tapping the switch flips that preference and applies the same value to the WebView
 * CookieManager, so the stored flag and the cookie policy change together.
 */
package com.iflytek.uvoice.user.OtherSetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.user.settings.SettingItem;

import java.util.ArrayList;

public class OtherSettingAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<SettingItem> items;
    public LayoutInflater inflater;

    public OtherSettingAdapter(Context c, ArrayList<SettingItem> items) {
        context = c;
        this.items = items;
        // The inflater is built from the application context; the passed context is kept for
        // preference reads and toasts.
        inflater = LayoutInflater.from(UVoiceApplication.getInstance());
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Item type 11 is the cookie switch
        if (11 == items.get(position).type) {
            // convertView is not reused: each call inflates a new row and binds a new listener.
            // Rows of any other type get convertView back unchanged.
            convertView = inflater.inflate(R.layout.item_setting_3, null);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            ImageView cookie_switch = (ImageView) convertView.findViewById(R.id.cookie_switch);
            TextView right_desc = (TextView) convertView.findViewById(R.id.right_desc);
            title.setText(items.get(position).title);
            if (!TextUtils.isEmpty(items.get(position).desc)) {
                right_desc.setText(items.get(position).desc);
                right_desc.setVisibility(View.VISIBLE);
            }
            else {
                right_desc.setVisibility(View.GONE);
            }

            cookie_switch.setSelected((boolean) SharedPrefsHelper.get(context, "SP_SWITCH_ACCEPT_COOKIE", false));
            cookie_switch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The preference is read again on each click rather than captured at bind
                        // time, so repeated taps alternate. For example, a stored false becomes
                        // true, cookies are accepted and the switch shows selected; the next tap
                        // reverses all three.
                        boolean b = (boolean) SharedPrefsHelper.get(context, "SP_SWITCH_ACCEPT_COOKIE", false);
                        SharedPrefsHelper.put(context, "SP_SWITCH_ACCEPT_COOKIE", !b);
                        CookieManager.getInstance().setAcceptCookie(!b);
                        CookieManager.setAcceptFileSchemeCookies(!b);
                        // A true b means cookies were on and are now being turned off, so the user
                        // sees a warning and every stored cookie is removed.
                        if (b) {
                            ToastUtils.showToast(context, "关闭后可能会影响部分功能使用");
                            CookieManager.getInstance().removeAllCookie();
                        }
                        // This runs only after the preference and cookie calls return; an
                        // exception skips it and is only printed.
                        v.setSelected(!b);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        return convertView;
    }
}
