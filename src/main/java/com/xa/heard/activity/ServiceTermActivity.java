/*
 * Shows the service terms: initView sets the layout and loads a bundled HTML page into a WebView,
 * and initData sets the title bar text. Pinch zoom stays on, the on-screen zoom buttons are
 * hidden, and the text size is fixed at 100%. initIntent builds the Intent that opens this screen.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;

/**
 * 描述 :服务条款
 */

public class ServiceTermActivity extends AActivity {
    WebView wvProtocol;

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, ServiceTermActivity.class);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_term);
        ButterKnife.bind(this);
        // The WebView is looked up by hand after ButterKnife.bind, because the field has no
        // binding annotation.
        wvProtocol = (WebView) findViewById(R.id.wv_protocol);
        WebSettings settings = wvProtocol.getSettings();
        settings.setBuiltInZoomControls(true);//开启缩放
        settings.setDisplayZoomControls(false);//隐藏缩放按钮
        settings.setTextZoom(100);//固定文字缩放比例，不随系统字体变大
        // The android_asset path reads the page from the app's assets, so it works offline.
        wvProtocol.loadUrl("file:////android_asset/011616254312.html");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultTitleBar(mContext.getString(R.string.service_terms));
    }

}
