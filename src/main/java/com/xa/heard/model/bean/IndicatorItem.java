/*
 * Holds one public, mutable select flag, first set by the constructor.
 */
package com.xa.heard.model.bean;

public class IndicatorItem {
    public boolean select;

    public IndicatorItem(boolean select) {
        this.select = select;
    }
}
