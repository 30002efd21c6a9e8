/*
 * Shows purchasable flow packs as selectable rows. A tap records the row as the current selection
 * and redraws every row so only that one gets the checked background. It then hands the tapped
 * pack to the callback set through setOnclick.
 */
package com.xa.heard.device.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.rxjava.response.FlowPackResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 流量售价的适配器
 */

public class FlowPayAdapter extends RecyclerView.Adapter {

    List<FlowPackResponse.PackBean> list = new ArrayList<>();
    /**
     * Starts at 0, so the first pack appears checked before any tap.
     */
    int currentPosition = 0;
    OnClickCallBack callBack;

    public FlowPayAdapter(List<FlowPackResponse.PackBean> list){
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flowpay,parent,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Holder itemHolder = (Holder) holder;
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before notifyDataSetChanged, so the rebind of every row
                // compares against the new position.
                currentPosition = position;
                notifyDataSetChanged();

                if (callBack != null){
                    callBack.ItemOnClick(list.get(position));
                }

            }
        });

        // Both branches set a background, so a recycled row never keeps a checked look from
        // another position.
        if (currentPosition == position){
            itemHolder.itemView.setBackgroundResource(R.drawable.item_pay_check);
        }else{
            itemHolder.itemView.setBackgroundResource(R.drawable.item_pay_uncheck);
        }

        itemHolder.name.setText(list.get(position).getNetwork_plan__name());
        // The price is turned into text by concatenation.
        itemHolder.money.setText(list.get(position).getPrice()+"");
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnclick(OnClickCallBack callBack){
        this.callBack = callBack;
    }

    public interface OnClickCallBack{
        void ItemOnClick(FlowPackResponse.PackBean pack);
    }

    /**
     * Holds the name and price views, found once per row.
     */
    class Holder extends RecyclerView.ViewHolder{
        TextView name,money;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.flowpay_adapter_name);
            money = view.findViewById(R.id.flowpay_adapter_money);
        }
    }

}
