/*
 * Shows flow purchase records in a RecyclerView, one row per record. onCreateViewHolder inflates
 * the row layout and caches its text views in Holder, and onBindViewHolder fills those views from
 * the record at that position. Binding and getItemCount both read the list passed to the
 * constructor, so the caller changes rows by editing that list and notifying the adapter.
 */
package com.xa.heard.device.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.FlowRecordResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量购买记录适配器
 */

public class FlowBuyRecordAdapter extends RecyclerView.Adapter{

    /**
     * The constructor discards this empty list and keeps a reference to the caller's list rather
     * than a copy.
     */
    List<FlowRecordResponse.RecordItem> items = new ArrayList<>();

    public FlowBuyRecordAdapter(List<FlowRecordResponse.RecordItem> items){
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flowbuy_record,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            Holder newholder = (Holder) holder;
            // The plan name goes into the view held as year.
            newholder.year.setText(items.get(position).getNetworkPlanName());
            // The localized template holds a "*" placeholder that is replaced with the device
            // name; a null name is replaced with an empty string.
            newholder.deviceName.setText(AApplication.getTxtString(R.string.deice_name_at).replace("*",
                    items.get(position).getDeviceName() == null ? "" : items.get(position).getDeviceName()));

            // With no recharge time the pay-time view is cleared.
            if (items.get(position).getRechargeTime() != null) {
                newholder.payTime.setText(AApplication.getTxtString(R.string.recharge_time_at).replace("*",
                        items.get(position).getRechargeTime() + ""));
            } else {
                newholder.payTime.setText("");
            }

            // Recharge states 0, 1 and 2 each pick a label and a text colour; any other state
            // leaves the label and colour from the row's previous bind.
            if (items.get(position).getRechargeState() == 0) {
                newholder.state.setText(R.string.recharge_type_1);
                newholder.state.setTextColor(Color.parseColor("#1E94D4"));
            }

            if (items.get(position).getRechargeState() == 1) {
                newholder.state.setText(R.string.recharge_type_2);
                newholder.state.setTextColor(Color.parseColor("#FA6400"));
            }

            if (items.get(position).getRechargeState() == 2) {
                newholder.state.setText(R.string.recharge_type_3);
                newholder.state.setTextColor(Color.parseColor("#000000"));
            }

            // The price is prefixed with the yuan sign and turned into text by concatenation.
            newholder.money.setText("￥"+items.get(position).getNetworkPlanPrice()+"");
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the five text views once per inflated row, so rebinding does not search the view
     * tree again.
     */
    class Holder extends RecyclerView.ViewHolder{
        TextView year,payTime,deviceName,state,money;
        public Holder(View view) {
            super(view);
            year = view.findViewById(R.id.flowbuy_adapter_year);
            payTime = view.findViewById(R.id.flowbuy_adapter_paytime);
            deviceName = view.findViewById(R.id.flowbuy_adapter_device);
            state = view.findViewById(R.id.flowbuy_adapter_state);
            money = view.findViewById(R.id.flowbuy_adapter_money);
        }
    }
}
