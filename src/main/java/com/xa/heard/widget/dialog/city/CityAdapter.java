package com.xa.heard.widget.dialog.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.AreaBean;

import java.util.List;

/**
 * Spinner adapter over a list of AreaBean that shows each item's area name.
 */
public class CityAdapter extends BaseAdapter implements SpinnerAdapter {

    private List<AreaBean> areaList;
    private Context mContext;

    public CityAdapter(Context context) {
        this.mContext = context;
    }

    public List<AreaBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaBean> areaList) {
        this.areaList = areaList;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the spinner shows no rows.
        return areaList == null ? 0 : areaList.size();
    }

    @Override
    public Object getItem(int i) {
        return areaList == null ? null : areaList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call; the recycled view is not reused.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_area,viewGroup,false);
        TextView tv = view.findViewById(R.id.tv_tag_name);
        tv.setText(areaList.get(i).getArea_name());
        return view;
    }
}
