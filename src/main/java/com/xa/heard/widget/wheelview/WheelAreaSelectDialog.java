/*
 * Shows three linked wheels in a bottom dialog for picking a province, city and district from
 * areas stored in a local database. The constructor inflates the layout, wires the confirm button
 * and loads the level-1 areas as the province list. setFirstAndData must then be called to fill
 * the wheels and attach their listeners. Turning the province wheel reloads cities for that
 * province and districts for its first city, and turning the city wheel reloads districts. Each
 * listener records its position in shared fields that the confirm button and getArea map back to
 * AreaBean objects.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.AreaBean;
import com.xa.heard.utils.database.AreaDBUtils;
import com.xa.heard.widget.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择滚轮
 */
public class WheelAreaSelectDialog extends BottomDialog {

    private CycleWheelView wvProvince;
    private CycleWheelView wvCity;
    private CycleWheelView wvDistrict;

    /**
     * Indexes into mProvinceList, mCityList and mDistrictList; the wheel listeners update them,
     * and the confirm button and getArea read them.
     */
    private int selectProvincePosition = 0;
    private int selectCityPosition = 0;
    private int selectDistrictPosition = 0;

    /**
     * Optional; when it is null, the confirm button only closes the dialog.
     */
    private OnAreaSelectListener onSelectListener;
    private Context mContext;

    /**
     * Receives the chosen areas; an argument is null when its stored position is past the end of
     * its list, for example a district position of 3 with only 2 districts loaded.
     */
    public interface OnAreaSelectListener {
        void onEnter(AreaBean provinceBean, AreaBean cityBean, AreaBean districtBean);
    }

    private List<AreaBean> mProvinceList; // 省级行政区域
    private List<AreaBean> mCityList; // 市级行政区域
    private List<AreaBean> mDistrictList; // 地区级行政区域

    private AreaDBUtils areaDBUtils; // 读取本地保存的城市信息

    public WheelAreaSelectDialog(Context context) {
        super(context);
        this.mContext = context;

        // Layout failures are only printed, so the wheel fields can stay null, and a later
        // setFirstAndData call then fails inside its own catch.
        try {
            setContentView(R.layout.wheel_area_select_dialog);

            wvProvince = (CycleWheelView) findViewById(R.id.cwv_provience);
            wvCity = (CycleWheelView) findViewById(R.id.cwv_city);
            wvDistrict = (CycleWheelView) findViewById(R.id.cwv_district);

            TextView btnEnter = (TextView) findViewById(R.id.btn_enter);
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        // Before setFirstAndData runs, the city and district lists are still null,
                        // so the dialog closes without calling the listener.
                        if (mProvinceList == null || mCityList == null ||
                                mDistrictList == null) {
                            dismiss();
                        } else {
                            // Each position is checked against its current list because the wheel
                            // listeners replace the lists while a stored position may still refer
                            // to an older, longer one.
                            onSelectListener.onEnter(
                                    selectProvincePosition < mProvinceList.size() ? mProvinceList.get(selectProvincePosition) : null,
                                    selectCityPosition < mCityList.size() ? mCityList.get(selectCityPosition) : null,
                                    selectDistrictPosition < mDistrictList.size() ? mDistrictList.get(selectDistrictPosition) : null
                            );
                        }
                    }
                    dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loaded outside the try block, so the province list exists even if layout setup failed;
        // setFirstAndData reads it directly.
        areaDBUtils = new AreaDBUtils(mContext);

        mProvinceList = areaDBUtils.getAreaLevel(1);
        Log.d("show_lg10", "一级目录数：" + mProvinceList.size());
    }

