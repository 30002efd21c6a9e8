// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served): the bubble above the thumb,
// whose content is the layout given by app:isb_indicator_content_layout.
package com.warkiz.widget;

import android.view.View;

public class Indicator {
    private final View contentView;

    Indicator(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }
}
