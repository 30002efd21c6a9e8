/*
 * Embeds the same hour/minute wheel layout as a view, with its title bar hidden, and keeps the
 * chosen time from being earlier than a given minimum. setFirstAndDataAfter clamps the starting
 * time, builds hour labels from the minimum hour to 23 and two minute lists, then installs
 * listeners. Changing the hour swaps the minute list between the restricted one (for the minimum
 * hour) and the full 0–59 one. Each change is pushed to OnSelectListener.onEnter together with
 * this view's id. Unlike the dialog, the stored fields hold clock values, which getDate returns.
 * The listener must be set before setFirstAndDataAfter, because that method reports the initial
 * time straight away.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xa.heard.R;

import java.util.ArrayList;

/**
 * 显示时分选择
 */
public class WheelTimeSelectView extends LinearLayout {

    private CycleWheelView wvHour;
    private CycleWheelView wvminute;
    /**
     * Holds the selected hour itself (e.g. 14), parsed from the wheel label, not a wheel index.
     */
    private int selectHourPosition=0;
    private int selectMinutePosition=0;

    private OnSelectListener onSelectListener;

    private Context mContext;

    public WheelTimeSelectView(Context context) {
        super(context);
        mContext = context;
        try {
            // Inflates into this LinearLayout with attachToRoot true, so the findViewById calls
            // below search the inflated children.
            LayoutInflater.from(context).inflate(R.layout.wheel_time_select_dialog, this, true);

            wvHour= (CycleWheelView) findViewById(R.id.cwv_hour);
            wvminute= (CycleWheelView) findViewById(R.id.cwv_minute);
            // 隐藏头部确认按钮
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
            // The layout's confirm header is hidden; selections are reported on every wheel change
            // instead of on a button press.
            titleLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WheelTimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        try {
            LayoutInflater.from(context).inflate(R.layout.wheel_time_select_dialog, this, true);

            wvHour= (CycleWheelView) findViewById(R.id.cwv_hour);
            wvminute= (CycleWheelView) findViewById(R.id.cwv_minute);
            // 隐藏头部确认按钮
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
            titleLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public WheelTimeSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        try {
            LayoutInflater.from(context).inflate(R.layout.wheel_time_select_dialog, this, true);

            wvHour= (CycleWheelView) findViewById(R.id.cwv_hour);
            wvminute= (CycleWheelView) findViewById(R.id.cwv_minute);
            // 隐藏头部确认按钮
            RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.ll_title);
            titleLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后面时间，选中的时间不早于最小时间
     * @param firstHour 选中的时
     * @param firstMinute 选中的分
     * @param minHour 最小时
     * @param minMinute 最小分
     */
    public void setFirstAndDataAfter(int firstHour,int firstMinute, int minHour,int minMinute) {
        //不早于最小时间
        if(firstHour<minHour){
            // Clamp example: minHour 9, minMinute 30 and a first time of 8:10 become 9:10 here,
            // then 9:30 in the next check. Minutes are only restricted at the minimum hour.
            firstHour=minHour;
        }
        if(firstHour==minHour){
            if(firstMinute<minMinute){
                firstMinute=minMinute;
            }
        }
        this.selectHourPosition=firstHour;
        this.selectMinutePosition=firstMinute;

        // Three label lists are built: hours minHour..23, all minutes 0..59, and minutes
        // minMinute..59, used only when the minimum hour is selected. For minHour 9 and minMinute
        // 30 that gives 15 hour labels and 30 restricted minute labels. Labels are unpadded
        // decimal strings, which the listeners rely on when they parse them back with
        // Integer.parseInt.
        ArrayList<String> datasHour =new ArrayList<>();
        ArrayList<String> datasminute =new ArrayList<>();
        ArrayList<String> datasMinuteByHour =new ArrayList<>();
        // 设置小时
        for (int minH = minHour; minH < 24; minH++) {
            datasHour.add(""+minH);
        }
        // 设置分钟、设置全部分钟
        for (int minM = 0; minM < 60; minM++) {
            datasminute.add(""+minM);
        }
        // 设置最小小时下的分钟
        for (int minM = minMinute; minM < 60; minM++) {
            datasMinuteByHour.add(""+minM);
        }

        wvHour.setLabels(datasHour);
        // The initial minute list depends on the clamped firstHour, matching what the hour
        // listener does later.
        if(firstHour==minHour) {
            wvminute.setLabels(datasMinuteByHour);
        }else{
            wvminute.setLabels(datasminute);
        }

        //显示5组
        try {
            wvHour.setWheelSize(5);
            wvminute.setWheelSize(5);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }

        //超过5组时循环滚动
        if(wvHour.getLabels().size()>5) {
            wvHour.setCycleEnable(true);
        }else{
            wvHour.setCycleEnable(false);
        }

        //设置item布局
        wvHour.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);


        // The wheel is positioned by looking up the label text, because the list starts at
        // minHour: hour 9 with minHour 9 is index 0.
        wvHour.setSelection(datasHour.indexOf(""+firstHour));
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
                // The label, not the position, gives the hour, since position 0 maps to minHour
                // rather than 0.
                int select=Integer.parseInt(label);
                if(select==minHour){
                    wvminute.setLabels(datasMinuteByHour);
                    // Going back to the minimum hour may leave an earlier minute stored. For
                    // example, 10:15 moved to hour 9 with minMinute 30 raises the minute to 30
                    // before selecting it.
                    if(selectMinutePosition<minMinute){
                        selectMinutePosition=minMinute;
                    }
                    wvminute.setSelection(datasMinuteByHour.indexOf(""+selectMinutePosition));
                }else{
                    wvminute.setLabels(datasminute);
                    // In the full list the index equals the minute value, so indexOf finds the
                    // same number.
                    wvminute.setSelection(datasminute.indexOf(""+selectMinutePosition));
                }
                if(wvminute.getLabels().size()>5) {
                    wvminute.setCycleEnable(true);
                }else{
                    wvminute.setCycleEnable(false);
                }
                selectHourPosition=select;
                // Reports after both fields reflect the new hour and any raised minute; getId()
                // lets one listener serve several of these views.
                onSelectListener.onEnter(getId(),selectHourPosition,selectMinutePosition);
            }
        });


