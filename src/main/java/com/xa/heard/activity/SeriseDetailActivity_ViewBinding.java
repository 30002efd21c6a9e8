/*
 * Connects a SeriseDetailActivity to the views of its layout. The constructor looks up each
 * required view under the given source view and stores it in the activity's fields. It also
 * attaches debounced click listeners, and every one of them forwards to the activity's single
 * onViewClicked method. The eleven clicked views are also kept in this object's own fields so that
 * unbind can later detach their listeners. unbind may run only once: it leaves the activity's view
 * fields and this object's references null, and a second call throws.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.BottomMenu;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.scrollview.GrayScaleImageView;
import com.xa.heard.widget.scrollview.MyScrollView;

/**
 * The type parameter lets a subclass of SeriseDetailActivity be bound with this class. target is
 * protected, so subclasses of this binder reach the same activity.
 */
public class SeriseDetailActivity_ViewBinding<T extends SeriseDetailActivity> implements Unbinder {
    protected T target;
    /**
     * Each of these fields holds a view that got a click listener in the constructor. They exist
     * so unbind can remove that listener. For the five views bound only for clicks, the activity
     * keeps no field, so these are the only references to them.
     */
    private View view2131298097;
    private View view2131298210;
    private View view2131297000;
    private View view2131297135;
    private View view2131297220;
    private View view2131297918;
    private View view2131296760;
    private View view2131297125;
    private View view2131296399;
    private View view2131297011;
    private View view2131298124;

