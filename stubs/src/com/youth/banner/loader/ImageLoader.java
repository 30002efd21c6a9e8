// Stand-in for the image loader of the Banner 1.x library (not served; the served 2.x has another
// API): the banner asks it for each page's view and hands it the image to show there.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    /** Shows path (a URL, file or resource the loader understands) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }
}
