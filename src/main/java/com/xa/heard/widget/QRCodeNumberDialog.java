/*
 * A dialog that shows a title and a number in the dialog_qr_tip layout, with one confirm button.
 * An empty or null title falls back to a string resource, while the number is shown as given.
 */
package com.xa.heard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xa.heard.R;

/**
 * 扫到无法跳转的二维码时显示它的编号；点确定回调 OnConfirmClickListener
 */
public class QRCodeNumberDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private final String mTitle;
    private final String mNumber;
    private final OnConfirmClickListener mListener;

    public QRCodeNumberDialog(Context context, String title, String number, OnConfirmClickListener listener) {
        super(context);
        mTitle = title;
        mNumber = number;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_tip);
        // Not cancelable, so back and outside taps do nothing and confirm is the only way to close
        // it.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_qr_title)).setText(TextUtils.isEmpty(mTitle)
                ? getContext().getString(R.string.qr_code_number_title) : mTitle);
        ((TextView) findViewById(R.id.tv_qr_content)).setText(mNumber);
        findViewById(R.id.tv_qr_confirm).setOnClickListener(v -> {
            // The dialog is already closing when the listener, if any, is told.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }
}
