package com.xa.heard.widget.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennetra.utillib.permission.PermissionHelper;
import com.xa.heard.R;
import com.xa.heard.ui.special.activity.CaptureHmsActivity;

/**
 * Bluetooth status dialog whose bind and cancel buttons stay hidden until showBtn is called.
 */
public class BleDialog extends DialogFragment {
    View view;
    TextView stateText;
    TextView bindDevice;
    TextView cancel;
    /**
     * Starts empty so the first setText never receives null.
     */
    String state = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_WifiDialog);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_ble, container, false);
        stateText = view.findViewById(R.id.ble_state);
        bindDevice = view.findViewById(R.id.ble_bind);
        cancel = view.findViewById(R.id.ble_cancel);
        // Both buttons start hidden; showBtn reveals them once the view exists.
        bindDevice.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        // Applies any state set before the view was created.
        stateText.setText(state);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        bindDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scan screen only after camera permission is granted; a refusal does
                // nothing.
                PermissionHelper.launchCamera(getActivity(), new PermissionHelper.RequestPermission() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        Intent intent = new Intent(getActivity(), CaptureHmsActivity.class);
                        startActivity(intent);
                    }
                    @Override
                    public void onRequestPermissionFailure() {

                    }
                });
            }
        });

        return view;
    }
    /**
     * May be called before or after the view is created; the field keeps the value for
     * onCreateView.
     */
    public void setState(String state){
        this.state = state;
        if(stateText!=null){
            stateText.setText(state);
        }

    }
    /**
     * Does nothing if called before onCreateView, and the buttons stay hidden in that case.
     */
    public void showBtn(){
        if(bindDevice!=null&&cancel!=null){
            bindDevice.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
        }
    }
}