    @UiThread
    public SeriseDetailActivity_ViewBinding(final T target, View source) {
        // Kept so unbind clears the fields of this same activity. A null value here is also how
        // unbind detects that it already ran.
        this.target = target;

        // The string argument only names the field in the library's error message. It does not
        // change which view is found.
        target.mRlTopImg = Utils.findRequiredViewAsType(source, R.id.rl_top_img, "field 'mRlTopImg'", RelativeLayout.class);
        target.mLlMultiChoose = Utils.findRequiredViewAsType(source, R.id.ll_multi_choose, "field 'mLlMultiChoose'", LinearLayout.class);
        target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
        target.mIvSeriseImg = Utils.findRequiredViewAsType(source, R.id.iv_serise_img, "field 'mIvSeriseImg'", GrayScaleImageView.class);
        target.mRcSeriseAudioList = Utils.findRequiredViewAsType(source, R.id.rc_serise_audio_list, "field 'mRcSeriseAudioList'", RecyclerView.class);
        target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", CheckBox.class);
        // A clickable view with an activity field is first found as a plain View and kept in this
        // object. It is then cast for the activity field, so the field and the listener refer to
        // the same object.
        view2131298097 = Utils.findRequiredView(source, R.id.tv_play_all, "field 'mTvPlayAll' and method 'onViewClicked'");
        target.mTvPlayAll = Utils.castView(view2131298097, R.id.tv_play_all, "field 'mTvPlayAll'", TextView.class);
        // The listener captures target, so the view references the activity until unbind removes
        // it. The debouncing base class ignores further clicks that arrive before clicking is
        // re-enabled on the main thread. A quick double tap therefore reaches onViewClicked once.
        view2131298097.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             // All eleven listeners call this same method with the clicked view. onViewClicked
             // must therefore tell the sources apart from that view argument.
             target.onViewClicked(p0);
            }
        });
        target.bottomMenu = Utils.findRequiredViewAsType(source, R.id.bottomMenu, "field 'bottomMenu'", BottomMenu.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
        view2131298210 = Utils.findRequiredView(source, R.id.tv_select_all, "field 'mTvSelectAll' and method 'onViewClicked'");
        target.mTvSelectAll = Utils.castView(view2131298210, R.id.tv_select_all, "field 'mTvSelectAll'", TextView.class);
        view2131298210.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             target.onViewClicked(p0);
            }
        });
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
        view2131297000 = Utils.findRequiredView(source, R.id.iv_play_all, "field 'mIvPlayAll' and method 'onViewClicked'");
        target.mIvPlayAll = Utils.castView(view2131297000, R.id.iv_play_all, "field 'mIvPlayAll'", ImageView.class);
        view2131297000.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             target.onViewClicked(p0);
            }
        });
        target.mSvContent = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mSvContent'", MyScrollView.class);
        target.mLlRes = Utils.findRequiredViewAsType(source, R.id.ll_res, "field 'mLlRes'", LinearLayout.class);
        target.mLlTable = Utils.findRequiredViewAsType(source, R.id.ll_table, "field 'mLlTable'", LinearLayout.class);
        target.mRlWebView = Utils.findRequiredViewAsType(source, R.id.rl_web_view, "field 'mRlWebView'", RelativeLayout.class);
        target.mWebViewDetail = Utils.findRequiredViewAsType(source, R.id.detail_web, "field 'mWebViewDetail'", WebView.class);
        view2131297135 = Utils.findRequiredView(source, R.id.ll_channel_detail, "field 'mLlChanelDetail' and method 'onViewClicked'");
        target.mLlChanelDetail = Utils.castView(view2131297135, R.id.ll_channel_detail, "field 'mLlChanelDetail'", LinearLayout.class);
        view2131297135.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             target.onViewClicked(p0);
            }
        });
        target.mTvChannelDetail = Utils.findRequiredViewAsType(source, R.id.tv_channel_detail, "field 'mTvChannelDetail'", TextView.class);
        // Found without a type check, because the activity field is a plain View.
        target.mViewChannelDetail = Utils.findRequiredView(source, R.id.view_channel_detail, "field 'mViewChannelDetail'");
        view2131297220 = Utils.findRequiredView(source, R.id.ll_res_listen, "field 'mLlResListen' and method 'onViewClicked'");
        target.mLlResListen = Utils.castView(view2131297220, R.id.ll_res_listen, "field 'mLlResListen'", LinearLayout.class);
        view2131297220.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             target.onViewClicked(p0);
            }
        });
        target.mTvResListen = Utils.findRequiredViewAsType(source, R.id.tv_res_listen, "field 'mTvResListen'", TextView.class);
        // Same untyped lookup as the channel view above, for a field declared as View.
        target.mViewResListen = Utils.findRequiredView(source, R.id.view_res_listen, "field 'mViewResListen'");
        target.tvBorrow = Utils.findRequiredViewAsType(source, R.id.tv_borrow, "field 'tvBorrow'", TextView.class);
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
        target.tvCollectionCount = Utils.findRequiredViewAsType(source, R.id.tv_collection_count, "field 'tvCollectionCount'", TextView.class);
        target.tvAlreadyOver = Utils.findRequiredViewAsType(source, R.id.tv_already_over, "field 'tvAlreadyOver'", TextView.class);
        target.tvBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_buy_count, "field 'tvBuyCount'", TextView.class);
        view2131297918 = Utils.findRequiredView(source, R.id.tv_buy, "field 'tvBuy' and method 'onViewClicked'");
        target.tvBuy = Utils.castView(view2131297918, R.id.tv_buy, "field 'tvBuy'", TextView.class);
        view2131297918.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
             target.onViewClicked(p0);
            }
        });
        target.tvVipFreeTip = Utils.findRequiredViewAsType(source, R.id.tv_vip_free_tip, "field 'tvVipFreeTip'", TextView.class);
        target.mLlBuyView = Utils.findRequiredViewAsType(source, R.id.ll_buy_view, "field 'mLlBuyView'", LinearLayout.class);
        target.mTvAlreadyBuy = Utils.findRequiredViewAsType(source, R.id.tv_already_buy, "field 'mTvAlreadyBuy'", TextView.class);
        target.mTvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'mTvReturn'", TextView.class);
        target.tvFamilyTip = Utils.findRequiredViewAsType(source, R.id.tv_family_tip, "field 'tvFamilyTip'", TextView.class);
        target.mTvTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTvTitleName'", TextView.class);
        target.ivBuy = Utils.findRequiredViewAsType(source, R.id.iv_buy, "field 'ivBuy'", ImageView.class);

        // From here on, views are bound only for their click handler and the activity gets no
        // field for them. Leaving out any of these ids from the layout still makes the constructor
        // throw.
        view2131296760 = Utils.findRequiredView(source, R.id.fl_vip, "method 'onViewClicked'");
        view2131296760.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view2131297125 = Utils.findRequiredView(source, R.id.ll_auditions, "method 'onViewClicked'");
        view2131297125.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view2131296399 = Utils.findRequiredView(source, R.id.btn_cancle, "method 'onViewClicked'");
        view2131296399.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Looked up by a numeric literal instead of an R.id constant. Otherwise the lookup, the
        // required check and the forwarding to onViewClicked are the same as for the other views.
        view2131297011 = Utils.findRequiredView(source, 2131297011, "method 'onViewClicked'");
        view2131297011.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view2131298124 = Utils.findRequiredView(source, 2131298124, "method 'onViewClicked'");
        view2131298124.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, because the last step below clears it. A
        // repeat call fails here instead of running again over cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the activity's view fields stops the activity from holding the view hierarchy
        // after unbinding. Activity code that reads these fields afterwards gets null, so any
        // later use must check for that.
        target.mRlTopImg = null;
        target.mLlMultiChoose = null;
        target.mLlTop = null;
        target.mIvSeriseImg = null;
        target.mRcSeriseAudioList = null;
        target.mCbSelectAll = null;
        target.mTvPlayAll = null;
        target.bottomMenu = null;
        target.mTitleBar = null;
        target.mTvSelectAll = null;
        target.mContainer = null;
        target.mIvPlayAll = null;
        target.mSvContent = null;
        target.mLlRes = null;
        target.mLlTable = null;
        target.mRlWebView = null;
        target.mWebViewDetail = null;
        target.mLlChanelDetail = null;
        target.mTvChannelDetail = null;
        target.mViewChannelDetail = null;
        target.mLlResListen = null;
        target.mTvResListen = null;
        target.mViewResListen = null;
        target.tvBorrow = null;
        target.tvInfo = null;
        target.tvCollectionCount = null;
        target.tvAlreadyOver = null;
        target.tvBuyCount = null;
        target.tvBuy = null;
        target.tvVipFreeTip = null;
        target.mLlBuyView = null;
        target.mTvAlreadyBuy = null;
        target.mTvReturn = null;
        target.tvFamilyTip = null;
        target.mTvTitleName = null;
        target.ivBuy = null;

        // Each listener is removed before its field is cleared, since the field is the only handle
        // left to reach the view. The anonymous listeners capture target, so leaving them attached
        // would keep the activity reachable from any view that outlives it. Every view field set
        // in the constructor is cleared here.
        view2131298097.setOnClickListener(null);
        view2131298097 = null;
        view2131298210.setOnClickListener(null);
        view2131298210 = null;
        view2131297000.setOnClickListener(null);
        view2131297000 = null;
        view2131297135.setOnClickListener(null);
        view2131297135 = null;
        view2131297220.setOnClickListener(null);
        view2131297220 = null;
        view2131297918.setOnClickListener(null);
        view2131297918 = null;
        view2131296760.setOnClickListener(null);
        view2131296760 = null;
        view2131297125.setOnClickListener(null);
        view2131297125 = null;
        view2131296399.setOnClickListener(null);
        view2131296399 = null;
        view2131297011.setOnClickListener(null);
        view2131297011 = null;
        view2131298124.setOnClickListener(null);
        view2131298124 = null;

        // Cleared last, so the guard at the top rejects any later call to unbind.
        this.target = null;
    }
}
