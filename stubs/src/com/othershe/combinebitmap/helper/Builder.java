// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): loads each picture with
// Glide on a background thread (the placeholder where one fails), combines them with the layout
// manager and hands the result to the listener on the main thread.
package com.othershe.combinebitmap.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.othershe.combinebitmap.layout.WechatLayoutManager;
import com.othershe.combinebitmap.listener.OnProgressListener;

public class Builder {
    private final Context context;
    private WechatLayoutManager layoutManager = new WechatLayoutManager();
    private int placeholder;
    private String[] urls = new String[0];
    private int gap;
    private int gapColor = Color.WHITE;
    private int size = 100;
    private OnProgressListener listener;

    public Builder(Context context) {
        this.context = context;
    }

    /**
     * Only WechatLayoutManager fits here, while the library accepts any ILayoutManager, such as
     * DingLayoutManager.
     */
    public Builder setLayoutManager(WechatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public Builder setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Builder setUrls(String... urls) {
        this.urls = urls;
        return this;
    }

    /**
     * Used as pixels here, while the library takes the gap in dp.
     */
    public Builder setGap(int gap) {
        this.gap = gap;
        return this;
    }

    public Builder setGapColor(int gapColor) {
        this.gapColor = gapColor;
        return this;
    }

    /**
     * Used as pixels here, while the library's setSize takes dp and converts it.
     */
    public Builder setSize(int size) {
        this.size = size;
        return this;
    }

    public Builder setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
        return this;
    }

    public void build() {
        Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) listener.onStart();
        new Thread(() -> {
            int count = Math.min(urls.length, 9);
            Bitmap[] bitmaps = new Bitmap[count];
            int cell = Math.max(1, size / (count == 1 ? 1 : count <= 4 ? 2 : 3));
            for (int i = 0; i < count; i++) {
                try {
                    bitmaps[i] = Glide.with(context.getApplicationContext()).asBitmap().load(urls[i]).submit(cell, cell).get();
                } catch (Exception e) {
                    bitmaps[i] = placeholder == 0 ? null : BitmapFactory.decodeResource(context.getResources(), placeholder);
                }
            }
            Bitmap result = layoutManager.combine(size, gap, gapColor, bitmaps);
            main.post(() -> {
                if (listener != null) listener.onComplete(result);
            });
        }, "CombineBitmap").start();
    }
}
