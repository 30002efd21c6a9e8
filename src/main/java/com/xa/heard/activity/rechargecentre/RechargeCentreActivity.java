/*
 * Shows a screen for exchanging a recharge card password and a paged list of past exchanges.
 * initView binds the views, builds the list and asks for the first page. Swipe-to-refresh and the
 * adapter's load-more hook both go through getData, which reads nowPage and loadingType when it
 * sends a request and keeps its own copy of both for the reply. A successful exchange in recharge
 * reloads the list from page one. When the screen is opened with the extra "name" equal to
 * "FamilyChoiceActivity", it closes after a successful exchange, and onDestroy posts whether one
 * happened on the LiveDataBus "operation" channel.
 */
package com.xa.heard.activity.rechargecentre;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.RechargeRecordLoadingAdapter;
import com.xa.heard.model.bean.mqttbean.RechargeCentreBean;
import com.xa.heard.model.bean.mqttbean.RechargeHistoryBean;
import com.xa.heard.model.bean.mqttbean.Record;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;

import java.util.ArrayList;
import java.util.List;

public class RechargeCentreActivity extends AActivity {

    private static final String TAG = "RechargeCentreActivity";

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_exchange)
    Button btnExchange;
    @BindView(R.id.rv_exchange_record)
    RecyclerView rvExchangeRecord;

    @BindView(R.id.cc_back)
    ConstraintLayout ccBack;
    @BindView(R.id.et_recharge_password)
    EditText etRechargePassword;
    @BindView(R.id.cc_recharge)
    ConstraintLayout ccRecharge;
    private Context mContext;
    /**
     * Starts empty; getData either replaces its contents (refresh) or appends to them (load-more).
     */
    private RechargeRecordLoadingAdapter rechargeRecordAdapter;
    @BindView(R.id.tv_exchange_record)
    TextView tvExchangeRecord;
    /**
     * 1-based page counter; getData turns it into a record offset, so page 1 asks from offset 0.
     */
    private int nowPage = 1;
    //分页加载每页条数
    public final static int LIMIT = 10;
    @BindView(R.id.srl_refresh)
    SwipeRefreshLayout srlRefresh;
    boolean isEnd = false;
    //0刷新 1加载更多
    int loadingType = 0;

    /**
     * Becomes 1 once an exchange succeeds and then stays 1; onDestroy sends this value.
     */
    private int operation_type = 0;
    /**
     * Read from the launching intent's "name" extra. It is null when the extra is absent, which
     * turns off both the close-after-exchange step and the onDestroy report.
     */
    private String activity_name = null;

    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, RechargeCentreActivity.class);
        return intent;
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it.
        setContentView(R.layout.activity_recharge_centre);
        ButterKnife.bind(this);
        mContext = this;
        // Keeps the soft keyboard hidden when the screen opens, even though the layout has a
        // password field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        hintKeyBoard();
        initRechargeData();
        List<Record> records = new ArrayList<>();
        rechargeRecordAdapter = new RechargeRecordLoadingAdapter(R.layout.item_recharge_record, records);
        //设置列表布局
        rvExchangeRecord.setHasFixedSize(true);
        rvExchangeRecord.setLayoutManager(new LinearLayoutManager(mContext));
        rvExchangeRecord.setAdapter(rechargeRecordAdapter);
        srlRefresh.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh mode makes getData replace the list with page one rather than append to
                // it.
                loadingType = 0;
                initRechargeData();
            }
        });
        rechargeRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadingType = 1;
                // nowPage is advanced before the request and is rolled back by getData if the
                // request fails.
                nowPage++;
                getData();
            }
        });

        activity_name = getIntent().getStringExtra("name");
    }

    /**
     * Resets to page one and the not-at-end state before fetching, so both the first load and a
     * refresh start over.
     */
    private void initRechargeData() {
        isEnd = false;
        nowPage = 1;
        getData();
    }

    /**
     * 过滤正确url地址
     *
     * @param url 原url
     * @return 过滤后的地址
     */
    private static String handleUrl(String url) {
        if (!url.contains("zennetra")) {
            return url;
        }
        // Only URLs containing "zennetra" get the org and template parameters. "&" is used when
        // a query string already exists, otherwise "?".
        url = url + (url.contains("?") ? "&" : "?") + "org_id=" + User.orgId() + "&template_id=" + User.template();
        return url;
    }

    @OnClick({R.id.iv_back, R.id.btn_exchange})
    public void onViewClicked(View view) {
        // Both bound views route here, and the view id picks between back and exchange.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_exchange:
                // The request is asynchronous, so the keyboard is hidden as soon as the request is
                // sent, not after the reply.
                recharge();
                hintKeyBoard();
                break;
        }
    }

    /**
     * 充值
     */
    public void recharge() {
        //充值密码
        String exchange_str = etRechargePassword.getText().toString();
        // An empty entry shows a prompt and sends nothing.
        if (exchange_str == null || exchange_str.equals("")) {
            ToastUtil.show(mContext.getString(R.string.enter_the_password));
            return;
        }


        // The org id and the fixed type "AN" go with the password; getData sends the same type.
        String orgId = User.orgId().toString();
        //充值密码，类型，组织id
        Request.request(HttpUtil.exchange().exchange(exchange_str, "AN",orgId), "兑换充值卡", new Result<RechargeCentreBean>() {
            @Override
            public void get(RechargeCentreBean rechargeCentreBean) {
                // A null reply or a false ret shows nothing, and over is empty, so a failed
                // exchange gives no message here.
                if (rechargeCentreBean != null && rechargeCentreBean.getRet()) {
                    ToastUtil.show(mContext.getString(R.string.successful_exchange));
                    // Recorded so onDestroy can report that a card was exchanged. The list is
                    // then reloaded from the first page in refresh mode.
                    operation_type = 1;
                    loadingType = 0;
                    initRechargeData();
                    // In the family choice flow the screen closes right after success, and
                    // onDestroy then reports operation_type 1.
                    if ("FamilyChoiceActivity".equals(activity_name)) {
                        finish();
                    }
                }
            }

            @Override
            public void over(boolean isFinish) {

            }
        });
    }

    /**
     * 获取充值记录
     */
    public void getData() {
        // Offset of the first record wanted: page 3 gives (3 - 1) * 10 = 20, so with LIMIT 10
        // records 20 to 29 are asked for.
        String page = "" + (nowPage - 1) * 10;
        // The mode and page in effect now are captured, because a later refresh or load-more can
        // change the fields before this reply arrives.
        final int requestType = loadingType;
        final int requestPage = nowPage;
        // Set when get runs, so over can tell a request that delivered a reply from one that ended
        // without one.
        final boolean[] received = {false};
        Request.request(HttpUtil.exchange().getExchangeData("AN",page, "" + LIMIT)
                , "获取充值记录", new Result<RechargeHistoryBean>() {
                    @Override
                    public void get(RechargeHistoryBean rechargeHistoryBean) {
                        received[0] = true;
                        // A null reply leaves the list as it is, but the header text below is
                        // still set from the adapter's whole list.
                        if (rechargeHistoryBean != null) {
                            if (requestType == 1) {
                                // A full page means more may follow. A short page, for example 7
                                // records, tells the adapter there is nothing more to load.
                                if (rechargeHistoryBean.getData().getRecords().size() >= LIMIT) {
                                    isEnd = false;
                                    rechargeRecordAdapter.loadMoreComplete();
                                } else {
                                    rechargeRecordAdapter.loadMoreEnd();
                                }
                                rechargeRecordAdapter.addData(rechargeHistoryBean.getData().getRecords());
                            }
                            // Refresh replaces the whole list and stops the spinner; load-more
                            // only appends. The mode is the one in effect when this request was
                            // sent.
                            if (requestType == 0) {
                                if (null != srlRefresh && srlRefresh.isRefreshing()) {
                                    srlRefresh.setRefreshing(false);
                                }
                                rechargeRecordAdapter.setNewData(rechargeHistoryBean.getData().getRecords());
                            }
                        }
                        //判断是否有充值记录
                        if (rechargeRecordAdapter.getData().size() == 0) {
                            tvExchangeRecord.setText(R.string.no_recharge_history);
                        } else {
                            tvExchangeRecord.setText(R.string.exchange_record);
                        }
                    }

                    @Override
                    public void over(boolean isFinish) {
                        // No reply arrived. A failed load-more undoes its nowPage++ only if no
                        // newer request has moved nowPage since, and it re-enables load-more. A
                        // failed refresh just stops the spinner.
                        if (!received[0]) {
                            if (requestType == 1) {
                                if (nowPage == requestPage) {
                                    nowPage--;
                                }
                                rechargeRecordAdapter.loadMoreComplete();
                            } else if (null != srlRefresh && srlRefresh.isRefreshing()) {
                                srlRefresh.setRefreshing(false);
                            }
                        }
                    }
                });
    }


    /**
     * 隐藏软键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the family choice flow gets the report: "RechargeCentreActivity:1" after a
        // successful exchange, "RechargeCentreActivity:0" otherwise.
        if ("FamilyChoiceActivity".equals(activity_name)) {
            LiveDataBus.get().with("operation").setValue("RechargeCentreActivity:" + operation_type);
        }
    }
}
