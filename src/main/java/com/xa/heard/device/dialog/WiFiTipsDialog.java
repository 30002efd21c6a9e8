/*
 * Shows a centered tips dialog with a title, a message and up to two buttons. The message can
 * carry one colored stretch. The setters only store values, and onCreate reads them once when the
 * dialog is first shown, so they must be called before show. Cancel runs an optional left callback
 * and then dismisses, while submit only runs its callback.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.AApplication;
import com.xa.heard.R;

public class WiFiTipsDialog extends Dialog {
    onSubmitCallback callback;
    onLeftSubmitCallback leftCallback;

    /**
     * Character offsets into info; the end is exclusive, so 2 and 5 color characters 2 to 4.
     */
    private int highLightStart = 0;
    private int highLightEnd = 0;
    private boolean isHighLight = false;
    private boolean isOneButton = false;

    /**
     * These placeholders are shown unless setInfo and setTitle are called.
     */
    String info = "info";
    String title = "title";
    String left = AApplication.getTxtString(R.string.cancel);
    String right = "";

    /**
     * Controls the cancel button and the divider next to it together.
     */
    private Boolean mLeftVisibility = true;

    public WiFiTipsDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);//设置显示中心
        setCanceledOnTouchOutside(true);//设置可以触摸屏幕关闭
        setContentView(R.layout.dialog_tips);//设置显示的界面
        //找到info title cancle和确定控件，并设置内容
        TextView infoTv = findViewById(R.id.tv_info);
        infoTv.setText(info);
        TextView titleTv = findViewById(R.id.tv_title);
        titleTv.setText(title);
        TextView cancle = findViewById(R.id.tv_cancle);
        cancle.setText(left);
        cancle.setVisibility(mLeftVisibility?View.VISIBLE:View.GONE);
        View lineLeft = findViewById(R.id.line_left);
        lineLeft.setVisibility(mLeftVisibility?View.VISIBLE:View.GONE);

        TextView submit = findViewById(R.id.tv_submit);
        submit.setText(right);
        View lineView = findViewById(R.id.line_view);

        // One-button mode hides submit and both dividers, overriding the left divider's visibility
        // set just above, so only cancel can remain.
        if (isOneButton){
            submit.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            lineLeft.setVisibility(View.GONE);
        }

        submit.setOnClickListener((v) -> {
            // The dialog stays open after submit, so the callback must dismiss it. A callback must
            // be set before the button is tapped.
            callback.submit();
        });

        cancle.setOnClickListener((v) -> {
            if(leftCallback!=null){
                leftCallback.submit();
            }
            // Dismisses whether or not a left callback was set, after that callback runs.
            dismiss();
        });
        if(isHighLight){
            // Replaces the plain text set above with a styled copy of the same string.
            initShowData(info, infoTv);
        }
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setRight(String right) {
        this.right = right;
    }

    /**
     * 设置高亮显示的范围
     * @param highLightStart 起始位置
     * @param highLightEnd 结束位置
     */
    public void setHighLightScope(int highLightStart,int highLightEnd,boolean isHighLight){
     this.highLightStart = highLightStart;
     this.highLightEnd = highLightEnd;
     this.isHighLight = isHighLight;
    }
    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }

    public void setLeftSubmitCallback(onLeftSubmitCallback leftcallback) {
        this.leftCallback = leftcallback;
    }

    public void setLeftVisibility(Boolean show) {
        this.mLeftVisibility = show;
    }

    /**
     * 设置按钮是否只显示一个
     */
    public void setShowAtOntButton(boolean isShow){
        isOneButton =isShow;
    }

    /**
     * 处理中间需要高亮的文字
     * @param infoStr
     * @param infoTv
     */
    private void initShowData(String infoStr, TextView infoTv) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(infoStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(30,148,212));
        // setSpan throws if highLightEnd passes the text length or comes before highLightStart.
        stringBuilder.setSpan(foregroundColorSpan, highLightStart,highLightEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The link movement method lets any clickable spans in the text receive taps.
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());
        infoTv.setText(stringBuilder);
        // A fully transparent highlight keeps a tapped span from showing a colored background.
        infoTv.setHighlightColor(Color.parseColor("#00000000"));
    }
    public interface onSubmitCallback {
        void submit();
    }
    public interface onLeftSubmitCallback {
        void submit();
    }
}
