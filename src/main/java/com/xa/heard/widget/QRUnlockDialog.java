/*
 * A dialog with a title, a message and one confirm button, sharing the dialog_qr_tip layout with
 * the number dialog. An empty or null title or content falls back to its own string resource.
 */
package com.xa.heard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.xa.heard.R;

/**
 * 扫防伪码解锁成功的提示；标题、内容为空时用默认文字，点确定回调 OnConfirmClickListener
 */
public class QRUnlockDialog extends Dialog {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private final String mTitle;
    private final String mContent;
    private final OnConfirmClickListener mListener;

    public QRUnlockDialog(Context context, String title, String content, OnConfirmClickListener listener) {
        super(context);
        mTitle = title;
        mContent = content;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_qr_tip);
        // Not cancelable, so back and outside taps leave it open until confirm is tapped.
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_qr_title)).setText(TextUtils.isEmpty(mTitle)
                ? getContext().getString(R.string.qr_unlock_title) : mTitle);
        ((TextView) findViewById(R.id.tv_qr_content)).setText(TextUtils.isEmpty(mContent)
                ? getContext().getString(R.string.qr_unlock_content) : mContent);
        findViewById(R.id.tv_qr_confirm).setOnClickListener(v -> {
            // Dismissed first, then the listener, if any, is told; a null listener just closes the
            // dialog.
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
    }
}
