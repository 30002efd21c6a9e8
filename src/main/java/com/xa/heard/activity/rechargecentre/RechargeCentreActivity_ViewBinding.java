/*
 * Connects RechargeCentreActivity's annotated fields and click handler to the views in its layout.
 * The one-argument constructor uses the activity's decor view as the root. The two-argument
 * constructor looks up each view there and stores it on the activity. For the back and exchange
 * views it also keeps its own reference and installs a debouncing listener that forwards to
 * onViewClicked. unbind reverses all of this and can run only once.
 */
package com.xa.heard.activity.rechargecentre;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class RechargeCentreActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a second unbind finds it null and throws.
   */
  private RechargeCentreActivity target;

  /**
   * Held so unbind can remove the back view's listener after the activity's field has been
   * cleared.
   */
  private View view7f0a0431;

  private View view7f0a00e5;

  public RechargeCentreActivity_ViewBinding(RechargeCentreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RechargeCentreActivity_ViewBinding(final RechargeCentreActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f0a0431 = view;
    // The debouncing listener ignores rapid repeat clicks before forwarding, and onViewClicked
    // then tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exchange, "field 'btnExchange' and method 'onViewClicked'");
    target.btnExchange = Utils.castView(view, R.id.btn_exchange, "field 'btnExchange'", Button.class);
    view7f0a00e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining views take no clicks, so each is looked up and cast in one step.
    target.rvExchangeRecord = Utils.findRequiredViewAsType(source, R.id.rv_exchange_record, "field 'rvExchangeRecord'", RecyclerView.class);
    target.ccBack = Utils.findRequiredViewAsType(source, R.id.cc_back, "field 'ccBack'", ConstraintLayout.class);
    target.etRechargePassword = Utils.findRequiredViewAsType(source, R.id.et_recharge_password, "field 'etRechargePassword'", EditText.class);
    target.ccRecharge = Utils.findRequiredViewAsType(source, R.id.cc_recharge, "field 'ccRecharge'", ConstraintLayout.class);
    target.tvExchangeRecord = Utils.findRequiredViewAsType(source, R.id.tv_exchange_record, "field 'tvExchangeRecord'", TextView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RechargeCentreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the activity is no longer referenced and any later unbind fails at the
    // check above.
    this.target = null;

    target.ivBack = null;
    target.btnExchange = null;
    target.rvExchangeRecord = null;
    target.ccBack = null;
    target.etRechargePassword = null;
    target.ccRecharge = null;
    target.tvExchangeRecord = null;
    target.srlRefresh = null;

    // Listeners are removed so these views no longer call back into the activity.
    view7f0a0431.setOnClickListener(null);
    view7f0a0431 = null;
    view7f0a00e5.setOnClickListener(null);
    view7f0a00e5 = null;
  }
}
