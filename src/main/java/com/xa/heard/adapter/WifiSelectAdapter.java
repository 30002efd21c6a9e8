/*
 * Lists Wi-Fi scan results by SSID and lets the user pick one of them. Each row shows the network
 * name and a check image that is visible only on the row whose position equals selectIndex.
 * Tapping a row stores its position and redraws every row so the check moves there. getSelectItem
 * then returns the scan result at that index. Row views are found through ButterKnife in
 * WifiListHolder.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.R;

import java.util.List;

public class WifiSelectAdapter extends RecyclerView.Adapter<WifiSelectAdapter.WifiListHolder> {
    private List<ScanResult> mWifiList;
    private Context mContext;
    /**
     * Starts at 0, so before any tap the first row is checked and getSelectItem returns the first
     * result.
     */
    private int selectIndex;

    public WifiSelectAdapter(Context c, List<ScanResult> list) {
        mContext = c;
        mWifiList = list;
    }

    public List<ScanResult> getmWifiList() {
        return mWifiList;
    }

    /**
     * Replaces the list without notifying the adapter, so the caller must call a notify method
     * before the rows change.
     */
    public void setmWifiList(List<ScanResult> mWifiList) {
        this.mWifiList = mWifiList;
    }

    @Override
    public WifiListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent, false);
        return new WifiListHolder(view);
    }

    @Override
    public void onBindViewHolder(WifiListHolder holder, int position) {
        holder.mTvWifiName.setText(mWifiList.get(position).SSID);
        holder.mIvWifiCheck.setImageResource(R.drawable.detail_btn_push_pre);
        if (selectIndex == position) {
            holder.mIvWifiCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mIvWifiCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rows are redrawn so the check mark moves to the tapped row.
                selectIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        if (mWifiList != null)
            return mWifiList.size();
        else
            return 0;
    }

    public ScanResult getSelectItem() {
        return mWifiList.get(selectIndex);
    }

    class WifiListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_wifi_name)
        TextView mTvWifiName;
        @BindView(R.id.iv_wifi_check)
        ImageView mIvWifiCheck;

        public WifiListHolder(View itemView) {
            super(itemView);
            // Fills mTvWifiName and mIvWifiCheck from itemView; ButterKnife throws if either id is
            // missing from the row layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
