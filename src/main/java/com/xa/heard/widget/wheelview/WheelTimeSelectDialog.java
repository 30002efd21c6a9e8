/*
 * Shows a bottom dialog with two cycling wheels, one for hours and one for minutes, and reports
 * the chosen wheel positions when the confirm view is tapped. The constructor inflates the layout
 * and wires the confirm button. setFirstAndData then fills both wheels, styles them and installs
 * listeners that copy each scroll into selectHourPosition and selectMinutePosition. Confirm passes
 * those two indices to OnSelectListener.onEnter and dismisses the dialog. setFirstAndData must run
 * before the dialog is shown, because until then the wheels have no labels and no scroll
 * listeners.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.xa.heard.R;
import com.xa.heard.widget.dialog.BottomDialog;

import java.util.ArrayList;

/**
 * 显示时分选择
 */
public class WheelTimeSelectDialog extends BottomDialog {

    /**
     * Hour wheel; stays null if the layout lookup in the constructor throws, since that exception
     * is only printed.
     */
    private CycleWheelView wvHour;
    private CycleWheelView wvminute;
    /**
     * Index into the hour label list, not the hour value; keeps the initial position until the
     * wheel reports a scroll.
     */
    private int selectHourPosition=0;
    private int selectMinutePosition=0;

    private OnSelectListener onSelectListener;

    public WheelTimeSelectDialog(Context context) {
        super(context);
        try {
            setContentView(R.layout.wheel_time_select_dialog);
            wvHour= (CycleWheelView) findViewById(R.id.cwv_hour);
            wvminute= (CycleWheelView) findViewById(R.id.cwv_minute);
            // Confirm reads the two fields at tap time, so it delivers whatever the wheel
            // listeners last reported, or the initial positions. With no listener set, the dialog
            // still closes.
            findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onSelectListener != null)
                        onSelectListener.onEnter(selectHourPosition,selectMinutePosition);
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns this so it can be chained before show(). The first positions are stored up front so
     * that confirming without touching a wheel still reports them.
     */
    public WheelTimeSelectDialog setFirstAndData(int firstHourPosition,int firstMinutePosition, ArrayList<String> datasHour, ArrayList<String> datasMinute) {
                try {
                    selectHourPosition=firstHourPosition;
                    selectMinutePosition=firstMinutePosition;
                    wvHour.setLabels(datasHour);
                    wvminute.setLabels(datasMinute);

                    //显示5组
                    try {
                        // A CycleWheelViewException here is logged and setup continues with the
                        // remaining styling.
                        wvHour.setWheelSize(5);
                        wvminute.setWheelSize(5);
                    } catch (CycleWheelView.CycleWheelViewException e) {
                        e.printStackTrace();
                    }

                    //true-循环滚动
                    wvHour.setCycleEnable(true);

                    //设置item布局
                    wvHour.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

                    // Selection is applied after setLabels, since the index refers to the label
                    // list just set.
                    wvHour.setSelection(firstHourPosition);
                    //设置透明度渐变
                    wvHour.setAlphaGradual(0.6f);

                    //分割线颜色和宽度
                    wvHour.setDivider(Color.parseColor("#dedede"), 2);
                    //设置背景颜色
                    wvHour.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

                    //未选中文字颜色
                    wvHour.setLabelColor(Color.parseColor("#999999"));
                    //选中文字颜色
                    wvHour.setLabelSelectColor(Color.parseColor("#333333"));

                    //绑定wv的物件选中事件
                    wvHour.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position, String label) {
                            // Stores the index reported by the wheel, matching the meaning of
                            // firstHourPosition.
                            selectHourPosition=position;
                        }
                    });



                    wvminute.setCycleEnable(true);
                    wvminute.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

                    wvminute.setSelection(firstMinutePosition);
                    //设置透明度渐变
                    wvminute.setAlphaGradual(0.6f);

                    //分割线颜色和宽度
                    wvminute.setDivider(Color.parseColor("#dedede"), 2);
                    //设置背景颜色
                    wvminute.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

                    //未选中文字颜色
                    wvminute.setLabelColor(Color.parseColor("#999999"));
                    //选中文字颜色
                    wvminute.setLabelSelectColor(Color.parseColor("#333333"));

                    //绑定wv的物件选中事件
                    wvminute.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position, String label) {
                            selectMinutePosition=position;
                        }
                    });

                } catch (Exception e) {
                    // Any other failure, such as null wheels from a failed constructor, is
                    // printed, and the dialog is returned partly configured.
                    e.printStackTrace();
                }
        return this;
    }
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Receives indices into the hour and minute label lists passed to setFirstAndData, not clock
     * values.
     */
    public interface OnSelectListener {
        void onEnter(int hourPosition,int minutePosition);
    }

}
