package com.xa.heard.widget.dialog.city;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.widget.dialog.BottomDialog;

import java.util.List;

/**
 * Bottom sheet with province and city spinners; confirm reports both selections.
 */
public class AreaSelectDialog extends BottomDialog implements AdapterView.OnItemSelectedListener {
    private Context mContext;

    private Spinner sp_province;

    private Spinner sp_city;
    private CityAdapter provinceAdapter;

    private CityAdapter cityAdapter;
    private AdapterView.OnItemSelectedListener onSelectListener;

    private OnAreaSelectListener onEnterListener;

    public AreaSelectDialog(Context context) {
        super(context);
        this.mContext = context;

        // The content view is set here in the constructor, so the views can be looked up straight
        // away.
        setContentView(R.layout.area_select_dialog);

        sp_province = findViewById(R.id.spinner_provence);
        sp_city = findViewById(R.id.spinner_city);

        TextView tv_tag_enter = findViewById(R.id.tv_tag_enter);

        //确定
        tv_tag_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onEnterListener) {
                    // With no city selected, confirm does nothing and the dialog stays open.
                    if (sp_city.getSelectedItem() == null) {
                        return;
                    }
                    onEnterListener.onEnter((AreaBean) sp_province.getSelectedItem(),
                            (AreaBean) sp_city.getSelectedItem());
                }
                // Without an enter listener, confirm just closes the dialog.
                dismiss();
            }
        });
        provinceAdapter = new CityAdapter(mContext);
        cityAdapter = new CityAdapter(mContext);
        sp_city.setAdapter(cityAdapter);
        sp_province.setAdapter(provinceAdapter);
        // Only the province spinner is listened to; the caller is expected to load that province's
        // cities.
        sp_province.setOnItemSelectedListener(this);
    }


    public void setAreaList(List<AreaBean> areaList) {
        // The first item's level decides the target: level 1 fills provinces, anything else fills
        // cities. An empty list throws.
        if (areaList.get(0).getArea_level() == 1) {
            provinceAdapter.setAreaList(areaList);
            provinceAdapter.notifyDataSetChanged();
        } else {
            cityAdapter.setAreaList(areaList);
            cityAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Calls straight through, so setOnItemSelectedListener must be called before a selection
        // happens, or this throws.
        onSelectListener.onItemSelected(adapterView, view, i, l);
        sp_province.setSelection(i);
    }

    /**
     * 获取选中的地区
     */
    public AreaBean getSelectArea() {
        return (AreaBean) sp_city .getSelectedItem();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        onSelectListener.onNothingSelected(adapterView);
    }

    /**
     * 监听选项选择事件
     *
     * @param onSelectListener 选择事件回调监听器
     */
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnAreaSelectListener {
        public void onEnter(AreaBean proviceId, AreaBean cityId);
    }

    public void setOnAreaSelectListener(OnAreaSelectListener onEnterListener) {
        this.onEnterListener = onEnterListener;
    }
}
