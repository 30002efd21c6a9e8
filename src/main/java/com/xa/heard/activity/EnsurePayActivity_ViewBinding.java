/*
 * Binds EnsurePayActivity's view fields to views in its layout and routes clicks on five
 * payment-screen views to onViewClicked, each through ButterKnife's DebouncingOnClickListener.
 * unbind() clears those fields and listeners again, and may run only once.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class EnsurePayActivity_ViewBinding implements Unbinder {
    private EnsurePayActivity target;

    /**
     * Each click-target view is kept here so that unbind can remove its listener even after the
     * activity field is nulled.
     */
    private View llHaPayView;
    private View tvUptoView;
    private View mBtEnsurePayView;
    private View llWechatPayView;
    private View llAlipayView;

    /**
     * Uses the window's decor view as the search root, so setContentView must already have run, as
     * it does in initData before ButterKnife.bind.
     */
    public EnsurePayActivity_ViewBinding(EnsurePayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each findRequired lookup throws when its id is missing from the layout or has the wrong
     * type. The quoted description names the field or method in that error.
     */
    public EnsurePayActivity_ViewBinding(final EnsurePayActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.tvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'tvTitleName'", TextView.class);
        target.tvCostTing = Utils.findRequiredViewAsType(source, R.id.tv_cost_ting, "field 'tvCostTing'", TextView.class);
        // This row is both a field and a click target, so one lookup serves both the cast and the
        // listener.
        View view = Utils.findRequiredView(source, R.id.ll_ha_pay, "field 'llHaPay' and method 'onViewClicked'");
        target.llHaPay = Utils.castView(view, R.id.ll_ha_pay, "field 'llHaPay'", LinearLayout.class);
        llHaPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_upto, "field 'tvUpto' and method 'onViewClicked'");
        target.tvUpto = Utils.castView(view, R.id.tv_upto, "field 'tvUpto'", TextView.class);
        tvUptoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvRestTingbi = Utils.findRequiredViewAsType(source, R.id.tv_rest_tingbi, "field 'tvRestTingbi'", TextView.class);
        target.ivChooseHaPay = Utils.findRequiredViewAsType(source, R.id.iv_choose_ha_pay, "field 'ivChooseHaPay'", ImageView.class);
        target.ivChooseWechatPay = Utils.findRequiredViewAsType(source, R.id.iv_choose_wechat_pay, "field 'ivChooseWechatPay'", ImageView.class);
        target.ivChooseAlipay = Utils.findRequiredViewAsType(source, R.id.iv_choose_alipay, "field 'ivChooseAlipay'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.bt_ensure_pay, "field 'mBtEnsurePay' and method 'onViewClicked'");
        target.mBtEnsurePay = Utils.castView(view, R.id.bt_ensure_pay, "field 'mBtEnsurePay'", Button.class);
        mBtEnsurePayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The WeChat and Alipay rows have no fields; they are bound only as click targets.
        view = Utils.findRequiredView(source, R.id.ll_wechat_pay, "method 'onViewClicked'");
        llWechatPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_alipay, "method 'onViewClicked'");
        llAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a second unbind call throw instead of touching views that
        // were already released.
        EnsurePayActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleBar = null;
        target.ivHead = null;
        target.tvTitleName = null;
        target.tvCostTing = null;
        target.llHaPay = null;
        target.tvUpto = null;
        target.tvRestTingbi = null;
        target.ivChooseHaPay = null;
        target.ivChooseWechatPay = null;
        target.ivChooseAlipay = null;
        target.mBtEnsurePay = null;

        llHaPayView.setOnClickListener(null);
        llHaPayView = null;
        tvUptoView.setOnClickListener(null);
        tvUptoView = null;
        mBtEnsurePayView.setOnClickListener(null);
        mBtEnsurePayView = null;
        llWechatPayView.setOnClickListener(null);
        llWechatPayView = null;
        llAlipayView.setOnClickListener(null);
        llAlipayView = null;
    }
}
