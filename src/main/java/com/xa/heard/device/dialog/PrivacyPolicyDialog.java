/*
 * Shows the privacy policy notice with part of its text coloured and clickable, opening the policy
 * page. The text is read from resources when the dialog is constructed. onCreate wires the back
 * and agree buttons to the callback and then builds the styled text. Neither button dismisses the
 * dialog itself, so the callback owns what happens next and must be set before either is pressed.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.utils.LoadUrlUtils;

public class PrivacyPolicyDialog extends Dialog{

    private final Context mContext;
    private final String mData   ;

    onSubmitCallback callback;
    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
        mContext = context;
        // Fixed at construction, so the text uses the language active when the dialog object was
        // created.
        mData = AApplication.getTxtString(R.string.privacy_policy_info_new);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_privacy_policy_layout);
        //实例化控件
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        Button button_back = (Button) findViewById(R.id.button_back);
        Button button_submit = (Button) findViewById(R.id.button_submit);
        button_back.setOnClickListener(v -> callback.back());
        button_submit.setOnClickListener(v -> {callback.submit();});
        initShowData(mData,tv_content);
    }
    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }
    private void initShowData(String mData, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(mData);
        // 第一个颜色改变
        ForegroundColorSpan political = new ForegroundColorSpan(Color.rgb(30,148,212));
        // The end index is exclusive, so characters 48 through 57, ten in all, are coloured; the
        // resource text must be at least 58 characters long or setSpan throws. EXCLUSIVE_INCLUSIVE
        // also extends the span over text inserted at its end.
        builder.setSpan(political, 48,58 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // 第一个特殊字符的点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                LoadUrlUtils.openPrivacyPolicy(mContext);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Repeats the colour because a ClickableSpan draws over the foreground span;
                // turning off the underline keeps the link looking like plain coloured text.
                ds.setColor(Color.rgb(30,148,212));
                ds.setUnderlineText(false); //去掉下划线
            }
        };
        builder.setSpan(clickableSpan, 48,58 , Spanned.SPAN_EXCLUSIVE_INCLUSIVE); //设置点击事件
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
        // Fully transparent highlight, so tapping the link shows no selection background.
        tv.setHighlightColor(Color.parseColor("#00000000"));
    }
    // 自定义弹窗接口
    public interface onSubmitCallback {
        /**
         * Called by the agree button.
         */
        void submit();
        /**
         * Called by the back button.
         */
        void back();
    }
}
