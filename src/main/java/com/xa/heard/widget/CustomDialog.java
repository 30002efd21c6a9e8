/*
 * A titleless two-button confirm dialog showing an optional message. The confirm button closes it
 * with cancel() and then calls mConfirmListener; the cancel button dismisses it, finishes the host
 * Activity only when isFinish is true, and calls mCancelListener. The first back press is
 * swallowed and routed to the same finish check.
 */
package com.xa.heard.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xa.heard.R;

public class CustomDialog extends Dialog {

    private Context context;
    private String alert;
    private boolean isFinish = false;
    /**
     * With this constructor mCancelListener stays null, so the cancel button only dismisses and
     * runs the finish check.
     */
    public CustomDialog(Context context, String alert, OnConfirmClickListener listener) {
        super(context);
        this.context = context;
        this.alert = alert;
        mConfirmListener = listener;
    }
    public CustomDialog(Context context, String alert, OnConfirmClickListener listener1,OncancelClickListener listener2) {
        super(context);
        this.context = context;
        this.alert = alert;
        mConfirmListener = listener1;
        mCancelListener = listener2;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custorm);
        TextView tv_msg = findViewById(R.id.tv_msg);
        TextView tv_sure = findViewById(R.id.tv_sure);
        TextView tv_cancel = findViewById(R.id.tv_cancel);

        tv_sure.setOnClickListener(OnConfirmClickListener);
        tv_cancel.setOnClickListener(OncancelClickListener);

        // With a null alert the message view keeps whatever text the layout gives it.
        if (alert != null) {
            tv_msg.setText(alert);
        }
    }



    public OnConfirmClickListener mConfirmListener;
    public OncancelClickListener mCancelListener;
    private android.view.View.OnClickListener OnConfirmClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // cancel(), unlike dismiss(), also fires any OnCancelListener set on the dialog.
            cancel();
            if (mConfirmListener != null) {
                mConfirmListener.onClick();
            }
        }
    };

    private android.view.View.OnClickListener OncancelClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            isFinishActivity();
            if (mCancelListener != null) {
                mCancelListener.onClick();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns true without calling super, so the default back handling
        // does not run and only the finish check does; repeated presses fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isFinishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnConfirmClickListener {
        void onClick();
    }

    public interface OncancelClickListener {
        void onClick();
    }

    /**
     * The cast needs the constructor's context to be an Activity whenever isFinish is true.
     */
    private void isFinishActivity() {
        if (isFinish) {
            ((Activity) context).finish();
        }
    }
}
