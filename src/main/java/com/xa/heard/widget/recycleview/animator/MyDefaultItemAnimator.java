/*
 * Keeps the default item animations but turns off change animations, so a changed item is redrawn
 * in place without a cross-fade.
 */
package com.xa.heard.widget.recycleview.animator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * 默认动画，但局部刷新（change）不做淡入淡出，避免刷新时闪烁
 */
public class MyDefaultItemAnimator extends DefaultItemAnimator {
    public MyDefaultItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
