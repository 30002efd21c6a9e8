package com.xa.heard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xa.heard.R;

/**
 * Shows one message with a single confirm button; the dialog cannot be cancelled by back press or
 * outside touch, so the button is the only way out.
 */
public class AppTipDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private String mMessage;
    private int mMessageId;
    private Context mContext;


    /**
     * The text is kept in the arguments bundle so it survives the fragment being recreated.
     */
    public static AppTipDialog newInstance(String message) {
        AppTipDialog dialog = new AppTipDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialog.setArguments(bundle);

        return dialog;
    }

    public static AppTipDialog newInstance(int messageId) {
        AppTipDialog dialog = new AppTipDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("messageId", messageId);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one of the two keys is ever set, so the other reads back as null or 0.
        mMessage = getArguments().getString("message");
        mMessageId = getArguments().getInt("messageId");
        // Held as the context for the builder; it is null if the fragment is not attached to an
        // activity.
        mContext = getActivity();

        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // An empty or absent string falls back to the resource id when one was set; with the id
        // newInstance the string is always null, so the id is used.
        if (TextUtils.isEmpty(mMessage) && mMessageId != 0) {
            builder.setMessage(mMessageId);
        } else {
            builder.setMessage(mMessage);
        }
        builder.setPositiveButton(R.string.confirm, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each button only closes the dialog; nothing is reported back to the caller.
        switch (which) {
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;

        }
    }
}
