/*
 * Shows a centered confirmation dialog whose message has one colored stretch, with a cancel button
 * and a submit button. The setters only store values, and onCreate reads them once when the dialog
 * is first shown, so they must be called before show. Submit only calls the callback, while cancel
 * dismisses.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.AApplication;
import com.xa.heard.R;

public class TeacherToExamineDialog extends Dialog {
    onSubmitCallback callback;
    String tvleft = "tv_left";
    String left = AApplication.getTxtString(R.string.cancel);
    String right = "";
    /**
     * Start offset and length of the colored stretch; both 0 mean an empty span and no color.
     */
    int tv_l=0;
    int tv_r=0;
    public TeacherToExamineDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);//设置显示中心
        setCanceledOnTouchOutside(true);//设置可以触摸屏幕关闭
        setContentView(R.layout.dialog_teacher_toexamine);//设置显示的界面
        TextView tv_left=findViewById(R.id.tv_left);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tvleft);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(30,148,212));
        // The span runs from tv_l to tv_l + tv_r, so r is a length: for "abcdef" with l=2 and r=3
        // it colors "cde". setSpan throws if that end passes the text length.
        stringBuilder.setSpan(foregroundColorSpan, tv_l, tv_r + tv_l,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_left.setText(stringBuilder);
        //找到cancle和确定控件，并设置内容
        TextView cancle = findViewById(R.id.tv_cancle);
        cancle.setText(left);
        TextView submit = findViewById(R.id.tv_submit);
        submit.setText(right);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after submit, so the callback must dismiss it. A callback
                // must be set before the button is tapped.
                callback.submit();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 设置文字及其中高亮部分的起始位置和长度
     *
     * @param tvleft
     */
    public void setTvLeft(String tvleft,int l,int r) {
        this.tvleft = tvleft;
        this.tv_l=l;
        this.tv_r=r;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }

    public interface onSubmitCallback {
        void submit();
    }
}
