/*
 * Shows the user's wallet balance and a grid of recharge options, and runs a recharge through
 * Alipay or WeChat Pay. On start the activity registers with EventBus, then requests the option
 * list and the balance. The list fills mList and the first entry is marked selected; the balance
 * is shown and also stored through User.editTingBi. A button click, once a bound phone number
 * exists, opens a payment-type dialog whose choice goes to pay, which sends the selected option to
 * the server and hands the returned signed order to the matching SDK. Completion arrives either as
 * a WxPaySuccess event or as an Alipay result posted to mHandler, and both paths reach paySuccess,
 * which refreshes the balance.
 */
package com.xa.heard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.zennetra.utillib.thread.GeekThreadPool;
import com.zennetra.utillib.thread.ThreadType;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.WalletUptoAdapter;
import com.xa.heard.eventbus.ChooseAnotherMoney;
import com.xa.heard.eventbus.WxPaySuccess;
import com.xa.heard.extension.ExtensionsKt;
import com.xa.heard.ui.pay.activity.RechargeRecordActivity;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.WXManager;
import com.xa.heard.utils.rxjava.response.MyWalletResponse;
import com.xa.heard.utils.rxjava.response.PayResponse;
import com.xa.heard.utils.rxjava.response.WalletUptoResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.DialogUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends AActivity {

    private static final String TAG = "MyWalletActivity";
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.tvRest)
    TextView tvRest;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private WalletUptoAdapter mAdapter;
    /**
     * Recharge options in server order; selection is kept as a flag on each entry, and pay sends
     * the first entry whose flag is set.
     */
    private List<WalletUptoResponse.DataBean> mList = new ArrayList<>();

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        ButterKnife.bind(this);
        // This registration pairs with the unregister in onDestroy; chooseAnotherMoney and
        // paySuccess receive events only while it holds.
        EventBus.getDefault().register(this);
        initTitleBar1();
        getUptoList();
        getMyMoney();

    }

    private void getUptoList() {
        // On success replaces mList with the server's options and rebuilds or refreshes the grid;
        // a false ret shows the server's error message, and a null response does nothing.
        Request.request(HttpUtil.pay().upToQuery("AN"), "充值卡查询", new Result<WalletUptoResponse>() {
            @Override
            public void get(WalletUptoResponse response) {
                if (response != null) {
                    if (response.getRet()) {
                        mList.clear();
                        mList.addAll(response.getData());
                        initRecyclerView();
                    } else {
                        Toast.makeText(mContext, response.getErr_msg(), Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void over(boolean nomore) {

            }
        });
    }

    private void getMyMoney() {
        // The balance is written to the stored user state before it is displayed, so later readers
        // of User see the same value; a null or failed response changes nothing.
        Request.request(HttpUtil.pay().myWallet("AN"), "", new Result<MyWalletResponse>() {
            @Override
            public void get(MyWalletResponse response) {
                if (response != null && response.getRet()) {
                    User.editTingBi(String.valueOf(response.getData().getBalance()));
                    tvRest.setText("" + String.valueOf(response.getData().getBalance()));
                }
            }

            @Override
            public void over(boolean nomore) {

            }
        });
    }

    private void initRecyclerView() {
        // Preselects the first option so a recharge has a card even if the user never taps one; an
        // empty list leaves nothing selected.
        if (!mList.isEmpty()) {
            mList.get(0).setSelected(true);
        }
        // The adapter and three-column grid are set up only on the first load; later refills just
        // notify the existing adapter.
        if (mAdapter == null) {
            mAdapter = new WalletUptoAdapter(R.layout.adapter_choose_upto_money, mList);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initTitleBar1() {
        titleBar.setTitle(R.string.my_purse);
        titleBar.setRightText(R.string.recharge_record);
        titleBar.setBackgroundC(R.color.white);
        titleBar.setLeftImage(R.drawable.nav_btn_back_black);
        titleBar.findViewById(R.id.iv_back).setOnClickListener(view -> finish());
        //充值记录
        titleBar.findViewById(R.id.tv_title_right).setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), RechargeRecordActivity.class));
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseAnotherMoney(ChooseAnotherMoney paySuccess) {
        // Clears every flag before setting the chosen one, so a single option stays selected; the
        // event's position indexes mList directly.
        for (WalletUptoResponse.DataBean dataBean : mList) {
            dataBean.setSelected(false);
        }
        mList.get(paySuccess.position).setSelected(true);
        mAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn)
    public void onViewClicked(View view) {
        // Returns early when AntiShake's check reports this view id as a repeated click.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn: {
                // A recharge needs a bound phone; without one the user is sent to
                // BindPhoneActivity and no payment dialog opens.
                if (User.phone().isEmpty()) {
                    ToastUtil.show(mContext.getString(R.string.show_user_app_binding_phone_number));
                    startActivity(new Intent(this, BindPhoneActivity.class));
                    return;
                }
                //充值
                choosePayType();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(WxPaySuccess paySuccess) {
        paySuccess();
    }

    /**
     * 选择付费方式
     */
    private void choosePayType() {
        // The dialog calls pay with the chosen type string; pay acts on "alipay" and "wxpay".
        DialogUtil.dialogPayType(this, this::pay);
    }

    /**
     * 充值付费
     *
     * @param payType 付费方式
     */
    private void pay(final String payType) {
        String id = "";
        String card_name = "";
        // Takes the first selected option; if none is selected, id and card_name stay empty
        // strings.
        for (WalletUptoResponse.DataBean dataBean : mList) {
            if (dataBean.isSelected()) {
                id = String.valueOf(dataBean.getId());
                card_name = dataBean.getCard_name();
                break;
            }
        }
        Request.request(HttpUtil.pay().buyTingBi("recharge", id, card_name, payType), "充值元", new Result<PayResponse>() {
            @Override
            public void get(PayResponse isSuccess) {
                if (isSuccess != null && isSuccess.getRet()) {
                    // order_sign_data is passed as a raw order string for Alipay and parsed as
                    // JSON for WeChat; any other payType leaves the response unused.
                    switch (payType) {
                        case "alipay":
                            final String orderInfo = isSuccess.getData().getOrder_sign_data();
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs on the
                            // thread pool and returns its result map through mHandler instead of
                            // touching views from that thread.
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(MyWalletActivity.this);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            };
                            GeekThreadPool.getInstance().execute(payRunnable, ThreadType.REAL_TIME);
                            break;
                        case "wxpay":
                            try {
                                // Reads the WeChat request fields by key; malformed JSON or a
                                // missing key throws JSONException, which is only printed, so no
                                // payment starts.
                                JSONObject wxPayData = new JSONObject(isSuccess.getData().getOrder_sign_data());
                                WXManager.instance(MyWalletActivity.this, "YOUR_WECHAT_APP_ID").pay(
                                        "YOUR_WECHAT_APP_ID",
                                        wxPayData.getString("partnerid"),
                                        wxPayData.getString("prepayid"),
                                        wxPayData.getString("noncestr"),
                                        wxPayData.getString("timestamp"),
                                        wxPayData.getString("sign"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }

            }

            @Override
            public void over(boolean nomore) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void paySuccess() {
        // Shows the success dialog and reloads the balance in its callback; the callback returns
        // null to satisfy its Unit return type.
        ExtensionsKt.showPaySuccess(this, 3, () -> {
            getMyMoney();
            return null;
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views; it receives only the Alipay result map.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> msgMap = (Map<String, String>) msg.obj;
            String res = msgMap.get("resultStatus");
            // Only "9000" leads to paySuccess and the success toast; each other listed status is
            // just logged.
            switch (res) {
                case "9000":
                    paySuccess();
                    Toast.makeText(getApplicationContext(), R.string.pay_success,
                            Toast.LENGTH_SHORT).show();
                    break;
                case "4000":
                    Log.e(TAG, "handleMessage: 4000");
                    break;
                case "5000":
                    Log.e(TAG, "handleMessage: 5000");
                    break;
                case "6001":
                    Log.e(TAG, "handleMessage: 6001");
                    break;
                case "6002":
                    Log.e(TAG, "handleMessage: 6002");
                    break;
                case "6004":
                    Log.e(TAG, "handleMessage: 6004");
                    break;
                case "8000":
                    Log.e(TAG, "handleMessage: 8000");
                    break;
                default:
                    break;
            }
            // Logs each value of the result map, then their concatenation.
            String str = "";
            for (String key : msgMap.values()) {
                Log.i("aaa", "handleMessage: " + key);
                str += key;

            }
            Log.i("aaa", "handleMessage: " + str);
        }
    };
}
