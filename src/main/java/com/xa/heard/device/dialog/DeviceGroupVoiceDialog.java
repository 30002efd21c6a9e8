/*
 * Shows a centered dialog with a volume slider from 0 to 100 and cancel and submit buttons. Submit
 * passes the slider's current value to the callback set through setCallback, and cancel simply
 * dismisses. The device group list and the value at touch start are stored but not used in the
 * shown code.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.xa.heard.R;
import com.xa.heard.model.bean.databasebean.DevicesBean;

import java.util.ArrayList;

public class DeviceGroupVoiceDialog extends Dialog implements OnSeekChangeListener {

    //自定义dialog的接口
    onSubmitCallback callback;
    /**
     * Slider value recorded when a drag begins.
     */
    private float start = 0;
    private ArrayList<DevicesBean> devicegroups;

    public DeviceGroupVoiceDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        // A tap outside the dialog dismisses it, just like cancel does.
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_devicegroup_listen);
        TextView cancel = (TextView) findViewById(R.id.devicegroup_listen_cancel);
        TextView submit = (TextView) findViewById(R.id.devicegroup_listen_submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        IndicatorSeekBar seekBar = (IndicatorSeekBar) findViewById(R.id.devicegroup_listen_seekbar);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit does not dismiss the dialog; the callback decides whether to close it.
                // The callback must be set before the user can press submit.
                callback.submit(seekBar.getProgress());
            }
        });
        // The maximum is set to 100, so the value reported on submit is at most 100.
        seekBar.setMax(100);
        seekBar.setOnSeekChangeListener(this);
    }

    public void setDeviceGroupList(ArrayList<DevicesBean> devicegroups){
        this.devicegroups = devicegroups;
    }

    @Override
    public void onSeeking(SeekParams seekParams) { }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
        // Stores the value from before the drag, replacing any earlier one.
        start = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) { }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public interface onSubmitCallback {
        /**
         * Receives the slider value chosen when submit is pressed.
         */
        void submit(int progress);
    }
    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }
}
