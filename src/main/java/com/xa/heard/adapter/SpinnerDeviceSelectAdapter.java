/*
 * Supplies device rows to a Spinner from a list handed in through setDeviceList, which only swaps
 * the list reference and does not notify observers. The closed spinner shows the chosen device's
 * name in a fixed highlight colour. The drop-down marks each row whose device reports isSelected
 * with that same colour and a check icon. The selection flag lives on the DevicesBean items, so
 * the caller sets it there before the drop-down is drawn again.
 */
package com.xa.heard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.util.List;

public class SpinnerDeviceSelectAdapter extends BaseAdapter implements SpinnerAdapter {
    private Context mContext;
    private List<DevicesBean> groupList;

    public SpinnerDeviceSelectAdapter(Context mContext) {
        this.mContext = mContext;

    }

    public List<DevicesBean> getGroupList() {
        return groupList;
    }

    public void setDeviceList(List<DevicesBean> groupList) {
        this.groupList = groupList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows until setDeviceList has
        // supplied one.
        return groupList==null?0:groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList==null?null:groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a new view and ignores convertView, so no earlier row's state carries
        // over.
        View view= LayoutInflater.from(mContext).inflate(R.layout.spinner_audio_item, parent, false);

        TextView textView = (TextView) view.findViewById(R.id.tv_text1);
        textView.setTextColor(Color.parseColor("#00a2e9"));
        textView.setText(groupList.get(position).getDeviceName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.spinner_dropdown_view, parent, false);
        TextView textView =  view.findViewById(R.id.tv_text1);
        ImageView imageView = view.findViewById(R.id.iv_correct);
        textView.setText(groupList.get(position).getDeviceName());
        // Selected rows get the highlight colour and a visible check icon; other rows get black
        // text, and their icon is removed from the layout with GONE rather than merely hidden.
        if (groupList.get(position).isSelected()) {
            textView.setTextColor(Color.parseColor("#00a2e9"));
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
            imageView.setVisibility(View.GONE);
        }
        return view;
    }
}