        if(wvminute.getLabels().size()>5) {
            wvminute.setCycleEnable(true);
        }else{
            wvminute.setCycleEnable(false);
        }

        wvminute.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

        if(firstHour==minHour) {
            // Same choice as for the labels: in the restricted list, minute 30 with minMinute 30
            // is index 0.
            wvminute.setSelection(datasMinuteByHour.indexOf(""+firstMinute));
        }else{
            wvminute.setSelection(datasminute.indexOf(""+firstMinute));
        }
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

                // Stores the minute value parsed from the label, since indices in the restricted
                // list are offset by minMinute.
                selectMinutePosition=Integer.parseInt(label);
                onSelectListener.onEnter(getId(),selectHourPosition,selectMinutePosition);
            }
        });

        // Reports the clamped starting time immediately. This call has no null check, so the
        // listener must already be set.
        onSelectListener.onEnter(getId(),selectHourPosition,selectMinutePosition);
    }

    /**
     * 选中时间
     * @param firstHour 小时位置
     * @param minute 分钟位置
     */
    public void setTime(int firstHour,int minute){

        // Passes the arguments straight to the wheels as list indices; this method itself does not
        // change the stored hour and minute fields.
        wvHour.setSelection(firstHour);
        wvminute.setSelection(minute);
    }

    /**
     * 获取数据
     *
     * @return int[0]-Hour;index[1]-minute
     */
    public int[] getDate() {
        // Returns a fresh array on each call, holding {hour, minute} as clock values.
        int date[] = {0, 0};
        date[0] = selectHourPosition;
        date[1] = selectMinutePosition;
        return date;
    }
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * For this view, hourPosition and minutePosition carry clock values, not list indices.
     */
    public interface OnSelectListener {
        void onEnter(int viewId,int hourPosition,int minutePosition);
    }

}
