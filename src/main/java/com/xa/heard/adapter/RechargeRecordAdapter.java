/*
 * Shows recharge records in a RecyclerView, with one item_recharge_record row per Record holding
 * its name, creation time and a result text. Records are read through getData from
 * BaseRecyclerViewAdapter, which also supplies the mContext used for inflation. The result column
 * depends on the card type: money for one type, a number of days for three others, and nothing for
 * the rest.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.xa.heard.R;
import com.xa.heard.base.BaseRecyclerViewAdapter;
import com.xa.heard.model.bean.mqttbean.Record;

public class RechargeRecordAdapter extends BaseRecyclerViewAdapter<Record, RechargeRecordAdapter.RecordViewHolder> {

    public RechargeRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public RechargeRecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_record, parent, false);
        return new RechargeRecordAdapter.RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeRecordAdapter.RecordViewHolder holder, int position) {
        Record record = getData(position);
        holder.tvRechargeType.setText(record.getName());
        holder.tvRechargeTime.setText(record.getCreate_time());
        // Card type 1 shows money, and types 2 to 4 show days with the 天 suffix. For any other
        // type the text is cleared.
        switch (record.getCard_type()){
            case 1:
                //金额
                holder.tvRechargeResult.setText(record.getMoney().toString());
                break;
            case 2:
                // For example, a record with card type 2 and 30 days shows 30天; types 3 and 4
                // produce the same text.
                holder.tvRechargeResult.setText(record.getDays()+"天");
                break;
            case 3:
                holder.tvRechargeResult.setText(record.getDays()+"天");
                break;
            case 4:
                holder.tvRechargeResult.setText(record.getDays()+"天");
                break;
            default:
                // Clearing the text matters because holders are recycled; without it, a row would
                // keep the result of the record it showed before.
                holder.tvRechargeResult.setText("");
                break;
        }
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_recharge_type)
        TextView tvRechargeType;
        @BindView(R.id.tv_recharge_time)
        TextView tvRechargeTime;
        @BindView(R.id.tv_recharge_result)
        TextView tvRechargeResult;
        @BindView(R.id.cc_recharge_record)
        ConstraintLayout ccRechargeRecord;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvRechargeType = itemView.findViewById(R.id.tv_recharge_type);
            tvRechargeTime = itemView.findViewById(R.id.tv_recharge_time);
            tvRechargeResult = itemView.findViewById(R.id.tv_recharge_result);
            ccRechargeRecord = itemView.findViewById(R.id.cc_recharge_record);

        }
    }
}
