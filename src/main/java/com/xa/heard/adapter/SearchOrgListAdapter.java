/*
 * Shows one org-list row per Wi-Fi scan result, inflating item_search_org_list and filling each
 * holder's four view fields through ButterKnife.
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

public class SearchOrgListAdapter extends RecyclerView.Adapter<SearchOrgListAdapter.OrgListViewHolder> {

    private Context mContext;
    private List<ScanResult> mWifiList;

    public SearchOrgListAdapter(Context context, List<ScanResult> list) {
        this.mContext = context;
        this.mWifiList = list;
    }

    @Override
    public OrgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent with attachToRoot false, so the RecyclerView's
        // layout params apply and the RecyclerView attaches the view itself.
        return new OrgListViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_search_org_list, parent, false));
    }

    @Override
    public void onBindViewHolder(OrgListViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows.
        return mWifiList != null ? mWifiList.size() : 0;
    }

    /**
     * An inner (non-static) class, so each holder keeps a reference to its adapter.
     */
    class OrgListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_org_icon)
        ImageView mIvOrgIcon;
        @BindView(R.id.tv_org_name)
        TextView mTvOrgName;
        @BindView(R.id.tv_org_address)
        TextView mTvOrgAddress;
        @BindView(R.id.tv_apply)
        TextView mTvApply;

        public OrgListViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the matching ViewBinding class for this holder and fills the
            // four annotated fields from itemView.
            ButterKnife.bind(this, itemView);
        }
    }

}
