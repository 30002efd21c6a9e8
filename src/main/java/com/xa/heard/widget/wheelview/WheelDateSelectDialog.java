/*
 * Shows three wheels in a bottom dialog for choosing a year, a month and a day, and reports only
 * the chosen positions, not the values. The caller builds the three label lists and passes them
 * with starting positions to setFirstAndData, which must run after construction. Each wheel
 * listener stores its position in a shared field that the confirm button reads. The month listener
 * also rebuilds the day labels so their count matches the month, and it uses the year wheel's
 * current position to handle February.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.widget.dialog.BottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期选择滚轮
 */
public class WheelDateSelectDialog extends BottomDialog {

    private CycleWheelView wvYear;
    private CycleWheelView wvMonth;
    private CycleWheelView wvDay;

    /**
     * Zero-based wheel positions, not calendar values; they are passed unchanged to
     * OnDateSelectListener.
     */
    private int selectYearPosition = 0;
    private int selectMonthPosition = 0;
    private int selectDayPosition = 0;

    private OnDateSelectListener onSelectListener;

    public interface OnDateSelectListener {
        /**
         * Receives the three positions as stored at confirm time; turning them into a date is left
         * to the caller.
         */
        void onEnter(int selYearPosition, int selMonthPosition, int selDayPosition);
    }

    public WheelDateSelectDialog(Context context) {
        super(context);

        try {
            setContentView(R.layout.wheel_date_select_dialog);

            wvYear = (CycleWheelView) findViewById(R.id.cwv_year);
            wvMonth = (CycleWheelView) findViewById(R.id.cwv_month);
            wvDay = (CycleWheelView) findViewById(R.id.cwv_day);

            TextView btnEnter = (TextView) findViewById(R.id.btn_enter);
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        onSelectListener.onEnter(selectYearPosition, selectMonthPosition, selectDayPosition);
                    }
                    dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * full, selected and income are the starting year, month and day positions, and the three
     * lists hold their labels. Every wheel gets five rows and looping, and the method returns this
     * for chaining; any exception is printed and leaves setup partial.
     */
    public WheelDateSelectDialog setFirstAndData(int full, int selected, int income,
                                                 ArrayList<String> fullList,
                                                 ArrayList<String> selectedList,
                                                 ArrayList<String> incomeList){

        try {
            this.selectYearPosition = full;
            this.selectMonthPosition = selected;
            this.selectDayPosition = income;

            wvYear.setLabels(fullList);
            wvMonth.setLabels(selectedList);
            wvDay.setLabels(incomeList);

            try {
                // Five rows whatever the list length; a CycleWheelViewException is printed and the
                // rest of setup continues.
                wvYear.setWheelSize(5);
                wvMonth.setWheelSize(5);
                wvDay.setWheelSize(5);
            } catch (CycleWheelView.CycleWheelViewException e) {
                e.printStackTrace();
            }

            wvYear.setCycleEnable(true);
            // set general features
            wvYear.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvYear.setSelection(full);// set selected item
            wvYear.setAlphaGradual(0.6f);
            wvYear.setDivider(Color.parseColor("#dedede"), 2);
            wvYear.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvYear.setLabelColor(Color.parseColor("#999999"));
            wvYear.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * set callback
             */
            wvYear.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    // Changing the year does not rebuild the day labels; February's length is
                    // recalculated only when the month wheel reports a selection.
                    selectYearPosition = position;
                }
            });

            wvMonth.setCycleEnable(true);
            // set general features
            wvMonth.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvMonth.setSelection(selected);// set selected item
            wvMonth.setAlphaGradual(0.6f);
            wvMonth.setDivider(Color.parseColor("#dedede"), 2);
            wvMonth.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvMonth.setLabelColor(Color.parseColor("#999999"));
            wvMonth.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * set callback
             */
            wvMonth.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    // The day labels are rebuilt from scratch on each month change as 1 to 31,
                    // then cut down with subList.
                    selectMonthPosition = position;
                    // Months, counted from 1, that get all 31 day labels; position + 1 converts
                    // the zero-based month position to this numbering.
                    int[] thirtyOneDay = new int[]{1, 3, 5, 7, 8, 10, 12};
                    List<String> labels = new ArrayList<String>();
                    for (int i = 0; i < 31; i++) {
                        labels.add((i + 1) + "");
                    }
                    if (position + 1 == 2) {  // 2月特殊处理
                        // The year is taken as wheel position plus 1917, so the year labels must
                        // start at 1917. In a leap year February gets 29 days; otherwise it gets
                        // 28 days.
                        if (((wvYear.getSelection() + 1917) % 4 == 0 && (wvYear.getSelection() + 1917) % 100 != 0)
                                || (wvYear.getSelection() + 1917) % 400 == 0) { // 选中年份能被4整除
                            // Example: year position 83 gives 2000, which is divisible by 400, so
                            // 29 labels are shown; position 183 gives 2100, which is divisible by
                            // 100 but not by 400, so the else branch shows 28.
                            wvDay.reFreshLabels(labels.subList(0, 29));
                            // 滚动的位置大于当前设置的时间，就将重置为第一位
                            if (wvDay.getSelection() > 28) {
                                wvDay.setSelection(0);
                            } else {
                                // Otherwise the last stored day position is restored after the
                                // labels change.
                                wvDay.setSelection(selectDayPosition);
                            }
                        } else {
                            wvDay.reFreshLabels(labels.subList(0, 28));
                            // Index 27 is day 28, the last of 28 labels, so any later index resets
                            // to the first day.
                            if (wvDay.getSelection() > 27) {
                                wvDay.setSelection(0);
                            } else {
                                wvDay.setSelection(selectDayPosition);
                            }
                        }
                    } else {    // 判断为31天
                        // Linear search through the seven 31-day months; a match shows all 31
                        // labels and returns, which skips the 30-day handling below.
                        for (int i = 0; i < thirtyOneDay.length; i++) {
                            if (position + 1 == thirtyOneDay[i]) {
                                wvDay.reFreshLabels(labels);
                                wvDay.setSelection(selectDayPosition);
                                return;
                            }
                        }
                        // 均不满足，则为30天
                        wvDay.reFreshLabels(labels.subList(0, 30));
                        // Only index 30 can fall outside 30 labels, because the day wheel held at
                        // most 31 labels before this change.
                        if (wvDay.getSelection() == 30) { // 当前选中第31天时，重置为第一位
                            wvDay.setSelection(0);
                        } else {
                            wvDay.setSelection(selectDayPosition);
                        }
                    }
                }
            });

            wvDay.setCycleEnable(true);
            // set general features
            wvDay.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvDay.setSelection(income);// set selected item
            wvDay.setAlphaGradual(0.6f);
            wvDay.setDivider(Color.parseColor("#dedede"), 2);
            wvDay.setSolid(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
            wvDay.setLabelColor(Color.parseColor("#999999"));
            wvDay.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * set callback
             */
            wvDay.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    // The month listener also restores this value after it relabels the day wheel.
                    selectDayPosition = position;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public void setOnSelectListener(OnDateSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
