/*
 * Shows a bottom bar for the song held by the PlayManager singleton: a circular poster that spins
 * while playing, the title, the duration and a play/pause control, plus a link to the player
 * screen and a delete button. A one-second CountDownTimer calls the no-argument
 * startUpDateMainIcon on finish, and that method starts the timer again, so while a song exists
 * and currentIndex stays -1, 0 or 1 the bar re-reads player state about every second. Hosts pass a
 * position through startUpDateMainIcon(int) or setResume(int) and slide the bar with show and
 * hide. isAnimationStart keeps the spin from restarting on every poll.
 */
package com.xa.heard.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xa.heard.R;
import com.xa.heard.activity.AudioPlayActivity;
import com.xa.heard.eventbus.DisBottomPlayViewEvent;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.shared.User;

import org.greenrobot.eventbus.EventBus;

public class BottomPlayView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private ImageView ivPoster;
    private TextView tvTime, tvName;
    private ImageView ivPlay;
    /**
     * isAnimationStart mirrors whether the poster rotation is running, so the poll can skip
     * startAnimation when it already is; isMusicPlayOrPause is written by delete, getRes and the
     * setResume variants.
     */
    private boolean isAnimationStart, isMusicPlayOrPause;
    /**
     * Loaded once in initView and shared by every start and clear on the poster.
     */
    private Animation animation;
    private boolean isBottomPlayGone = false;
    public BottomPlayView(Context context) {
        this(context, null);
    }

    public BottomPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);

        // Inflating with this as root attaches the layout's children to the LinearLayout itself,
        // so the returned view is this widget and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_play, this);
        ivPoster = (ImageView) view.findViewById(R.id.iv_icon);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        ivPlay = (ImageView) view.findViewById(R.id.iv_control);

        // All three click targets share onClick, which branches on the view id.
        view.findViewById(R.id.play_to).setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        view.findViewById(R.id.iv_del).setOnClickListener(this);
    }

    public void setTouchEvent(MotionEvent event) {
    }

    private float y1, y2;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_to:
                // Opens the full player screen with the intent AudioPlayActivity builds; playback
                // state is not touched.
                context.startActivity(AudioPlayActivity.initIntent(context));
                break;
            case R.id.iv_control:
                playOrPause();
                break;
            case R.id.iv_del:
                delete();
                break;
        }
    }

    /**
     * 播放或暂停
     */
    private void playOrPause() {
        String netWorkType = DeviceUtils.getNetworkTypeString(context);
        // Off Wi-Fi, with the stored network setting still 0, resuming from pause must be
        // confirmed first; when the player is not paused the tap goes straight to dispatch below,
        // so pausing never asks.
        if (!"WIFI".equals(netWorkType) && User.playNet() == 0) {
            if (PlayManager.getInstance(context).isPaused()) {
                // setCancelable(false) means only the two buttons close this dialog.
                new AlertDialog.Builder(context).setTitle(R.string.tips).setMessage(R.string.is_not_wifi_net_play)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PlayManager.getInstance(context).dispatch();
                                // Stores 1 through User.editPlayNet, the value the check above
                                // compares against 0.
                                User.editPlayNet(1);
                                if (PlayManager.getInstance(context).isPlay()) {
                                    ivPlay.setImageResource(R.drawable.icon_stop);
                                    ivPoster.startAnimation(animation);
                                    isAnimationStart = true;
                                } else {
                                    ivPlay.setImageResource(R.drawable.icon_play);
                                    ivPoster.clearAnimation();
                                    isAnimationStart = false;
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false).create().show();
                // The dialog answers asynchronously, so returning here keeps playback from being
                // dispatched before the user chooses.
                return;
            }
        }

        // The icon and spin are read from isPlay() after dispatch, not from the state before it,
        // so they follow whatever dispatch did.
        PlayManager.getInstance(context).dispatch();
        if (PlayManager.getInstance(context).isPlay()) {
            ivPlay.setImageResource(R.drawable.icon_stop);
            ivPoster.startAnimation(animation);
            isAnimationStart = true;
        } else {
            ivPlay.setImageResource(R.drawable.icon_play);
            ivPoster.clearAnimation();
            isAnimationStart = false;
        }
    }

    /**
     * Despite the name it changes no playback; it only syncs the icon and spin to isPlay(), and
     * unlike the poll it restarts the spin even when it is already running.
     */
    public void pauseOrStart() {
        if (PlayManager.getInstance(context).isPlay()) {
            ivPlay.setImageResource(R.drawable.icon_stop);
            ivPoster.startAnimation(animation);
            isAnimationStart = true;
        } else {
            ivPlay.setImageResource(R.drawable.icon_play);
            ivPoster.clearAnimation();
            isAnimationStart = false;
        }
    }

    /**
     * Last position a host passed in; -1 means none yet, and only -1, 0 and 1 let the polled
     * refresh keep the bar up.
     */
    private int currentIndex = -1;
    /**
     * Polled refresh run by the timer: when there is no current song or currentIndex is outside
     * -1..1 it hides the bar and returns without starting the timer, which ends the polling loop.
     * Otherwise it shows the bar only while playing or paused, leaves visibility alone in other
     * states, fills poster, title and duration, and starts the timer again.
     */
    private void startUpDateMainIcon() {
        Song song = PlayManager.getInstance(context).getCurrentSong();

        if (song == null) {
            this.setVisibility(GONE);
            return;
        }
        if (currentIndex != -1 && currentIndex != 1 && currentIndex != 0) {
            this.setVisibility(GONE);
            return;
        }
        if (PlayManager.getInstance(context).isPlaying() || PlayManager.getInstance(context).isPaused()) {
            this.setVisibility(VISIBLE);
        }

        if (PlayManager.getInstance(context).isPlaying()) {
            // startAnimation would restart the rotation from its beginning every second, so it
            // runs only when the poster is not already spinning.
            if (!isAnimationStart) {
                ivPoster.startAnimation(animation);
                isAnimationStart = true;
            }
        } else {
            ivPoster.clearAnimation();
            isAnimationStart = false;
        }
        ImageLoadUtils.loadCircleIcon(context, song.getFile_poster(), ivPoster, R.mipmap.placeholder);
        tvName.setText(song.getTitle());
        tvTime.setText(TimeUtils.secToTime(song.getDuration()));
        timer.start();
    }

    /**
     * Stores position for later polls, then refreshes like the polled version, except that a
     * position other than 0 or 1 hides the bar without returning. Example: position 3 while
     * playing sets GONE yet still fills the fields and starts the timer; about a second later the
     * polled version sees 3, hides the bar and stops polling.
     */
    public void startUpDateMainIcon(int position) {
        currentIndex = position;
        Song song = PlayManager.getInstance(context).getCurrentSong();

        if (song == null) {
            this.setVisibility(GONE);
            return;
        }
        if (PlayManager.getInstance(context).isPlaying() || PlayManager.getInstance(context).isPaused()) {
            if (position == 0||position==1) {
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
            }
        }
        if (PlayManager.getInstance(context).isPlaying()) {
            if (!isAnimationStart) {
                ivPoster.startAnimation(animation);
                isAnimationStart = true;
            }
        } else {
            ivPoster.clearAnimation();
            isAnimationStart = false;
        }
        ImageLoadUtils.loadCircleIcon(context, song.getFile_poster(), ivPoster, R.mipmap.placeholder);
        tvName.setText(song.getTitle());
        tvTime.setText(TimeUtils.secToTime(song.getDuration()));
        timer.start();
    }

    /**
     * Total time equals the interval, so each start yields one onFinish about 1000 ms later and
     * onTick does nothing; that onFinish refreshes the bar, which starts the timer once more.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            startUpDateMainIcon();
        }
    };

    /**
     * Slides in from one full own height below up to the resting position; only the y offset
     * changes.
     */
    private TranslateAnimation mShowAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,//起始位置：相对自身位置（0.0f和1.0f表示一个布局的起始和终点位置，0.5f中点位置）
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    /**
     * Mirror of the show slide: from the resting position down by one full own height.
     */
    private TranslateAnimation mHiddenAction = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);

    /**
     * 显示
     */
    public void show() {
        // Visibility changes at once while the 300 ms slide plays; polling is not restarted here.
        mShowAction.setDuration(300);
        this.startAnimation(mShowAction);
        this.setVisibility(VISIBLE);
        isBottomPlayGone = false;
    }

    /**
     * 隐藏
     */
    public void hide() {
        mHiddenAction.setDuration(300);
        this.startAnimation(mHiddenAction);
        this.setVisibility(GONE);
        isBottomPlayGone = true;
        // clear() stops polling; then for currentIndex -1, 0 or 1 the bar comes back after two
        // seconds, and for any other position it stays hidden.
        clear();
        if(currentIndex ==0 || currentIndex==1) {
            delayTwoSecondShow();
        }else if(currentIndex==-1){
            delayTwoSecondShow();
        }
    }

    private void delayTwoSecondShow(){
        // new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
        // such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the bar was shown again during the two seconds nothing happens; otherwise it
                // reappears without a slide and polling restarts.
                if(BottomPlayView.this.getVisibility()==GONE){
                    //展现底部播放条
                    BottomPlayView.this.setVisibility(VISIBLE);
                    isBottomPlayGone = false;
                    timer.start();
                }
            }
        },2000);
    }
    /**
     * 删除
     */
    private void delete() {
        // Cancelling the timer first keeps a pending refresh from refilling the cleared fields or
        // showing the bar again.
        timer.cancel();
        ImageLoadUtils.loadCircleIcon(context, "", ivPoster, R.drawable.detail_btn_push_pre);
        tvName.setText("");
        tvTime.setText(TimeUtils.secToTime(0));

        // Pauses and stops the player and clears the list from getTotalList(), then posts a
        // DisBottomPlayViewEvent carrying false to EventBus subscribers.
        PlayManager.getInstance(context).pause();
        PlayManager.getInstance(context).stop();
        PlayManager.getInstance(context).getTotalList().clear();
        ivPlay.setImageResource(R.drawable.icon_stop);
        setVisibility(GONE);
        isMusicPlayOrPause = false;
        EventBus.getDefault().post(new DisBottomPlayViewEvent(false));
    }

    /**
     * When the player reports paused, playing or isPlay, it refreshes and starts polling;
     * otherwise it stops the player and hides the bar. The icon is then chosen from isPlay()
     * alone, and the value of isMusicPlayOrPause set in that second block is the one that stays.
     */
    public void setResume() {
        if (PlayManager.getInstance(context).isPaused() || PlayManager.getInstance(context).isPlay()
                || PlayManager.getInstance(context).isPlaying()) {
            startUpDateMainIcon();
            isMusicPlayOrPause = true;

        } else {
            PlayManager.getInstance(context).stop();
            isMusicPlayOrPause = false;
            setVisibility(GONE);
        }

        if (PlayManager.getInstance(context).isPlay()) {
            ivPlay.setImageResource(R.drawable.icon_stop);
            isMusicPlayOrPause = true;
        } else {
            ivPlay.setImageResource(R.drawable.icon_play);
            isMusicPlayOrPause = false;
        }
    }

    /**
     * Same as setResume but passes position on, so through startUpDateMainIcon(int) the position
     * decides visibility and later polling.
     */
    public void setResume(int position) {
        if (PlayManager.getInstance(context).isPaused() || PlayManager.getInstance(context).isPlay()
                || PlayManager.getInstance(context).isPlaying()) {
            startUpDateMainIcon(position);
            isMusicPlayOrPause = true;

        } else {
            PlayManager.getInstance(context).stop();
            isMusicPlayOrPause = false;
            setVisibility(GONE);
        }

        if (PlayManager.getInstance(context).isPlay()) {
            ivPlay.setImageResource(R.drawable.icon_stop);
            isMusicPlayOrPause = true;
        } else {
            ivPlay.setImageResource(R.drawable.icon_play);
            isMusicPlayOrPause = false;
        }
    }

    /**
     * Forces a refresh and then shows the bar with the stop icon whatever the player state; the
     * later setVisibility overrides a GONE set by the refresh, for example when there is no
     * current song.
     */
    public void getRes() {
        startUpDateMainIcon();
        setVisibility(VISIBLE);
        isMusicPlayOrPause = true;
        ivPlay.setImageResource(R.drawable.icon_stop);
    }

    /**
     * Stops polling and cancels the rotation and both slides; visibility is left as it is.
     */
    public void clear() {
        timer.cancel();
        animation.cancel();
        mShowAction.cancel();
        mHiddenAction.cancel();
    }

}
