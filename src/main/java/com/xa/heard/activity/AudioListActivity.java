/*
 * Shows audio resources in three tabs (recommend, hot, new), each an AudioListFragment, and lets
 * the user narrow them by topics picked in a FilterPopupWindow. initView binds views, attaches the
 * presenter as a fragment, creates the popup and the tab fragments, then asks the presenter for
 * topic filters for the intent's "topic_name" and "classify"; getTopicListSuccess hands the result
 * to the popup. Every fragment's arguments carry its tab index as "type", the popup's current
 * selection as "topic", and the intent's topic and classification. When topics are picked, or a
 * chip's delete icon is tapped, those arguments are rebuilt and refreshData is called on every
 * fragment. The selected topics appear as removable chips in a FlowLayout.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.fragment.AppFragmentPagerAdapter;
import com.xa.heard.fragment.AudioListFragment;
import com.xa.heard.model.bean.ResTopicBean;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.AudioListActivityPresenter;
import com.xa.heard.utils.DensityUtils;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Album;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rule;
import com.xa.heard.view.AudioListActivityView;
import com.xa.heard.view.PlayView;
import com.xa.heard.widget.FlowLayout;
import com.xa.heard.widget.filterpopup.FilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class AudioListActivity extends AActivity implements PlayView, PlayManager.Callback
        , FilterPopupWindow.FilterPopupWindowListener, AudioListActivityView {
    /**
     * Static, so the title set by initIntent outlives the intent and is read by whichever instance
     * runs initData next; every initIntent overload sets it, the one without a title to null.
     */
    private static String mTitle;
    @BindView(R.id.id_tl_tabs)
    TabLayout mIdTlTabs;
    @BindView(R.id.id_vp_container)
    ViewPager mIdVpContainer;
    /**
     * Raw list of the tab fragments, in the same order as tabTitle; elements are cast to Fragment
     * or AudioListFragment where used.
     */
    private ArrayList listFragment;
    private AppFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * The index of each title becomes the fragment's "type" argument, so recommend is 0, hot 1 and
     * new 2.
     */
    private int[] tabTitle = {R.string.tab_title_recommend, R.string.tab_title_hot, R.string.tab_title_new};
    private FilterPopupWindow pw;
    @BindView(R.id.fl_filter_name)
    FlowLayout mFlFilterName;
    private List<String> tabFilter = new ArrayList<>();
    private AudioListActivityPresenter mAudioListActivityPresenter;

    /**
     * Resets mTitle, so the default title is shown.
     */
    public static Intent initIntent(Context context) {
        mTitle = null;
        return new Intent(context, AudioListActivity.class);
    }

    public static Intent initIntent(Context context, String title) {
        mTitle = title;
        return new Intent(context, AudioListActivity.class);
    }

    public static Intent initIntent(Context context, String topicName, String value, String title) {
        mTitle = title;
        Intent intent = new Intent(context, AudioListActivity.class);
        intent.putExtra("topic_name", topicName);
        intent.putExtra("classify", value);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_audio_list);
        ButterKnife.bind(this);
        mAudioListActivityPresenter = AudioListActivityPresenter.newInstance(this);
        // The presenter is attached as a fragment under a fixed tag; commit schedules the
        // transaction rather than running it at once.
        getSupportFragmentManager().beginTransaction().add(mAudioListActivityPresenter,
                "AudioListActivityPresenter").commit();
        mAudioListActivityPresenter.setmContext(mContext);
        // The popup must exist before initFragment, which reads pw.getData() into each fragment's
        // arguments.
        pw = new FilterPopupWindow(this);
        initFragment();
        // Both extras are null when the activity was started through either of the first two
        // initIntent overloads.
        mAudioListActivityPresenter.getTopicsFilter(getIntent().getStringExtra("topic_name"),
                getIntent().getStringExtra("classify"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();//唤醒
    }

    private void initFragment() {
        listFragment = new ArrayList();
        for (int i = 0; i < tabTitle.length; i++) {
            mIdTlTabs.addTab(mIdTlTabs.newTab().setText(getString(tabTitle[i])));
            AudioListFragment audioListFragment = new AudioListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            bundle.putString("topic", pw.getData());
            // Copies the intent's "topic_name" into the initial arguments when it is not empty.
            if(getIntent().getStringExtra("topic_name")!=null&&!getIntent().getStringExtra("topic_name").isEmpty()){
                bundle.putString("topic_name", getIntent().getStringExtra("topic_name"));
            }
            // Stored even when null, so every fragment always gets the key.
            bundle.putString("classify", getIntent().getStringExtra("classify"));
            audioListFragment.setArguments(bundle);
            listFragment.add(audioListFragment);
            tabFilter.add(getString(tabTitle[i]));
        }
        //给ViewPager设置适配器
        mFragmentPagerAdapter = new AppFragmentPagerAdapter(getSupportFragmentManager(),
                listFragment);
        mIdVpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mIdVpContainer.setAdapter(mFragmentPagerAdapter);
        //TabLayout加载viewpager改变状态
        mIdTlTabs.setTabsFromPagerAdapter(mFragmentPagerAdapter);
        // With three pages and a limit of 3, every tab fragment stays alive, so the refresh loops
        // reach fragments that are not on screen.
        mIdVpContainer.setOffscreenPageLimit(3);
        //TabLayout加载viewpager改变状态
        mIdTlTabs.setupWithViewPager(mIdVpContainer);
        // setupWithViewPager rebuilds the tabs from the adapter, so the titles are set again
        // afterwards.
        for (int i = 0; i < tabTitle.length; i++) {
            mIdTlTabs.getTabAt(i).setText(getString(tabTitle[i]));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the bottom play bar before normal dispatch, and the result of normal
        // dispatch is returned unchanged.
        bottomPlayView.setTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title comes from the static mTitle set by initIntent, or the "all" title when it is
        // null.
        if (mTitle == null) {
            initDefaultTitleBar(R.string.title_all);
        } else {
            initDefaultTitleBar(mTitle);
        }
        mTitleBar.setRightImage(R.drawable.selector_nav_search);
        // The search icon opens AudioSearchActivity; the lambda returns Unit because onClick takes
        // a Kotlin function.
        mTitleBar.onClick(() -> {
            startActivity(AudioSearchActivity.initIntent(mContext));
            return Unit.INSTANCE;
        });
        mTitleBar.setLeftClickBack(true);
    }

    @OnClick(R.id.tv_filter)
    public void onViewClicked() {
        pw.setmFilterPopupWindowListener(this);
        // Shown at x 0 and y equal to the status bar height, so it opens just below the status
        // bar.
        pw.showAtLocation(mTitleBar, Gravity.NO_GRAVITY, 0,
                DensityUtils.getStatusBarHeight(this));
    }

    public String getFilterKey() {
        // Returns null before initView has created the popup.
        if (pw == null) {
            return null;
        }
        String pwData = pw.getData();
        return pwData;
    }


    @Override
    public void onFilterSelect(List<String> topicList) {
        showSelectedItem(topicList);
        // Loop index i doubles as the tab type, matching the order used in initFragment.
        for(int i=0;i<listFragment.size();i++){
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            // Replaces each fragment's arguments with the same keys as the first setup.
            bundle.putString("topic", pw.getData());
            if(getIntent().getStringExtra("topic_name")!=null&&!getIntent().getStringExtra("topic_name").isEmpty()){
                bundle.putString("topic_name", getIntent().getStringExtra("topic_name"));
            }
            bundle.putString("classify", getIntent().getStringExtra("classify"));
            ((Fragment)listFragment.get(i)).setArguments(bundle);
            ((AudioListFragment)listFragment.get(i)).refreshData();
        }
    }


    public void showSelectedItem(List<String> topicList) {
        // The chip row is rebuilt from scratch on each call, one inflated chip per topic.
        mFlFilterName.removeAllViews();
        for (int i = 0; i < topicList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_filtered, null);
            TextView textView = view.findViewById(R.id.tv_filter_name);
            ImageView imageView = view.findViewById(R.id.iv_shanchu);
            imageView.setTag(i);

            // A copy of i that the listener can capture, since the loop variable changes.
            int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The topic is read and unselected in the popup before it is removed from the
                    // list, because removal shifts the indices.
                    pw.unSelect(topicList.get(finalI));
                    // remove(int) drops by position, and this changes the caller's list itself;
                    // for example, removing index 1 from [a, b, c] leaves [a, c].
                    topicList.remove(finalI);
                    // Redrawing gives the remaining chips listeners with their new indices, so a
                    // later tap removes the right topic.
                    showSelectedItem(topicList);
                    for(int i=0;i<listFragment.size();i++){
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", i);
                        // Same arguments as onFilterSelect.
                        bundle.putString("topic", pw.getData());
                        if(getIntent().getStringExtra("topic_name")!=null&&!getIntent().getStringExtra("topic_name").isEmpty()){
                            bundle.putString("topic_name", getIntent().getStringExtra("topic_name"));
                        }
                        bundle.putString("classify", getIntent().getStringExtra("classify"));
                        ((Fragment)listFragment.get(i)).setArguments(bundle);
                        ((AudioListFragment)listFragment.get(i)).refreshData();
                    }
                }
            });

            textView.setText(topicList.get(i));
            textView.setTextSize(14);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setTextSize(14);
            // Text is measured at a paint size of 14 pixels and the result is then treated as dp;
            // for example, a width of 60 becomes dp2px(116) once the 56 for the 删除 picture is added.
            int width = (int) p.measureText(topicList.get(i));
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(DensityUtils.dp2px(mContext, width + 56)
                    , DensityUtils.dp2px(mContext, 48));
            // Horizontal margins are 10 raw pixels, while the vertical ones are 5 dp.
            lp.setMargins(10, DensityUtils.dp2px(mContext, 5), 10, DensityUtils.dp2px(mContext, 5));
            view.setLayoutParams(lp);
            mFlFilterName.addView(view);
        }
    }


    @Override
    public void getResDetailSuccess(ResBean.ItemsBean itemsBean) {
        // The single item is wrapped as a one-song list, handed to PlayManager and dispatched, and
        // the bottom play bar then reloads its resource.
        Song song = new Song(itemsBean);
        List<Song> songList = new ArrayList<>();
        songList.add(song);
        PlayManager.getInstance(this).getSongs(this, songList);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    @Override
    public void getTopicListSuccess(List<ResTopicBean> resTopicListBean) {
        pw.setResTopicList(resTopicListBean);
    }

    @Override
    public void onPlayStateChanged(int state, Song song) {
        super.onPlayStateChanged(state, song);
    }

    @Override
    public Song getCurrentSong() {
        return null;
    }

    @Override
    public void hideLoadView() {

    }

    @Override
    public void onAlbumListPrepared(List<Album> list) {

    }

    @Override
    public void onPlayListPrepared(List<Song> list) {

    }

    @Override
    public void onPlayRuleChanged(Rule rule) {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void showLoadView() {

    }

    /**
     * The presenter's tag update result is ignored here.
     */
    @Override
    public void upDateUserTagsListSuccess(List<ResTopicBean> list) {

    }
}
