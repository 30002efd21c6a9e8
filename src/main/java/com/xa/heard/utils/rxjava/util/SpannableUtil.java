/*
 * Builds styled text for TextViews. One helper colours the first three characters; the other
 * places a clickable image over a leading space and sends taps on it to a listener.
 */
package com.xa.heard.utils.rxjava.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

public class SpannableUtil {

    /**
     * 使前三个字符蓝色显示
     * @param content
     * @param tv
     */
    public static void setFreeSpan(String content,TextView tv) {
        SpannableString string = new SpannableString(content);
        //着色的字符数
        int length = 3;
        //设置蓝色字体颜色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#00a2e9"));
        // Content shorter than three characters makes setSpan throw IndexOutOfBoundsException.
        string.setSpan(span, 0, length, 0);
        tv.setText(string);

    }

    /**
     * start and end index into the text after the leading space is added, so 0 and 1 cover just
     * the space. The drawable is stretched to maxWidth by maxHeight rather than scaled in
     * proportion.
     */
    public static void setClickableImageText(TextView textView, String text, Drawable picture, int maxWidth, int maxHeight, int start, int end, View.OnClickListener imageClickListener) {
        //前置空格作为图片的占位
        SpannableString spannableString = new SpannableString(" " + text);
        picture.setBounds(0, 0, maxWidth, maxHeight);
        ImageSpan imgSpan = new ImageSpan(picture);
        spannableString.setSpan(imgSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This span covers the same range as the image, so tapping the image calls the listener.
        // With a null listener, taps do nothing.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (imageClickListener != null) {
                    imageClickListener.onClick(widget);
                }
            }
        }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
