/*
 * Builds the five tab fragments once, hands them to a pager, and lets the bottom menu switch pages
 * by position. The organisation theme arrives through a view model and only renames the menu; the
 * fragments stay the same. A PushToListen event on the main thread jumps to the listen tab.
 * EventBus registration in initView is paired with unregistering in onDestroy.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.xa.heard.AActivity;
import com.xa.heard.ActivityManager;
import com.xa.heard.R;
import com.xa.heard.eventbus.PushToListen;
import com.xa.heard.fragment.AppFragmentPagerAdapter;
import com.xa.heard.model.network.OrgThemeData;
import com.xa.heard.model.network.OrgThemePage;
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment;
import com.xa.heard.ui.mainlisten.fragment.UApplicationFragment;
import com.xa.heard.ui.mainlisten.fragment.UHomeFragment;
import com.xa.heard.ui.mainlisten.fragment.UOwnerFragment;
import com.xa.heard.ui.mainlisten.fragment.USettingFragment;
import com.xa.heard.viewmodel.OrgThemeViewModel;
import com.xa.heard.widget.NoScrollViewPager;
import com.xa.heard.widget.bottomnavigation.MainMenuBottom;
import com.xa.heard.widget.bottomnavigation.Theme;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The main screen: five tabs (home, owner, listen, application, setting) in a view pager that the
 * bottom menu switches; the organisation's theme names the tabs.
 */
public class MainActivity extends AActivity implements MainMenuBottom.MenuSelectedListener {
    /** The one sleep timer of the player screens (AudioPlayActivity). */
    public static CountDownTimer timer;

    NoScrollViewPager mVpMainContent;
    MainMenuBottom mMenuBottom;

    private OrgThemeViewModel mOrgThemeViewModel;

    public static Intent initIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // Binding runs first because the pager and the menu are used straight after it.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new UHomeFragment());
        fragments.add(new UOwnerFragment());
        fragments.add(new ListenBlankFragment());
        fragments.add(new UApplicationFragment());
        fragments.add(new USettingFragment());
        // The limit equals the fragment count (5), so every tab stays in memory and switching
        // never rebuilds a page.
        mVpMainContent.setOffscreenPageLimit(fragments.size());
        mVpMainContent.setAdapter(new AppFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        mMenuBottom.setMenuSelectedListener(this);
        mMenuBottom.changeTheme(Theme.getSTANDARD());
        // Opens on index 0, the home fragment, the first one added above.
        mMenuBottom.setSelect(0);
    }

    @Override
    protected void initData(android.os.Bundle savedInstanceState) {
        // The observer is attached before changeOrgTheme runs, so the theme that call produces
        // reaches applyTheme.
        getOrgThemeViewModel().getOrgTheme().observe(this, this::applyTheme);
        getOrgThemeViewModel().changeOrgTheme();
    }

    /**
     * Created lazily on first use; ViewModelProvider scoped to this activity returns the same
     * instance every time.
     */
    public OrgThemeViewModel getOrgThemeViewModel() {
        if (mOrgThemeViewModel == null) {
            mOrgThemeViewModel = new ViewModelProvider(this).get(OrgThemeViewModel.class);
        }
        return mOrgThemeViewModel;
    }

    /** The theme's pages name the tabs; no theme keeps the standard one. */
    private void applyTheme(OrgThemeData theme) {
        if (theme == null || theme.getPages().isEmpty()) {
            mMenuBottom.changeTheme(Theme.getSTANDARD());
            return;
        }
        // One name per page, in page order; a theme with three pages gives a three-name array.
        String[] names = new String[theme.getPages().size()];
        for (int i = 0; i < names.length; i++) {
            OrgThemePage page = theme.getPages().get(i);
            names[i] = page.getText();
        }
        mMenuBottom.changeTheme(Theme.custom(names, theme.getStyle()));
    }

    @Override
    public void onMenuSelect(int position) {
        // The false flag switches pages without the smooth-scroll animation.
        mVpMainContent.setCurrentItem(position, false);
    }

    /** Content pushed to a speaker: back to this screen, on the listen tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushToListen(PushToListen event) {
        ActivityManager.getInstance().finishAfterActivity(this);
        // Index 2 is ListenBlankFragment in the list built in initView; if that order changes,
        // this number must change with it.
        mMenuBottom.setSelect(2);
        mVpMainContent.setCurrentItem(2, false);
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in initView so EventBus no longer holds this activity or
        // delivers events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
