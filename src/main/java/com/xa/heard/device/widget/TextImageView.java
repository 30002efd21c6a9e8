/*
 * A compound view that inflates a layout into itself, holding one text and one image child. The
 * two-argument constructor also applies XML attributes for the image, text color and text.
 * setCheck and setUnCheck switch the background, text color and icon between selected and
 * unselected looks.
 */
package com.xa.heard.device.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xa.heard.R;

public class TextImageView extends RelativeLayout {
    TextView tv;
    ImageView img;
    View view;
    public TextImageView(Context context) {
        super(context);
        initData(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
        initAttr(attrs, context);
    }


    void initData(Context context) {
        // Inflating with this as the root attaches the layout and returns the root, so view is
        // this widget and a background set on it covers the whole control.
        view = LayoutInflater.from(context).inflate(R.layout.widget_text_image, this);
        tv = view.findViewById(R.id.text);
        img = view.findViewById(R.id.image);
    }

    void initAttr(AttributeSet attrs, Context context) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextImageView, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            // Attributes whose string value is null are skipped before the switch.
            if (typedArray.getString(index) == null) {
                continue;
            }
            // 0: 图片 1: 文字颜色 2: 文字
            switch (typedArray.getIndex(i)) {
                case 0:
                    img.setImageResource(typedArray.getResourceId(index, -1));
                    break;
                case 1:
                    tv.setTextColor(typedArray.getColor(index, Color.WHITE));
                    break;
                case 2:
                    tv.setText(typedArray.getString(index));
                    break;
            }
        }
        // Hands the TypedArray back to the system pool; it must not be read after this.
        typedArray.recycle();
    }

    //赋值
    public void setText(String text) {
        tv.setText(text);
    }

    //选中
    public void setCheck(int imgRes) {
        tv.setTextColor(Color.parseColor("#FFFFFF"));
        view.setBackgroundResource(R.drawable.item_blue_5);
        img.setImageResource(imgRes);
    }

    //未选中
    public void setUnCheck(int imgRes) {
        tv.setTextColor(Color.parseColor("#999999"));
        view.setBackgroundResource(R.drawable.item_grey_5);
        img.setImageResource(imgRes);
    }
}
