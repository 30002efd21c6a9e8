/*
 * Lists scanned Wi-Fi networks by SSID and marks one chosen network with a check icon. Tapping a
 * row records its position as the choice and redraws all rows, so only that row shows the icon.
 * getSelectWIFI returns the scan result at the recorded position.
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
import com.xa.heard.widget.recycleview.RecycleItemListener;

import java.util.List;

public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.WifiListHolder> {

    private Context mContext;
    private RecycleItemListener recycleItemListener;
    private List<ScanResult> mWifiList;

    /**
     * Starts at 0, so the first network shows as chosen until another row is tapped.
     */
    private int selectIndex;
    public void setRecycleItemListener(RecycleItemListener recycleItemListener) {
        this.recycleItemListener = recycleItemListener;
    }


    public List<ScanResult> getmWifiList() {
        return mWifiList;
    }

    /**
     * Replaces the list without notifying the view and keeps the current selectIndex.
     */
    public void setmWifiList(List<ScanResult> mWifiList) {
        this.mWifiList = mWifiList;
    }

    public WifiListAdapter(Context context, List<ScanResult> wifiList) {
        mContext = context;
        this.mWifiList = wifiList;
    }

    @Override
    public WifiListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WifiListHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent,false));
    }

    @Override
    public void onBindViewHolder(WifiListHolder holder, final int position) {
        holder.mTvWifiName.setText(mWifiList.get(position).SSID);
        // The same check image is set on every bind; only its visibility differs per row.
        holder.mIvWifiCheck.setImageResource(R.drawable.icon_xz);
        if(selectIndex == position){
            holder.mIvWifiCheck.setVisibility(View.VISIBLE);
        } else{
            holder.mIvWifiCheck.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is redrawn so that the previously chosen row hides its check icon.
                selectIndex = position;
                notifyDataSetChanged();

            }
        });


    }

    @Override
    public int getItemCount() {
        if (mWifiList != null) {
            return mWifiList.size();
        }
        return 0;
    }

    //创建viewholder
    class WifiListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_wifi_name)
        TextView mTvWifiName;
        @BindView(R.id.iv_wifi_check)
        ImageView mIvWifiCheck;

        public WifiListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Requires the list to hold an entry at selectIndex; it returns that entry directly from the
     * list.
     */
    public ScanResult getSelectWIFI(){
        return mWifiList.get(selectIndex);
    }
}
