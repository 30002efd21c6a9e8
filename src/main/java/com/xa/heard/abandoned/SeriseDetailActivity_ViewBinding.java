/*
 * Binds the views of a SeriseDetailActivity to its fields and sends clicks on eleven of those
 * views to the activity's single onViewClicked method. The constructor looks up each view by
 * resource id under a root view, casts it where a typed field needs it, and writes it onto the
 * target. Each view that gets a listener is also kept in one of this class's own fields, so unbind
 * can detach it later. unbind reverses the work: it clears the activity's fields, then removes
 * every listener it set. It may run only once per binding.
 */
package com.xa.heard.abandoned;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.BottomMenu;
import com.xa.heard.widget.BottomMenu2;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.scrollview.GrayScaleImageView;
import com.xa.heard.widget.scrollview.MyScrollView;

public class SeriseDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; unbind sets it to null, and a second unbind uses that null to detect it
   * was already called.
   */
  private SeriseDetailActivity target;

  /**
   * This and the ten fields below hold only the views that received a click listener, named after
   * their resource id, so unbind can call setOnClickListener(null) on each one.
   */
  private View view2131299079;

  private View view2131299246;

  private View view2131297361;

  private View view2131297562;

  private View view2131297657;

  private View view2131298714;

  private View view2131299112;

  private View view2131297006;

  private View view2131297550;

  private View view2131296475;

  private View view2131297376;

  public SeriseDetailActivity_ViewBinding(SeriseDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SeriseDetailActivity_ViewBinding(final SeriseDetailActivity target, View source) {
    this.target = target;

    // Reused temporary for each clickable view between lookup, cast, storage and listener setup.
    View view;
    // findRequiredViewAsType throws if the id is missing under source or the view has another
    // type; the quoted text names the field in that error.
    target.mRlTopImg = Utils.findRequiredViewAsType(source, R.id.rl_top_img, "field 'mRlTopImg'", RelativeLayout.class);
    target.mLlMultiChoose = Utils.findRequiredViewAsType(source, 2131297618, "field 'mLlMultiChoose'", LinearLayout.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, 2131297700, "field 'mLlTop'", LinearLayout.class);
    target.mIvSeriseImg = Utils.findRequiredViewAsType(source, 2131297414, "field 'mIvSeriseImg'", GrayScaleImageView.class);
    target.mRcSeriseAudioList = Utils.findRequiredViewAsType(source, 2131297976, "field 'mRcSeriseAudioList'", RecyclerView.class);
    target.mCbSelectAll = Utils.findRequiredViewAsType(source, 2131296570, "field 'mCbSelectAll'", CheckBox.class);
    // Clickable views are found untyped first because the same view object feeds the cast, the
    // field kept for unbind, and the listener.
    view = Utils.findRequiredView(source, 2131299079, "field 'mTvPlayAll' and method 'onViewClicked'");
    target.mTvPlayAll = Utils.castView(view, 2131299079, "field 'mTvPlayAll'", TextView.class);
    view2131299079 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // released, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call the same method and pass the clicked view, so that view is the
        // only way the activity can tell which control was pressed.
        target.onViewClicked(p0);
      }
    });
    target.bottomMenu2 = Utils.findRequiredViewAsType(source, 2131296420, "field 'bottomMenu2'", BottomMenu2.class);
    target.bottomMenu1 = Utils.findRequiredViewAsType(source, 2131296421, "field 'bottomMenu1'", BottomMenu.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, 2131298551, "field 'mTitleBar'", TitleBar.class);
    view = Utils.findRequiredView(source, 2131299246, "field 'mTvSelectAll' and method 'onViewClicked'");
    target.mTvSelectAll = Utils.castView(view, 2131299246, "field 'mTvSelectAll'", TextView.class);
    view2131299246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131297361, "field 'mIvPlayAll' and method 'onViewClicked'");
    target.mIvPlayAll = Utils.castView(view, 2131297361, "field 'mIvPlayAll'", ImageView.class);
    view2131297361 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mSvContent = Utils.findRequiredViewAsType(source, 2131298443, "field 'mSvContent'", MyScrollView.class);
    target.mLlRes = Utils.findRequiredViewAsType(source, 2131297653, "field 'mLlRes'", LinearLayout.class);
    target.mLlTable = Utils.findRequiredViewAsType(source, 2131297681, "field 'mLlTable'", LinearLayout.class);
    target.mRlWebView = Utils.findRequiredViewAsType(source, R.id.rl_web_view, "field 'mRlWebView'", RelativeLayout.class);
    target.mWebViewDetail = Utils.findRequiredViewAsType(source, 2131296762, "field 'mWebViewDetail'", WebView.class);
    view = Utils.findRequiredView(source, R.id.ll_channel_detail, "field 'mLlChanelDetail' and method 'onViewClicked'");
    target.mLlChanelDetail = Utils.castView(view, R.id.ll_channel_detail, "field 'mLlChanelDetail'", LinearLayout.class);
    view2131297562 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvChannelDetail = Utils.findRequiredViewAsType(source, 2131298721, "field 'mTvChannelDetail'", TextView.class);
    // Plain findRequiredView only checks that the view exists, because this field takes the view
    // with no cast.
    target.mViewChannelDetail = Utils.findRequiredView(source, 2131299581, "field 'mViewChannelDetail'");
    view = Utils.findRequiredView(source, R.id.ll_res_listen, "field 'mLlResListen' and method 'onViewClicked'");
    target.mLlResListen = Utils.castView(view, R.id.ll_res_listen, "field 'mLlResListen'", LinearLayout.class);
    view2131297657 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvResListen = Utils.findRequiredViewAsType(source, 2131299198, "field 'mTvResListen'", TextView.class);
    target.mViewResListen = Utils.findRequiredView(source, 2131299611, "field 'mViewResListen'");
    // From here to tvPushAll the lookups cover the purchase and info area; any id missing from the
    // layout makes construction throw before later fields are set.
    target.tvBorrow = Utils.findRequiredViewAsType(source, 2131298702, "field 'tvBorrow'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, 2131298909, "field 'tvInfo'", TextView.class);
    target.tvCollectionCount = Utils.findRequiredViewAsType(source, 2131298765, "field 'tvCollectionCount'", TextView.class);
    target.tvAlreadyOver = Utils.findRequiredViewAsType(source, R.id.tv_already_over, "field 'tvAlreadyOver'", TextView.class);
    target.tvBuyCount = Utils.findRequiredViewAsType(source, 2131298715, "field 'tvBuyCount'", TextView.class);
    view = Utils.findRequiredView(source, 2131298714, "field 'tvBuy' and method 'onViewClicked'");
    target.tvBuy = Utils.castView(view, 2131298714, "field 'tvBuy'", TextView.class);
    view2131298714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVipFreeTip = Utils.findRequiredViewAsType(source, 2131299513, "field 'tvVipFreeTip'", TextView.class);
    target.mLlBuyView = Utils.findRequiredViewAsType(source, 2131297557, "field 'mLlBuyView'", LinearLayout.class);
    target.mTvAlreadyBuy = Utils.findRequiredViewAsType(source, 2131298656, "field 'mTvAlreadyBuy'", TextView.class);
    target.mTvReturn = Utils.findRequiredViewAsType(source, 2131299210, "field 'mTvReturn'", TextView.class);
    target.tvFamilyTip = Utils.findRequiredViewAsType(source, 2131298870, "field 'tvFamilyTip'", TextView.class);
    target.mTvTitleName = Utils.findRequiredViewAsType(source, 2131299459, "field 'mTvTitleName'", TextView.class);
    target.ivBuy = Utils.findRequiredViewAsType(source, 2131297275, "field 'ivBuy'", ImageView.class);
    view = Utils.findRequiredView(source, 2131299112, "field 'tvPushAll' and method 'onViewClicked'");
    target.tvPushAll = Utils.castView(view, 2131299112, "field 'tvPushAll'", TextView.class);
    view2131299112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view and the three after it get a listener but no activity field; the id is kept here
    // only so unbind can detach it.
    view = Utils.findRequiredView(source, 2131297006, "method 'onViewClicked'");
    view2131297006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297550, "method 'onViewClicked'");
    view2131297550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131296475, "method 'onViewClicked'");
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297376, "method 'onViewClicked'");
    view2131297376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SeriseDetailActivity target = this.target;
    // Calling unbind twice throws instead of failing silently on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding no longer points at the activity even while
    // the rest of the method runs.
    this.target = null;

    // After these resets the activity's view fields are null, so any code that uses them after
    // unbind gets a NullPointerException instead of touching stale views.
    target.mRlTopImg = null;
    target.mLlMultiChoose = null;
    target.mLlTop = null;
    target.mIvSeriseImg = null;
    target.mRcSeriseAudioList = null;
    target.mCbSelectAll = null;
    target.mTvPlayAll = null;
    target.bottomMenu2 = null;
    target.bottomMenu1 = null;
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
    target.tvPushAll = null;

    // The anonymous listeners capture target, so they are removed to stop the views from keeping
    // the activity reachable. This relies on the constructor having set all eleven fields.
    view2131299079.setOnClickListener(null);
    view2131299079 = null;
    view2131299246.setOnClickListener(null);
    view2131299246 = null;
    view2131297361.setOnClickListener(null);
    view2131297361 = null;
    view2131297562.setOnClickListener(null);
    view2131297562 = null;
    view2131297657.setOnClickListener(null);
    view2131297657 = null;
    view2131298714.setOnClickListener(null);
    view2131298714 = null;
    view2131299112.setOnClickListener(null);
    view2131299112 = null;
    view2131297006.setOnClickListener(null);
    view2131297006 = null;
    view2131297550.setOnClickListener(null);
    view2131297550 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131297376.setOnClickListener(null);
    view2131297376 = null;
  }
}
