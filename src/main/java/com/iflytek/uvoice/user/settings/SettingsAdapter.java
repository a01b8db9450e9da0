/*
 * Adapts SettingItem rows for a ListView, choosing one of three layouts by item type: a group
 * header for type 5, a switch row for types 6 and 10, and a standard titled row for all others.
 * Standard rows are recycled through a tagged ItemViewHolder, while header and switch rows are
 * inflated fresh on every call. editMode controls a status marker shown only on the type 9 row,
 * and setEditMode is how callers change it.
 */
package com.iflytek.uvoice.user.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.AppConfigHelper;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {



    public Context context;
    public LayoutInflater inflater;
    public ArrayList<SettingItem> items;
    public boolean editMode;// 是否显示版本检测项的状态标记

    public SettingsAdapter(Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(UVoiceApplication.getInstance());
    }

    public void setEditMode(boolean mode){
        // Redraws only when the flag actually changes, so repeated results with the same outcome
        // do not rebind the list.
        if(editMode!=mode){
            editMode = mode;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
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
        if(5==items.get(position).type){
            View textView = inflater.inflate(R.layout.settings_textview_group ,null);
            TextView title = textView.findViewById(R.id.title);
            title.setText(items.get(position).title);
            return textView;

        }else if(6==items.get(position).type||10==items.get(position).type){
         View chooseView = inflater.inflate(R.layout.switch_choose_item,null);
        View switchView = chooseView.findViewById(R.id.switch_status);
         // Types 6 and 10 both read the same CHANGENET preference, so both switches always show
         // the same state.
         if(6==items.get(position).type){
             switchView.setSelected(
                         (Boolean) SharedPrefsHelper.get(context, "CHANGENET",false));
         }else if(10==items.get(position).type){
             switchView.setSelected(
                     (Boolean) SharedPrefsHelper.get(context,"CHANGENET",false));


         }
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换网络环境
                Boolean useTestEnv = (Boolean) SharedPrefsHelper.get(context, "CHANGENET",false);
                // Flips the stored flag and reports the new environment: from false it becomes
                // true, the toast says 测试网络 and the switch is selected; from true it becomes false
                // and the toast says 线网. The app config is then re-initialized so it follows the
                // new setting.
                SharedPrefsHelper.put(context, "CHANGENET",!useTestEnv);
                String tipText = "线网";
                if(!useTestEnv){tipText = "测试网络";}
                ToastUtils.showToast(context,tipText);
                v.setSelected(!useTestEnv);
                AppConfigHelper.initConfig(context);
            }
        });

        return chooseView;
        }else{
            ItemViewHolder holder;
            // Header and switch views are never tagged, so when one comes back as convertView this
            // check fails and a fresh standard row is inflated instead of a wrong cast.
            if(convertView!=null&&convertView.getTag()!=null){
                holder = (ItemViewHolder) convertView.getTag();
            }else{
                convertView = inflater.inflate(R.layout.settings_item_view,null);
                holder = new ItemViewHolder();
                holder.titleView = convertView.findViewById(R.id.name);
                holder.subtitleView = convertView.findViewById(R.id.subtitle_view);
                holder.dividerView = convertView.findViewById(R.id.divider);
                holder.switchView = convertView.findViewById(R.id.status_cursor);
                convertView.setTag(holder);
            }
            SettingItem settingentry = items.get(position);
            holder.titleView.setText(settingentry.title);
            // A blank subtitle is cleared explicitly so a recycled row does not keep another row's
            // text.
            if(StringUtils2.isNotBlank(settingentry.subtitle))
                holder.subtitleView.setText(settingentry.subtitle);
            else holder.subtitleView.setText("");

            // Both visibilities are set on every bind because recycled rows may carry state from
            // another row; the type 9 row hides its divider and shows the marker only while
            // editMode is true.
            if(items.get(position).type==9){
                holder.dividerView.setVisibility(View.INVISIBLE);
              if(editMode){
                  holder.switchView.setVisibility(View.VISIBLE);
              }else{
                  holder.switchView.setVisibility(View.GONE);
              }

            }else{
                holder.switchView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


    }

    public class ItemViewHolder{
        public TextView titleView;
        public TextView subtitleView;
        public View dividerView;
        public View switchView;
    }
}
