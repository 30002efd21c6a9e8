/*
 * Lists devices, with each row showing the device name, a select-state icon and a switch, and
 * forwards switch changes to a listener given at construction. The device list is held as passed,
 * and getItemCount and getItemAt treat a null list as empty. Binding wires the switch so that a
 * tap goes through SwitchView's own click method. Its on and off callbacks report the row position
 * to OnItemSwitchChange and then set the switch's shown state.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.widget.SwitchView;

import java.util.List;

/**
 * 我的设备列表适配器
 */

public class BlueToothDeviceAdapter extends RecyclerView.Adapter<BlueToothDeviceAdapter.BlueToothDeviceViewHolder> {


    private Context mContext;
    private List<DevicesBean> mDeviceList;
    private OnItemSwitchChange mOnItemSwitchChange;

    public BlueToothDeviceAdapter(Context mContext, List<DevicesBean> mDeviceList, OnItemSwitchChange mOnItemSwitchChange) {
        this.mContext = mContext;
        this.mDeviceList = mDeviceList;
        this.mOnItemSwitchChange = mOnItemSwitchChange;
    }

    @NonNull
    @Override
    public BlueToothDeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BlueToothDeviceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BlueToothDeviceViewHolder holder, int position) {
        holder.mTvDeviceName.setText(mDeviceList.get(position).getDeviceName());
        // A tap calls the switch's click method rather than setting a state here; the state
        // listener below is where the outside listener is told and the switch is set opened or
        // closed.
        holder.mSvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.mSvItem.click();
            }
        });
        holder.mSvItem.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                // The outside listener hears of the change, with the position captured at bind
                // time, before the switch is marked opened.
                mOnItemSwitchChange.OnChanges(position,true);
                holder.mSvItem.setOpened(true);
            }

            @Override
            public void toggleToOff(View view) {
                mOnItemSwitchChange.OnChanges(position,false);
                holder.mSvItem.setOpened(false);
            }
        });
        // An openFlag of 0 hides the icon but keeps its space, because INVISIBLE is used rather
        // than GONE; any other value shows it.
        if (mDeviceList.get(position).getOpenFlag() == 0) {
            holder.mIvSelectState.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvSelectState.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public int getItemCount() {
        if (mDeviceList != null) {
            return mDeviceList.size();
        }
        return 0;
    }

    /**
     * Returns null only when no list was given; an index outside the list still throws from
     * List.get.
     */
    public DevicesBean getItemAt(int i) {
        if (null != mDeviceList) {
            return mDeviceList.get(i);
        }
        return null;
    }



    public interface OnItemSwitchChange {
        void OnChanges(int postion, boolean on);
    }

    class BlueToothDeviceViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView mTvDeviceName;
        @BindView(R.id.iv_select_state)
        ImageView mIvSelectState;
        @BindView(R.id.sv_item)
        SwitchView mSvItem;

        public BlueToothDeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