    /**
     * Fills the wheels starting at the given province and city positions, installs their listeners
     * and returns this for chaining. Any exception, such as an out-of-range province position, is
     * printed and leaves the dialog partly set up.
     */
    public WheelAreaSelectDialog setFirstAndData(int selectProvincePosition, int selectCityPosition){

        try {
            this.selectProvincePosition = selectProvincePosition;
            this.selectCityPosition = selectCityPosition;
            this.selectDistrictPosition = selectCityPosition;
            List<String> mCityStrList = new ArrayList<>();
            List<String> mDistrictStrList = new ArrayList<>();
            List<String> mProvinceStrList = new ArrayList<>();

            // Cities are loaded for the province at selectProvincePosition;
            // an empty province list throws here and the catch below ends setup early.
            mCityList = areaDBUtils.getAreasByParent(mProvinceList.get(selectProvincePosition).getArea_id()); // 根据省级查询市级
            for (AreaBean city : mCityList) {
                mCityStrList.add(city.getArea_name());
            }

            // The district wheel starts with no entries and is filled only when the province or
            // city wheel reports a selection.
            mDistrictList = new ArrayList<>();
            for (AreaBean district : mDistrictList) {
                mDistrictStrList.add(district.getArea_name());
            }
            
            for (AreaBean province : mProvinceList) {
                mProvinceStrList.add(province.getArea_name());
            }

            wvProvince.setLabels(mProvinceStrList);
            wvCity.setLabels(mCityStrList);
            wvDistrict.setLabels(mDistrictStrList);

            try {
                // Each wheel shows at most five rows: with 3 cities the city wheel is 3 rows tall,
                // and with 12 it is 5. A CycleWheelViewException is printed so the remaining setup
                // still runs.
                wvProvince.setWheelSize(mProvinceStrList.size() < 5?mProvinceStrList.size():5);
                wvCity.setWheelSize(mCityStrList.size() < 5?mCityStrList.size():5);
                wvDistrict.setWheelSize(mDistrictStrList.size() < 5?mDistrictStrList.size():5);
            } catch (CycleWheelView.CycleWheelViewException e) {
                e.printStackTrace();
            }

            // Looping is turned on only when there are more labels than the five visible rows.
            wvProvince.setCycleEnable(mProvinceStrList.size() > 5);
            // set general features
            wvProvince.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvProvince.setSelection(selectProvincePosition);// set selected item
            wvProvince.setAlphaGradual(0.6f);
            wvProvince.setDivider(Color.parseColor("#dedede"), 2);
            wvProvince.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvProvince.setLabelColor(Color.parseColor("#999999"));
            wvProvince.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * set callback
             */
            wvProvince.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    try {
                        // Stored on the outer instance so that the confirm button and getArea see
                        // the new province.
                        WheelAreaSelectDialog.this.selectProvincePosition = position;
                        List<String> mCityStrList = new ArrayList<>();
                        List<String> mDistrictStrList = new ArrayList<>();

                        mCityList = areaDBUtils.getAreasByParent(mProvinceList.get(position).getArea_id()); // 根据省级查询市级
                        for (AreaBean city : mCityList) {
                            mCityStrList.add(city.getArea_name());
                        }

                        // A province with no cities shows its own name as the only city and
                        // district label. Emptying the district list makes getArea fall back to
                        // the province, and returning early skips the district query, which needs
                        // a first city.
                        if(mCityList == null || mCityList.size() < 1){
                            mDistrictList.clear();
                            mCityStrList.add(mProvinceList.get(position).getArea_name());
                            mDistrictStrList.add(mProvinceList.get(position).getArea_name());
                            wvCity.setLabels(mCityStrList);
                            wvDistrict.setLabels(mDistrictStrList);

                            // Here the wheel size equals the label count, which is 1, instead of
                            // using the five-row cap.
                            wvCity.setWheelSize(mCityStrList.size());
                            wvDistrict.setWheelSize(mDistrictStrList.size());
                            wvCity.setCycleEnable(false);
                            wvDistrict.setCycleEnable(false);
                            return;
                        }
                        // Districts are loaded for the first city because the city wheel's
                        // listener only runs when that wheel reports a selection.
                        mDistrictList = areaDBUtils.getAreasByParent(mCityList.get(0).getArea_id()); // 根据市级查询地区级
                        for (AreaBean district : mDistrictList) {
                            mDistrictStrList.add(district.getArea_name());
                        }
                        // With no districts, the province name is shown as a placeholder label;
                        // mDistrictList stays empty, so getArea returns the city.
                        if(mDistrictList == null || mDistrictList.size() < 1){
                            mDistrictStrList.add(mProvinceList.get(position).getArea_name());
                        }

                        wvCity.setLabels(mCityStrList);
                        wvDistrict.setLabels(mDistrictStrList);

                        wvCity.setCycleEnable(mCityStrList.size() > 5);
                        wvDistrict.setCycleEnable(mDistrictStrList.size() > 5);

                        wvCity.setWheelSize(mCityStrList.size() < 5?mCityStrList.size():5);
                        wvDistrict.setWheelSize(mDistrictStrList.size() < 5?mDistrictStrList.size():5);
                    } catch (CycleWheelView.CycleWheelViewException e) {
                        e.printStackTrace();
                    }
                }
            });

            wvCity.setCycleEnable(mCityStrList.size() > 5);
            // set general features
            wvCity.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvCity.setSelection(selectCityPosition);// set selected item
            wvCity.setAlphaGradual(0.6f);
            wvCity.setDivider(Color.parseColor("#dedede"), 2);
            wvCity.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvCity.setLabelColor(Color.parseColor("#999999"));
            wvCity.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * set callback
             */
            wvCity.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    // Ignores city changes while the city list is empty, which covers the
                    // province-only state set up above.
                    if(!mCityList.isEmpty()) {
                        // Stores the city position and reloads the district wheel for that city;
                        // the district position is left unchanged.
                        WheelAreaSelectDialog.this.selectCityPosition = position;

                        mDistrictList = areaDBUtils.getAreasByParent(mCityList.get(position).getArea_id()); // 根据市级查询地区级
                        List<String> mDistrictStrList = new ArrayList<>();
                        for (AreaBean district : mDistrictList) {
                            mDistrictStrList.add(district.getArea_name());
                        }
                        // A city with no districts shows its own name as the only district label,
                        // while mDistrictList stays empty.
                        if (mDistrictList == null || mDistrictList.size() < 1) {
                            mDistrictStrList.add(mCityList.get(position).getArea_name());
                        }
                        wvDistrict.setLabels(mDistrictStrList);
                        try {
                            wvDistrict.setCycleEnable(mDistrictStrList.size() > 5);
                            wvDistrict.setWheelSize(mDistrictStrList.size() < 5 ? mDistrictStrList.size() : 5);
                        } catch (CycleWheelView.CycleWheelViewException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            wvDistrict.setCycleEnable(mDistrictStrList.size() > 5);
            wvDistrict.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            wvDistrict.setSelection(selectCityPosition);// set selected item
            wvDistrict.setAlphaGradual(0.6f);
            wvDistrict.setDivider(Color.parseColor("#dedede"), 2);
            wvDistrict.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvDistrict.setLabelColor(Color.parseColor("#999999"));
            wvDistrict.setLabelSelectColor(Color.parseColor("#333333"));
            wvDistrict.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    // Only records the index; it is resolved against mDistrictList when the user
                    // confirms or getArea is called.
                    selectDistrictPosition = position;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 获取选择的区域
     */
    public AreaBean getArea(){
        // Returns the deepest level that has entries: the province when there are no cities, the
        // city when there are no districts, and otherwise the district. For example, 4 cities and
        // an empty district list return mCityList.get(selectCityPosition).
        if(mCityList == null || mCityList.size() < 1){
            return mProvinceList.get(selectProvincePosition);
        }
        if(mDistrictList == null || mDistrictList.size() < 1){
            return mCityList.get(selectCityPosition);
        }else {
            return mDistrictList.get(selectDistrictPosition);
        }
    }

    /**
     * The click handler reads this field when the button is pressed, so it can be set before or
     * after setFirstAndData.
     */
    public void setOnSelectListener(OnAreaSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
