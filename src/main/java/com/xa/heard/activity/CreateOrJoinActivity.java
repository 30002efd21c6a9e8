/*
 * Offers two ways out of this screen: create a new organization, or browse existing ones to join.
 * An org type may be passed in the launching Intent, and it is handed on to the organization list
 * when the user joins. The back key finishes the screen on key-down, and its key-up is consumed.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;

public class CreateOrJoinActivity extends AActivity {
  public static Intent initIntent(Context context) {
    return new Intent(context, CreateOrJoinActivity.class);
  }

  /**
   * Stores mOrgType under the "org_type" extra, which onViewClicked reads back when the join view
   * is tapped.
   */
  public static Intent initIntent(Context context, String mOrgType) {
    Intent intent = new Intent(context, CreateOrJoinActivity.class);
    intent.putExtra("org_type", mOrgType);
    return intent;
  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_create_orjoin);
    ButterKnife.bind(this);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    initDefaultTitleBar(R.string.title_join_create_family);
    mTitleBar.setLeftClickBack(true);
  }

  @OnClick({ R.id.createView, R.id.joinView })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.createView:
          startActivity(CreateOrgActivity.initIntent(mContext));
        break;
      case R.id.joinView:
        // Without the extra, getStringExtra returns null, and the list opens through the overload
        // that takes no type.
        String orgTyle = getIntent().getStringExtra("org_type");
        if (orgTyle != null) {
          startActivity(OrgListActivity.initIntent(mContext,orgTyle));
        } else {
          startActivity(OrgListActivity.initIntent(mContext));
        }
        break;
    }
  }

  /**
   * The back key press finishes the activity before the superclass handles it.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The back key-up is consumed because onKeyDown has already finished the activity for that
    // key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    // Key-up events other than back are forwarded to the superclass's onKeyUp.
    return super.onKeyUp(keyCode, event);
  }
}
