/*
 * Binds a list of PermissionType entries into RecyclerView rows that show each permission's name,
 * description and whether it is currently granted. Every row forwards its tap to one shared
 * PermissionClickListener without saying which row was tapped, so the host reacts the same way to
 * all rows.
 */
package com.iflytek.uvoice.user.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.uvoice.R;

import java.util.ArrayList;

import com.hjq.permissions.XXPermissions;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder> {


    public Context context;
    public ArrayList<PermissionType> permissions;

    public PermissionClickListener listener;

    public PermissionAdapter(Context context,ArrayList<PermissionType> permissions,PermissionClickListener listener){
        this.context = context;
        this.permissions = permissions;
        this.listener = listener;

    }

    @Override
    public void onBindViewHolder(@NonNull PermissionViewHolder holder, int position) {

        PermissionType permissionType = permissions.get(position);


        holder.titleView.setText(permissionType.getName());
        holder.descView.setText(permissionType.getDesc());

        String status = "去设置";
        // Grant state is queried through XXPermissions at bind time, so a row only reflects a
        // change after it is bound again, for example after the host calls notifyDataSetChanged;
        // granted shows 已开启, otherwise 去设置.
        if(XXPermissions.isGranted(context,permissionType.getPermission())){
            status = "已开启";
        }

        holder.statusView.setText(status);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener leaves rows inert instead of failing.
                if(listener!=null){
                    listener.onClick();
                }
            }
        });

    }

    @NonNull
    @Override
    public PermissionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Inflated without a parent, so the layout_* attributes on the item layout's root are not
        // applied.
        View root = LayoutInflater.from(context).inflate(R.layout.permission_item_view,null);
        PermissionViewHolder holder = new PermissionViewHolder(root);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return permissions!=null?permissions.size():0;
    }

    public class PermissionViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descView;
        public TextView statusView;

        public RelativeLayout container;

        public PermissionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            descView = itemView.findViewById(R.id.permission_desc_view);
            statusView = itemView.findViewById(R.id.permission_status_view);
            container = itemView.findViewById(R.id.permission_item_container_view);
        }
    }

    public interface PermissionClickListener{
        public void onClick();
    }
}
