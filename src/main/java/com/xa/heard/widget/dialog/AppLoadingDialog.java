/*
 * Shows a bare spinning progress bar in a dialog with a transparent window background. Cancelling
 * is turned off on the fragment and for touches outside the dialog, so the back key and outside
 * taps leave it open until the host dismisses it.
 */
package com.xa.heard.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

/**
 * 加载中对话框：只有一个转圈，不能被返回键或点外面取消，由页面 dismiss
 */
public class AppLoadingDialog extends DialogFragment {

    public static AppLoadingDialog newInstance() {
        return new AppLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the fragment so it also covers the dialog it creates; this is what blocks the
        // back key.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(new ProgressBar(requireContext()));
        if (dialog.getWindow() != null) {
            // Removes the default window frame so only the progress ring shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
