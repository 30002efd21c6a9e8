/*
 * Shows a web page in a WebView. Callers build the Intent with initIntent, which stores the URL
 * under "path" and the title under "title". initData reads both values back, sets the title bar,
 * loads the URL and applies the base class's long-click handling to the WebView.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;

public class WebActivity extends AActivity {

    @BindView(R.id.mWbAudioDetail)
    WebView mWbAudioDetail;

    private String mPath;
    private String mTitle;

    /**
     * The extra keys here must match the ones that initData reads; a missing extra comes back as
     * null from getStringExtra.
     */
    public static Intent initIntent(Context context,String demoJsonUrl,String title){
        Intent intent=new Intent(context, WebActivity.class);
        intent.putExtra("path",demoJsonUrl);
        intent.putExtra("title",title);
        return intent;
    }

    @Override
    protected void initView() {
        // 设置显示页面
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);

    }
    //初始化数据
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        mPath = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        initTitleBar(mTitle);
        mWbAudioDetail.loadUrl(mPath);
        setWebViewLongClick(mWbAudioDetail);
    }

}
