/*
 * Shows a centered month picker: a DatePicker with its day column hidden, optionally preset from a
 * "year-month" string. Submit hands the chosen year and month to the callback as "year-MM" and
 * leaves the dialog open. Cancel dismisses. setData and setCallback must be called before show,
 * because onCreate reads them.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.xa.heard.R;

import java.lang.reflect.Field;

public class TimeDialog extends Dialog {

    onSubmitCallback callback;

    /**
     * Expected as "year-month" with a 1-based month; empty keeps the picker's own default.
     */
    private String mInitDate = "";

    public void setData(String mInitDate) {
        this.mInitDate = mInitDate;
    }
    public TimeDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);//设置显示中心
        setCanceledOnTouchOutside(true);//设置可以触摸屏幕关闭
        setContentView(R.layout.dialog_time);//设置显示的界面
        //找到cancle和确定控件，并设置内容
        TextView cancle = findViewById(2131364292);
        TextView submit = findViewById(2131364897);
        DatePicker datePicker = findViewById(R.id.date_picker);
        // Hides the day column before the picker is preset, so only year and month can be picked.
        hideDay(datePicker);
        try {
            if (!mInitDate.isEmpty()) {
                // Month 3 in the string becomes DatePicker index 2, and the day is fixed at 1
                // because it is hidden.
                datePicker.init(Integer.parseInt(mInitDate.split("-")[0]),
                        Integer.parseInt(mInitDate.split("-")[1]) - 1, 1, null);
            }
        } catch (Exception e) {

        }
        submit.setOnClickListener((v) -> {
            // getMonth is 0-based, so index 2 gives 3 and is padded to "03"; months 10 to 12 are
            // not padded.
            callback.submit("" + datePicker.getYear() +
                    "-" + (datePicker.getMonth() + 1 < 10 ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1)));
        });
        cancle.setOnClickListener((v) -> {
            dismiss();
        });
    }

    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }

    public interface onSubmitCallback {
        void submit(String time);
    }


    /**
     * On API 21 and later it hides the platform view with the system id "day". Older pickers are
     * searched by reflection for the field mDaySpinner or mDayPicker. If anything fails, the
     * exception is printed and the day column stays visible.
     */
    private   void hideDay(DatePicker mDatePicker){
        try{
            int daySpinnerId = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
                // getIdentifier returns 0 when the platform has no such id, and then nothing is
                // hidden.
                if (daySpinnerId != 0) {
                    View daySpinner = mDatePicker.findViewById(daySpinnerId);
                    if (daySpinner != null) {
                        daySpinner.setVisibility(View.GONE);
                    }
                }
            }else {
                Field[] f = mDatePicker.getClass().getDeclaredFields();
                for (Field datePickerf : f) {
                    if ("mDaySpinner".equals(datePickerf.getName()) || ("mDayPicker").equals(datePickerf.getName())) {
                        datePickerf.setAccessible(true);
                        Object dayPicker = new Object();
                        try {
                            dayPicker = datePickerf.get(mDatePicker);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        ((View) dayPicker).setVisibility(View.GONE);
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
