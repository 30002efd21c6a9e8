/*
 * Shows one looping, five-row wheel in a bottom dialog for picking an entry from a list of labels
 * supplied by the caller. After construction, setFirstAndData fills the wheel and sets its start
 * position. The wheel listener keeps selectPosition current, and the confirm button passes it to
 * OnSelectListener before closing the dialog; getSelectIndex reads it directly.
 */
package com.xa.heard.widget.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.widget.dialog.BottomDialog;

import java.util.List;

/**
 * 选择滚轮
 */
public class WheelSelectDialog extends BottomDialog {

    private CycleWheelView wvScore;

    /**
     * Zero-based index into the label list given to setFirstAndData; starts at 0.
     */
    private int selectPosition = 0;

    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void onEnter(int position);
    }

    public WheelSelectDialog(Context context) {
        super(context);

        try {
            setContentView(R.layout.wheel_select_dialog);

            wvScore = (CycleWheelView) findViewById(R.id.cwv_score);

            TextView btnEnter = (TextView) findViewById(R.id.btn_enter);
            btnEnter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSelectListener != null) {
                        onSelectListener.onEnter(selectPosition);
                    }
                    dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this for chaining; any exception during setup is printed rather than thrown, which
     * leaves the wheel partly configured.
     */
    public WheelSelectDialog setFirstAndData(int selectPosition, List<String> mCityStrList){

        try {
            this.selectPosition = selectPosition;

            wvScore.setLabels(mCityStrList);

            try {
                wvScore.setWheelSize(5);
            } catch (CycleWheelView.CycleWheelViewException e) {
                e.printStackTrace();
            }

            wvScore.setCycleEnable(true);
            // set general features
            wvScore.setWheelItemLayout(R.layout.wheel_selected_lv_item, R.id.tv_type_label);

            // set data
            wvScore.setSelection(selectPosition);// set selected item
            wvScore.setAlphaGradual(0.6f);
            wvScore.setDivider(Color.parseColor("#dedede"), 2);
            wvScore.setSolid(Color.parseColor("#efeff4"), Color.parseColor("#efeff4"));
            wvScore.setLabelColor(Color.parseColor("#999999"));
            wvScore.setLabelSelectColor(Color.parseColor("#333333"));
            /**
             * 滚轮变换
             */
            wvScore.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String label) {
                    WheelSelectDialog.this.selectPosition = position;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * Returns the last stored position, whether it was set by setFirstAndData or by the wheel
     * listener.
     */
    public int getSelectIndex(){
        return selectPosition;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
