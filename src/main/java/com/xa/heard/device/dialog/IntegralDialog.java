/*
 * Shows a centered dialog with one image and a close button. The image is the resource id given to
 * setIntegralShowBg, or a default image when none was set, so that setter must be called before
 * the dialog is first shown.
 */
package com.xa.heard.device.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xa.heard.R;

public class IntegralDialog extends Dialog{

    /**
     * 0 means "use the default image"; any other value is used as a drawable resource id.
     */
    private int bg_id = 0;

    public IntegralDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setGravity(Gravity.CENTER);
        this.setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_integral_layout);
        //实例化控件
        TextView close = (TextView) findViewById(R.id.tv_integral_close);
        ImageView iv = findViewById(R.id.img_integral);
        // 关闭dialog
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Read only here in onCreate, so a later call to setIntegralShowBg does not change an
        // image already shown.
        iv.setBackgroundResource(bg_id==0?R.mipmap.dialog_integral_4:bg_id);
    }
    public void setIntegralShowBg(int id) {
        bg_id = id;
    }
}
