/*
 * A banner for network status with three looks: no network, weak network and MQTT reconnecting.
 * isNotWork is true after showing no network or MQTT, and false after weak network or hide. While
 * reconnecting, a delayed message 1001 shows a restart button after five seconds; tapping it calls
 * Speaker.connect(), hides the button and starts the timer again. hide cancels the timer and
 * resets both flags.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.model.mqtt.Speaker;

public class NetTipView extends LinearLayout {
    private Context context;
    private ImageView ivTip;
    private TextView tvTip;
    private TextView tvRestartMQTT;

    private boolean isNotWork = false;  //网络是否不可用

    public NetTipView(Context context) {
        this(context, null);
    }

    public NetTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflates the banner into this layout as its parent.
        LayoutInflater.from(context).inflate(R.layout.include_net_status_change_tip, this);
        ivTip = findViewById(R.id.iv_net_state);
        tvTip = findViewById(R.id.tv_net_state);

        tvRestartMQTT = findViewById(R.id.tv_restart_mqtt);
        tvRestartMQTT.setOnClickListener(view -> {
            Speaker.connect();
            tvRestartMQTT.setVisibility(GONE);
            isStart = true;
            // Sets isStart first, so showMQTTConnect calls made during the new five-second wait do
            // not queue a second message.
            handler.sendEmptyMessageDelayed(1001, 5 * 1000);
        });


        // The handler field is already set here, because field initializers run before the
        // constructor body, so hide() can safely call removeMessages.
        hide();
    }


    /**
     * Both branches set the same icon and text; the check only decides whether the banner must be
     * made visible first.
     */
    public void showNoNet() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            ivTip.setImageResource(R.mipmap.no_net_tip);
            tvTip.setText(R.string.listen_bank_not_net_work_tip);
        } else {
            ivTip.setImageResource(R.mipmap.no_net_tip);
            tvTip.setText(R.string.listen_bank_not_net_work_tip);
        }
        isNotWork = true;
    }

    public void definitionNoNetText(String contentStr) {
        setVisibility(VISIBLE);
        ivTip.setImageResource(R.mipmap.no_net_tip);
        tvTip.setText(contentStr);
        isNotWork = true;
    }

    public void showWeakNet() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            ivTip.setImageResource(R.mipmap.weak_net_tip);
            tvTip.setText(R.string.network_instability_device_response_delay);
        } else {
            ivTip.setImageResource(R.mipmap.weak_net_tip);
            tvTip.setText(R.string.network_instability_device_response_delay);
        }
        isNotWork = false;
    }

    public void definitionWeakNetText(String netTip) {
        setVisibility(VISIBLE);
        ivTip.setImageResource(R.mipmap.weak_net_tip);
        tvTip.setText(netTip);
        isNotWork = false;
    }

    /**
     * Marks a pending 1001 message, so at most one restart-button timer is queued at a time.
     */
    private boolean isStart = false;

    /**
     * Bound to the looper of the thread that builds the view, so the message is handled on that
     * thread.
     */
    private Handler handler = new Handler(Looper.myLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001){
                tvRestartMQTT.setVisibility(View.VISIBLE);
                isStart = false;
            }
        }
    };
    public void showMQTTConnect() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        ivTip.setImageResource(R.mipmap.no_net_tip);
        tvTip.setText(context.getText(R.string.net_tip_mqtt_connect_text));
        isNotWork=true;

        // Repeated calls during the wait keep the first deadline. For example, calls at 0s and 3s
        // both lead to the button showing at 5s.
        if (!isStart) {
            handler.sendEmptyMessageDelayed(1001, 5 * 1000);
            isStart = true;
        }
    }


    public boolean isNotWork() {
        return isNotWork;
    }


    /**
     * Removes a pending 1001 message, so a restart button cannot appear after the banner has been
     * hidden.
     */
    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
        handler.removeMessages(1001);
        isNotWork = false;
        isStart =false;
    }
}
