/*
 * An image view that loads images through Glide, either cropped to fill the view or fitted whole.
 * It shows itself in grayscale while pressed by adding a zero-saturation color filter and removing
 * it on release.
 */
package com.xa.heard.widget.scrollview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 封面图：按下时变灰；setImageUrl 裁剪铺满，setImageUrlFitCenter 按原比例完整显示
 */
public class GrayScaleImageView extends AppCompatImageView {

    public GrayScaleImageView(Context context) {
        super(context);
    }

    public GrayScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Center-crop scales the image to cover the whole view and trims whatever overflows.
        Glide.with(getContext()).load(url).apply(RequestOptions.centerCropTransform()).into(this);
    }

    public void setImageUrlFitCenter(String url) {
        Glide.with(getContext()).load(url).apply(RequestOptions.fitCenterTransform()).into(this);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (pressed) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 removes all color and leaves a grayscale image.
            matrix.setSaturation(0);
            setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            // Release clears every color filter on the view, not only the one added above.
            clearColorFilter();
        }
    }
}
