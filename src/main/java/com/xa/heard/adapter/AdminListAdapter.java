/*
 * Plain RecyclerView adapter that shows one row per administrator, with the username and phone
 * from the matching AdminInfo. It keeps the list it was given, not a copy, so changes to that list
 * show only after the caller notifies the adapter.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.OrgAdminResponse;

import java.util.List;

public class AdminListAdapter extends RecyclerView.Adapter {

    List<OrgAdminResponse.AdminInfo> list;

    Context context;

    public AdminListAdapter(List<OrgAdminResponse.AdminInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same item_admin layout, so viewType is not used.
        AdminHolder adminHolder = new AdminHolder(LayoutInflater.from(context).inflate(R.layout.item_admin, parent, false));

        return adminHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AdminHolder.
        AdminHolder adminHolder = (AdminHolder) holder;
        adminHolder.orgName.setText(list.get(position).getUsername());
        adminHolder.orgPhone.setText(list.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class AdminHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the admin_name text view; orgPhone holds admin_phone.
         */
        TextView orgName;
        TextView orgPhone;

        public AdminHolder(View itemView) {
            super(itemView);
            orgName = itemView.findViewById(R.id.admin_name);
            orgPhone = itemView.findViewById(R.id.admin_phone);

        }
    }

}
