/*
 * Shows a centered confirm dialog whose title and info text come from setTitle and setInfo, or the
 * placeholders "title" and "info" when those were not called. Confirm calls the callback, while
 * cancel and close both just dismiss.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xa.heard.R;

public class NetworkDialog extends Dialog {
    onSubmitCallback callback;
    String info = "info";
    String title = "title";
    /**
     * Uses the same audio-dialog theme as the other centered dialogs here.
     */
    public NetworkDialog(Context context) { super(context, R.style.Theme_AudioDialog); }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_network);
        TextView mInfo = (TextView) findViewById(R.id.network_dialog_info);
        // Texts are copied into the views only here, so the setters must be called before the
        // dialog is first shown.
        mInfo.setText(info);
        TextView mTitle = (TextView) findViewById(R.id.network_dialog_title);
        mTitle.setText(title);
        // 确定连接
        findViewById(R.id.network_dialog_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { callback.submit(); }
        });
        // 取消连接
        findViewById(R.id.network_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });
        // 关闭连接弹窗
        findViewById(R.id.network_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { dismiss(); }
        });

    }
    /**
     * 注入网络信息。
     */
    public void setInfo(String ssid){info = ssid;}
    /**
     * Takes a String, so calls with a String land here rather than in
     * Dialog.setTitle(CharSequence); it only stores the text for the title view and does not set
     * the window title.
     */
    public void setTitle(String title){this.title = title;}
    // 自定义弹窗接口
    public interface onSubmitCallback { void submit(); }
    public void setCallback(onSubmitCallback callback) { this.callback = callback; }
}
