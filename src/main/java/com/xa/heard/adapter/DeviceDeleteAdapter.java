/*
 * Lists Wi-Fi scan results as rows whose content can be slid aside to show a delete button, and
 * labels the row whose SSID equals the current Wi-Fi as connected. Row clicks and delete clicks
 * are forwarded, with the holder's layout position, to the Context, which must implement
 * IonSlidingViewClickListener. Each row's SlideButtonView reports back to this adapter, which
 * keeps the one open menu in mMenu and closes it when a different row is touched.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.R;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.NetUtils;
import com.xa.heard.widget.SlideButtonView;

import java.util.List;

public class DeviceDeleteAdapter extends RecyclerView.Adapter<DeviceDeleteAdapter.DeviceViewHolder> implements SlideButtonView.IonSlidingButtonListener {


    private List<ScanResult> mWifiList;
    private Context mContext;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    /**
     * The menu currently open, or null when none is open.
     */
    private SlideButtonView mMenu = null;


    public DeviceDeleteAdapter(Context context, List<ScanResult> lewei_results) {
        this.mContext = context;
        // Casting here means a Context that does not implement the listener fails at construction
        // with a ClassCastException.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
        this.mWifiList = lewei_results;
    }


    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return mWifiList.size();
    }

    public Object getItemAtIndex(int Index) {
        // Returns the raw ScanResult; an index out of range throws.
        return mWifiList.get(Index);
    }

    @Override
    public void onBindViewHolder(final DeviceViewHolder holder, final int position) {
        holder.tv_name.setText(mWifiList.get(position).SSID);
        String wifi = NetUtils.getCurrentWifi(mContext).trim().toString();
        String wifiwifi = mWifiList.get(position).SSID.trim().toString();

        // The SSID is compared exactly, untrimmed, with the string form of the current Wi-Fi name.
        if (mWifiList.get(position).SSID.equals(NetUtils.getCurrentWifi(mContext).toString())) {
            holder.tv_stute.setText(R.string.connected);
        } else {
            holder.tv_stute.setText(R.string.disconnect);

        }
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after removeData shifts
                // the rows.
                mIDeleteBtnClickListener.onItemClick(v, holder.getLayoutPosition());
            }
        });


        // Sets the content to the full screen width on every bind.
        holder.layout_content.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time, so it matches the row's place after any earlier removals.
                int n = holder.getLayoutPosition();

                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });


    }


    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_resutl, parent, false);
        return new DeviceViewHolder(v);
    }


    //删除数据
    public void removeData(int position) {
        // Removes the entry from the shared list and animates only that row; the position must be
        // in range.
        mWifiList.remove(position);
        notifyItemRemoved(position);
    }


    @Override
    public void onMenuIsOpen(View view) {
        // A SlideButtonView calls this when its menu opens, and that view becomes the tracked open
        // menu.
        mMenu = (SlideButtonView) view;
    }

    @Override
    public void onDownOrMove(SlideButtonView slideButtonView) {
        // Touching any other row closes the open menu, which keeps at most one open; touching the
        // open row itself leaves it as it is.
        if (menuIsOpen()) {
            if (mMenu != slideButtonView) {
                closeMenu();
            }
        }
    }

    public void closeMenu() {
        // Requires an open menu, since a null mMenu throws here, so the caller checks menuIsOpen
        // first.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        // An open menu is exactly a non-null mMenu.
        if (mMenu != null) {
            return true;
        }
        return false;
    }


    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_stute;
        ViewGroup layout_content;
        TextView btn_Delete;

        /**
         * Every row's root view must be a SlideButtonView, because itemView is cast to register
         * this adapter as its listener.
         */
        public DeviceViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_wifi_SSID);
            tv_stute = (TextView) view.findViewById(R.id.tv_wifi_state);
            btn_Delete = (TextView) view.findViewById(R.id.tv_delete);
            layout_content = (ViewGroup) view.findViewById(R.id.layout_content);
            ((SlideButtonView) itemView).setSlidingButtonListener(DeviceDeleteAdapter.this);
        }
    }


    //定义回调接口
    public interface IonSlidingViewClickListener {
        /**
         * position is the holder's layout position at the time of the click.
         */
        void onItemClick(View view, int position);
        /**
         * Receives the layout position of the row whose delete button was tapped; removing that
         * row is left to the implementer, for example through removeData.
         */
        void onDeleteBtnCilck(View view, int position);
    }


}
