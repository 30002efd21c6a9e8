/*
 * Binds SettingFragment's view fields to views found in the inflated layout through ButterKnife,
 * and wires six views' clicks to the fragment's single onViewClicked handler. The constructor must
 * run after the layout exists, and every lookup is required: a missing id or a view of the wrong
 * class fails the bind at once instead of leaving a null field. The target and the six clickable
 * views are kept as state so that unbind can null the fragment's fields and detach each listener.
 * After unbind this binding is spent and cannot be reused.
 */
package com.xa.heard.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.FlowLayout;
import com.xa.heard.widget.menu.SettingGroup;
import com.xa.heard.widget.menu.SettingItem;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so non-null means the bindings are still live.
   */
  private SettingFragment target;

  /**
   * Each view7f0a… field keeps one clickable view only so that unbind can remove its listener
   * later.
   */
  private View view7f0a072a;

  private View view7f0a0c12;

  private View view7f0a083a;

  private View view7f0a0860;

  private View view7f0a0b82;

  private View view7f0a0112;

  /**
   * target is final because the anonymous click listeners capture it; source is the root that
   * every id is searched under.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    // Scratch variable, reused for each view that needs both a field and a click listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description string, when
    // the id is absent or the view is not of the stated class.
    target.mllTags = Utils.findRequiredViewAsType(source, 2131363263, "field 'mllTags'", LinearLayout.class);
    target.mLlAdminItems = Utils.findRequiredViewAsType(source, 2131363136, "field 'mLlAdminItems'", LinearLayout.class);
    target.mIvUserIcon = Utils.findRequiredViewAsType(source, 2131363035, "field 'mIvUserIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, 2131364658, "field 'mTvOrgName'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, 2131364629, "field 'mTvName'", TextView.class);
    // Click-bound views are found untyped, then cast, so one View instance receives the field, the
    // kept reference and the listener.
    view = Utils.findRequiredView(source, R.id.rl_user_info, "field 'mRlUserInfo' and method 'onViewClicked'");
    target.mRlUserInfo = Utils.castView(view, R.id.rl_user_info, "field 'mRlUserInfo'", RelativeLayout.class);
    view7f0a072a = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // been processed, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners pass the clicked view itself, so onViewClicked must tell the sources
        // apart by the view it receives.
        target.onViewClicked(v);
      }
    });
    target.mExpired = Utils.findRequiredViewAsType(source, 2131363253, "field 'mExpired'", LinearLayout.class);
    target.mExpiredInfo = Utils.findRequiredViewAsType(source, 2131364828, "field 'mExpiredInfo'", TextView.class);
    target.mExpiredBtn = Utils.findRequiredViewAsType(source, R.id.tv_school_expire_detail, "field 'mExpiredBtn'", TextView.class);
    target.mFlFilterName = Utils.findRequiredViewAsType(source, 2131362577, "field 'mFlFilterName'", FlowLayout.class);
    // The set-topic text view; btn_set_topic further down is a separate view that calls the same
    // handler.
    view = Utils.findRequiredView(source, 2131364882, "field 'mTvSetTopic' and method 'onViewClicked'");
    target.mTvSetTopic = Utils.castView(view, 2131364882, "field 'mTvSetTopic'", TextView.class);
    view7f0a0c12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mLlNoTopic = Utils.findRequiredViewAsType(source, 2131363213, "field 'mLlNoTopic'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131363898, "field 'mSiRechargeEntrance' and method 'onViewClicked'");
    target.mSiRechargeEntrance = Utils.castView(view, 2131363898, "field 'mSiRechargeEntrance'", SettingItem.class);
    view7f0a083a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // These items are field bindings only; this binding attaches no listener to them.
    target.siOrgChange = Utils.findRequiredViewAsType(source, 2131363885, "field 'siOrgChange'", SettingItem.class);
    target.siCreateFamily = Utils.findRequiredViewAsType(source, 2131363820, "field 'siCreateFamily'", SettingItem.class);
    target.ivVip = Utils.findRequiredViewAsType(source, 2131363036, "field 'ivVip'", ImageView.class);
    target.mSgBuy = Utils.findRequiredViewAsType(source, 2131363777, "field 'mSgBuy'", SettingGroup.class);
    target.mSiVIP = Utils.findRequiredViewAsType(source, 2131363951, "field 'mSiVIP'", SettingItem.class);
    target.mSiNewVip = Utils.findRequiredViewAsType(source, 2131363876, "field 'mSiNewVip'", SettingItem.class);
    target.mSiWallet = Utils.findRequiredViewAsType(source, 2131363952, "field 'mSiWallet'", SettingItem.class);
    target.mSiBuyRecord = Utils.findRequiredViewAsType(source, R.id.si_buy_record, "field 'mSiBuyRecord'", SettingItem.class);
    target.mSiMyScore = Utils.findRequiredViewAsType(source, 2131363872, "field 'mSiMyScore'", SettingItem.class);
    target.mSiScoreExchange = Utils.findRequiredViewAsType(source, 2131363912, "field 'mSiScoreExchange'", SettingItem.class);
    target.siQrCode = Utils.findRequiredViewAsType(source, 2131363897, "field 'siQrCode'", SettingItem.class);
    target.siBuyCenter = Utils.findRequiredViewAsType(source, 2131363812, "field 'siBuyCenter'", SettingItem.class);
    target.mSgSchool = Utils.findRequiredViewAsType(source, 2131363785, "field 'mSgSchool'", SettingGroup.class);
    view = Utils.findRequiredView(source, 2131363936, "field 'mSiTemplateSwitch' and method 'onViewClicked'");
    target.mSiTemplateSwitch = Utils.castView(view, 2131363936, "field 'mSiTemplateSwitch'", SettingItem.class);
    view7f0a0860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSiOrgManager = Utils.findRequiredViewAsType(source, 2131363889, "field 'mSiOrgManager'", SettingItem.class);
    target.mSiOrgInfo = Utils.findRequiredViewAsType(source, 2131363888, "field 'mSiOrgInfo'", SettingItem.class);
    target.mSgNotify = Utils.findRequiredViewAsType(source, 2131363781, "field 'mSgNotify'", SettingGroup.class);
    target.mSiNotify = Utils.findRequiredViewAsType(source, 2131363878, "field 'mSiNotify'", SettingItem.class);
    target.mSgSetting = Utils.findRequiredViewAsType(source, 2131363786, "field 'mSgSetting'", SettingGroup.class);
    target.mSiSetting = Utils.findRequiredViewAsType(source, 2131363915, "field 'mSiSetting'", SettingItem.class);
    target.mSgApp = Utils.findRequiredViewAsType(source, 2131363776, "field 'mSgApp'", SettingGroup.class);
    target.mSiHelpCenter = Utils.findRequiredViewAsType(source, 2131363835, "field 'mSiHelpCenter'", SettingItem.class);
    target.mSiReflect = Utils.findRequiredViewAsType(source, 2131363904, "field 'mSiReflect'", SettingItem.class);
    target.mSiReport = Utils.findRequiredViewAsType(source, R.id.si_report, "field 'mSiReport'", SettingItem.class);
    target.mSiAbout = Utils.findRequiredViewAsType(source, 2131363798, "field 'mSiAbout'", SettingItem.class);
    target.mSiCall = Utils.findRequiredViewAsType(source, 2131363814, "field 'mSiCall'", SettingItem.class);
    target.mSiSafe = Utils.findRequiredViewAsType(source, R.id.si_safe, "field 'mSiSafe'", SettingItem.class);
    target.msiSettingControl = Utils.findRequiredViewAsType(source, R.id.si_setting_control, "field 'msiSettingControl'", SettingItem.class);
    // The quit and set-topic button views are bound for clicks only, and no fragment field
    // receives them, so the kept reference is the only way unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_quit, "method 'onViewClicked'");
    view7f0a0b82 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set_topic, "method 'onViewClicked'");
    view7f0a0112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied first so the field can be cleared before the fragment's own fields are
    // nulled.
    SettingFragment target = this.target;
    // A repeated unbind lands here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views of a hierarchy it has left; any
    // use of these fields afterwards sees null.
    target.mllTags = null;
    target.mLlAdminItems = null;
    target.mIvUserIcon = null;
    target.mTvOrgName = null;
    target.mTvName = null;
    target.mRlUserInfo = null;
    target.mExpired = null;
    target.mExpiredInfo = null;
    target.mExpiredBtn = null;
    target.mFlFilterName = null;
    target.mTvSetTopic = null;
    target.mLlNoTopic = null;
    target.mSiRechargeEntrance = null;
    target.siOrgChange = null;
    target.siCreateFamily = null;
    target.ivVip = null;
    target.mSgBuy = null;
    target.mSiVIP = null;
    target.mSiNewVip = null;
    target.mSiWallet = null;
    target.mSiBuyRecord = null;
    target.mSiMyScore = null;
    target.mSiScoreExchange = null;
    target.siQrCode = null;
    target.siBuyCenter = null;
    target.mSgSchool = null;
    target.mSiTemplateSwitch = null;
    target.mSiOrgManager = null;
    target.mSiOrgInfo = null;
    target.mSgNotify = null;
    target.mSiNotify = null;
    target.mSgSetting = null;
    target.mSiSetting = null;
    target.mSgApp = null;
    target.mSiHelpCenter = null;
    target.mSiReflect = null;
    target.mSiReport = null;
    target.mSiAbout = null;
    target.mSiCall = null;
    target.mSiSafe = null;
    target.msiSettingControl = null;

    // Removing each listener drops the view's reference to the captured fragment; the kept
    // reference is then nulled as well.
    view7f0a072a.setOnClickListener(null);
    view7f0a072a = null;
    view7f0a0c12.setOnClickListener(null);
    view7f0a0c12 = null;
    view7f0a083a.setOnClickListener(null);
    view7f0a083a = null;
    view7f0a0860.setOnClickListener(null);
    view7f0a0860 = null;
    view7f0a0b82.setOnClickListener(null);
    view7f0a0b82 = null;
    view7f0a0112.setOnClickListener(null);
    view7f0a0112 = null;
  }
}
