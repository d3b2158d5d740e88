/*
 * Runs the main TV screen: a six-page pager (home, live, category, subscribe, history, mine) under
 * a row of focusable title tabs, plus search and setting buttons, each with an index strip beneath
 * it. Moving focus onto a title selects its page through updateTabFocus. The pager's page-change
 * listener then recolours the titles and refreshes the page, throttled by lastSwitchTime, which it
 * shares with the refresh keys. dispatchKeyEvent and onKeyDown move D-pad focus between the tabs
 * and the fragments, and pressing back on the home title opens an exit dialog filled by a
 * recommendation request. At start the activity also fetches update info and chat configuration,
 * saving a server time offset and the chat host to preferences.
 */
package com.calmeno.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calmeno.R;
import com.calmeno.api.ImPort;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseActivity;
import com.calmeno.common.base.ListFragmentPagerAdapter;
import com.calmeno.dto.LogoutRecommendBean;
import com.calmeno.dto.UpdateInfoBean;
import com.calmeno.listener.OnProgressListener;
import com.calmeno.module.category.CategoryFragment;
import com.calmeno.module.history.HistoryFragment;
import com.calmeno.module.home.HomeFragment;
import com.calmeno.module.live.LiveFragment;
import com.calmeno.module.mine.MyFragment;
import com.calmeno.module.play.PlayerActivity;
import com.calmeno.module.subscribe.SubscribeFragment;
import com.calmeno.net.ApiUrls;
import com.calmeno.net.HttpClient;
import com.calmeno.net.JsonUtils;
import com.calmeno.net.RequestParams;
import com.calmeno.search.SearchLiveRoomActivity;
import com.calmeno.setting.SettingActivity;
import com.calmeno.download.FileDownloader;
import com.calmeno.util.AppInfo;
import com.calmeno.util.CardFocusHelper;
import com.calmeno.util.LoginHelper;
import com.calmeno.util.SpHelper;
import com.calmeno.view.ConfirmCancelDialog;
import com.calmeno.view.NoScrollViewPager;
import com.calmeno.view.QuitDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils takes the layout from ContentView and fills every ViewInject field below. initViews and
 * the later init steps read those fields, so they must be bound by the time onCreate's body runs.
 */
@ContentView(R.layout.activity_main_layout)
public class MainActivityGroup extends BaseActivity implements View.OnClickListener,
        HomeFragment.KeyEdgeListener, LoginHelper.LoginCallback, View.OnFocusChangeListener, OnProgressListener {

    private static final String LOG_TAG = "MainActivityGroup";

    /**
     * Page 0 of the pager, and also position 0 in both titleTexts and indexTexts.
     */
    private static final int HOME_INDEX = 0; // Home page index
    /**
     * Positions 6 and 7 exist only in indexTexts, which has 8 entries. titleTexts and the pager
     * stop at 5, so any code that indexes titleTexts with currentIndex first checks currentIndex <
     * ITEM_SEARCH_ALL.
     */
    private static final int ITEM_SEARCH_ALL = 6;
    private static final int ITEM_SETTING = 7;

    /**
     * The list order fixes the page order: pager position i belongs to titleTexts[i] and
     * indexTexts[i].
     */
    private ArrayList<Fragment> fragments;
    private ListFragmentPagerAdapter pagerAdapter; // ViewPager adapter

    private HomeFragment homeFragment;
    private LiveFragment liveFragment;
    private CategoryFragment categoryFragment; // 分类
    private SubscribeFragment subscribeFragment;
    private HistoryFragment historyFragment;
    private MyFragment mineFragment;

    private Resources resources;

    // View

    @ViewInject(R.id.viewpager_main)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.tv_index_setting)
    private TextView settingIndex;

    @ViewInject(R.id.ib_setting)
    private ImageButton settingButton;

    @ViewInject(R.id.ll_main_layout)
    private LinearLayout mainLayout;

    /**
     * indexTexts holds the six page strips followed by search at 6 and setting at 7. titleTexts
     * holds only the six page titles.
     */
    private TextView[] indexTexts;  // index container
    private TextView[] titleTexts;   // title container

    /**
     * Only written by onProgress; this class reads it nowhere.
     */
    private int selectedIndex = 0;
    /**
     * Values 0 to 5 name a page and 6 or 7 name the focused search or setting button. onKeyDown
     * and dispatchKeyEvent branch on this value, and it is also set on focus loss.
     */
    private int currentIndex = 0;
    /**
     * Reported by HomeFragment through onUpKeyChanged. On the home page, DPAD_UP moves focus to
     * the home title only while this is true.
     */
    private boolean titleFocused;
    /**
     * Time of the latest page selection or refresh key press, compared against lastSwitchTime to
     * throttle refreshes.
     */
    private long currentTime;

    /**
     * The same list object is held by recommendAdapter. requestData refills it in place and then
     * notifies the adapter.
     */
    private List<LogoutRecommendBean.DataBean> recommendList;
    private RecommendAdapter recommendAdapter;
    private QuitDialog recommendPopup;
    private LogoutRecommendBean recommendBean;

    @ViewInject(R.id.tv_title_home_pager)
    private TextView homeTitle;

    @ViewInject(R.id.tv_index_home)
    private TextView homeIndex;

    @ViewInject(R.id.tv_title_live)
    private TextView liveTitle;

    @ViewInject(R.id.tv_index_live)
    private TextView liveIndex;

    @ViewInject(R.id.tv_title_category)
    private TextView categoryTitle;

    @ViewInject(R.id.tv_index_category)
    private TextView categoryIndex;

    @ViewInject(R.id.tv_title_subscribe)
    private TextView subscribeTitle;

    @ViewInject(R.id.tv_index_subscribe)
    private TextView subscribeIndex;

    @ViewInject(R.id.tv_title_history)
    private TextView historyTitle;

    @ViewInject(R.id.tv_index_history)
    private TextView historyIndex;

    @ViewInject(R.id.tv_title_mine)
    private TextView mineTitle;

    @ViewInject(R.id.tv_index_mine)
    private TextView mineIndex;

    @ViewInject(R.id.ib_search_all)
    private ImageButton searchButton;

    @ViewInject(R.id.tv_index_search_all)
    private TextView searchIndex;

    
    @Override
	protected void onStart() {
		super.onStart();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initViews caches resources and creates recommendPopup, and
        // initPager and initRecommendPopup both depend on them.
        super.onCreate(savedInstanceState);

        initViews();
        initPager();
        initFocusListeners();
        initRecommendPopup();

        // Both requests are asynchronous; their results arrive later in the HttpClient callbacks,
        // after the screen is already shown.
        requestUpdateInfo();
        requestImConfig();
    }

    private void initViews() {
        // Registers this activity so that onLoginResult runs after any login finishes.
        LoginHelper.getInstance().setCallback(this);
        // Cached once; initPager and every colour change below read it, so this must run before
        // initPager.
        resources = getResources();

        // Array position is the tab index used by updateIndexBackground, so this order must match
        // the pager order plus ITEM_SEARCH_ALL and ITEM_SETTING.
        indexTexts = new TextView[]{homeIndex, liveIndex, categoryIndex, subscribeIndex, historyIndex, mineIndex,
                searchIndex, settingIndex};

        titleTexts = new TextView[]{homeTitle, liveTitle, categoryTitle, subscribeTitle, historyTitle, mineTitle};

        // Created here so that initRecommendPopup can attach its listeners and adapter.
        recommendPopup = new QuitDialog(this);
    }

    private void initPager() {
        fragments = new ArrayList<>(6);

        homeFragment = new HomeFragment();
        // Each fragment gets this activity as its callback for edge and focus events. Mine
        // registers both for login and for focus.
        homeFragment.setKeyEdgeListener(this);
        fragments.add(homeFragment);

        liveFragment = new LiveFragment();
        liveFragment.setKeyListener(this);
        fragments.add(liveFragment);

        categoryFragment = new CategoryFragment();
        categoryFragment.setListener(this);
        fragments.add(categoryFragment);

        subscribeFragment = new SubscribeFragment();
        subscribeFragment.setFocusCallback(this);
        fragments.add(subscribeFragment);

        historyFragment = new HistoryFragment();
        historyFragment.setNavigator(this);
        fragments.add(historyFragment);

        mineFragment = new MyFragment();
        mineFragment.setLoginListener(this);
        mineFragment.setFocusCallback(this);
        fragments.add(mineFragment);


        pagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // The limit comes from an integer resource. Pages further than this from the current one
        // may be destroyed and rebuilt by the adapter.
        viewPager.setOffscreenPageLimit(resources.getInteger(R.integer.viewpager_offscreen_limit));
        // The page-change listener is attached only below, so this first selection refreshes
        // nothing. The home title and strip are therefore coloured by hand next.
        viewPager.setCurrentItem(HOME_INDEX);

        // set home title focused
        homeTitle.setTextColor(resources.getColor(R.color.main_title_fouces)); // title focused color
        homeIndex.setBackgroundColor(resources.getColor(R.color.orange)); // show orange index

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Fires only when the position actually changes. Selecting the page already shown
                // does not reach this code.
                currentIndex = position;
                updateTitleColor(position);
                // 记录上次切换页面的时间，切换页面执行刷新
                currentTime = System.currentTimeMillis();

                // The history page refreshes on every selection, before the throttle check, so it
                // is never skipped.
                if (currentIndex == 4) {
                    lastSelectedIndex = 4;
                    historyFragment.refresh();
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(4);
                }
                // Other pages refresh only when at least 180000 ms have passed since
                // lastSwitchTime. For example, with lastSwitchTime at 0, a switch at 60000 returns
                // here with the title already recoloured but no refresh. A switch at 200000
                // refreshes and moves lastSwitchTime to 200000. A throttled switch leaves
                // lastSelectedIndex unchanged.
                if (currentTime - lastSwitchTime < 180000) return;
                // lastSwitchTime is shared with the KEYCODE_1 and MENU handlers, so a page refresh
                // here also restarts their 3000 ms window.
                lastSwitchTime = currentTime;
                if (currentIndex == 0) {
                    lastSelectedIndex = 0;
                    homeFragment.refresh();
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(0);
                } else if (currentIndex == 1) {
                    lastSelectedIndex = 1;
                    liveFragment.refresh();
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(1);

                } else if (currentIndex == 2) {
                    lastSelectedIndex = 2;
                    categoryFragment.refresh();
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(2);

                } else if (currentIndex == 3) {
                    lastSelectedIndex = 3;
                    // Subscribe and mine refresh through refreshIfOnline, whose name suggests they
                    // skip the reload when the user is not logged in.
                    subscribeFragment.refreshIfOnline();
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(3);

                } else if (currentIndex == 5) {
                    lastSelectedIndex = 5;
                    mineFragment.refreshIfOnline(true);
                    HuomaoApp.getInstance().getUserPrefs().setCurrentPage(5);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Filled with the last watched channel id from user prefs each time the exit dialog asks for
     * recommendations.
     */
    private String cid = "";

    private void initFocusListeners() {
        // All eight tab controls share onFocusChange, which tells them apart by view id. Only
        // search and setting get click listeners.
        homeTitle.setOnFocusChangeListener(this);
        liveTitle.setOnFocusChangeListener(this);
        categoryTitle.setOnFocusChangeListener(this);
        subscribeTitle.setOnFocusChangeListener(this);
        historyTitle.setOnFocusChangeListener(this);
        mineTitle.setOnFocusChangeListener(this);
        searchButton.setOnFocusChangeListener(this);
        settingButton.setOnFocusChangeListener(this);

        searchButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    private void initRecommendPopup() {
        // The keep and quit buttons also go through onFocusChange and onClick. Their ids are
        // matched there against text_quitdialog_keep and text_quitdialog_quit.
        recommendPopup.setKeepFocusChangeListener(this);
        recommendPopup.setKeepClickListener(this);
        recommendPopup.setQuitFocusChangeListener(this);
        recommendPopup.setQuitClickListener(this);

        // Sized for 3 items, but the list grows to whatever the server returns.
        recommendList = new ArrayList<>(3);
        recommendAdapter = new RecommendAdapter(this, recommendList);
        recommendPopup.setAdapter(recommendAdapter);
        recommendPopup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection makes the dialog's highlight view visible again after the keep
                // button may have hidden it.
                recommendPopup.getMainUpView().setVisibility(View.VISIBLE);

                // Shrinks the previously highlighted card first, so only one card is raised at a
                // time.
                if (lastFocusedView != null) {
                    CardFocusHelper.unfocusCard(lastFocusedView);
                }

                if (view != null) {
                    CardFocusHelper.focusCard(MainActivityGroup.this, view);
                }

                // Remembered so that the keep button's focus listener can restore or clear this
                // card's highlight.
                lastFocusedView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        recommendPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recommendList through the adapter. The room's cid and gid go to
                // PlayerActivity, and the dialog closes after the player starts.
                LogoutRecommendBean.DataBean liveBean = recommendAdapter.getBean(position);
                Intent intent = new Intent(MainActivityGroup.this, PlayerActivity.class);
                intent.putExtra("cid", liveBean.getId());
                intent.putExtra("gid", liveBean.getGid());
                startActivity(intent);
                recommendPopup.dismiss();
            }
        });

        recommendPopup.getKeepView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This replaces the listener set above, so the keep button's background is
                // switched here too.
                MainActivityGroup.this.onFocusChange(v, hasFocus);
                // When focus leaves the keep button, the highlight view and the remembered card
                // are hidden. When focus returns, both are shown again. The card grid never needs
                // to redraw for this.
                if (!hasFocus) {
                    recommendPopup.getMainUpView().setVisibility(View.INVISIBLE);

                    if (lastFocusedView != null) {
                        CardFocusHelper.unfocusCard(lastFocusedView);
                    }
                } else {
                    recommendPopup.getMainUpView().setVisibility(View.VISIBLE);

                    if (lastFocusedView != null) {
                        CardFocusHelper.focusCard(MainActivityGroup.this, lastFocusedView);
                    }
                }
            }
        });
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Each title passes its own page index to updateTabFocus. Banner rotation on the home page
        // starts or stops on every focus change, whether the title gained or lost focus.
        switch (view.getId()) {
            case R.id.tv_title_home_pager:
                updateTabFocus(view, hasFocus, 0);
                homeFragment.startBannerRotation();
                break;

            case R.id.tv_title_live:
                updateTabFocus(view, hasFocus, 1);
                homeFragment.stopBannerRotation();
                break;

            case R.id.tv_title_category:
                updateTabFocus(view, hasFocus, 2);
                homeFragment.stopBannerRotation();
                break;

            case R.id.tv_title_subscribe:
                updateTabFocus(view, hasFocus, 3);
                homeFragment.stopBannerRotation();
                break;

            case R.id.tv_title_history:
                updateTabFocus(view, hasFocus, 4);
                homeFragment.stopBannerRotation();
                break;

            case R.id.tv_title_mine:
                updateTabFocus(view, hasFocus, 5);
                homeFragment.stopBannerRotation();
                break;

            case R.id.ib_search_all:
                // currentIndex becomes 6 even on focus loss. A following back press then falls to
                // the second branch of onKeyDown and moves focus to the home title.
                currentIndex = ITEM_SEARCH_ALL;
                updateTabFocus(view, hasFocus, ITEM_SEARCH_ALL);
                homeFragment.stopBannerRotation();
                break;

            case R.id.ib_setting:
                currentIndex = ITEM_SETTING;
                updateTabFocus(view, hasFocus, ITEM_SETTING);
                homeFragment.stopBannerRotation();
                break;

            // Both exit-dialog buttons swap between the same focused and unfocused backgrounds.
            case R.id.text_quitdialog_keep:
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.quitbuttonbg_focus);
                } else {
                    view.setBackgroundResource(R.drawable.quitbuttonbg_nofocus);
                }
                break;

            case R.id.text_quitdialog_quit:
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.quitbuttonbg_focus);
                } else {
                    view.setBackgroundResource(R.drawable.quitbuttonbg_nofocus);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Handles two kinds of view. A focused title TextView is highlighted and selects its page. An
     * unfocused title returns to white on the default background. The search and setting
     * ImageButtons only move the index strip. A view that is neither is ignored.
     */
    private void updateTabFocus(View view, boolean hasFocus, int index) {
        if (view instanceof TextView) {
            if (hasFocus) {
                ((TextView) view).setTextColor(resources.getColor(R.color.main_title_fouces));
                view.setBackgroundResource(R.drawable.title_bg);
                // Set here too: a title of the page already shown selects no page.
                currentIndex = index;
                // Index 0 to 5 here. When the page differs from the current one, this triggers
                // onPageSelected and its refresh logic.
                viewPager.setCurrentItem(index);
                updateIndexBackground(index);
            } else {
                ((TextView) view).setTextColor(resources.getColor(R.color.white));
                view.setBackgroundColor(resources.getColor(R.color.default_background));
                // The strip is set to this tab even on focus loss. It therefore stays under the
                // last focused tab while focus moves into the page content.
                updateIndexBackground(index);
            }
        } else if (view instanceof ImageButton) {
            // Search and setting have no page of their own. Gaining or losing focus both mark
            // their strip at 6 or 7.
            switch (index) {
                case ITEM_SEARCH_ALL:
                    if (hasFocus) {
                        updateIndexBackground(index);
                    } else {
                        updateIndexBackground(index);
                    }
                    break;

                case ITEM_SETTING:
                    if (hasFocus) {
                        updateIndexBackground(index);
                    } else {
                        updateIndexBackground(index);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Exactly one strip gets index_bg and all others get the default colour. An index outside 0 to
     * 7 clears every strip.
     */
    private void updateIndexBackground(int index) {
        for (int i = 0; i < indexTexts.length; i++) {
            if (i == index) {
                indexTexts[i].setBackgroundResource(R.drawable.index_bg);
            } else {
                indexTexts[i].setBackgroundColor(resources.getColor(R.color.default_background));
            }
        }
    }

    /**
     * Highlights titleTexts[index] and resets the rest. The strip call repeats each pass with the
     * same index, so the result equals a single updateIndexBackground(index).
     */
    private void updateTitleColor(int index) {
        for (int i = 0; i < titleTexts.length; i++) {
            if (i == index) {
                titleTexts[i].setTextColor(resources.getColor(R.color.main_title_fouces));
                titleTexts[i].setBackgroundResource(R.drawable.title_bg);
                updateIndexBackground(index);
            } else {
                titleTexts[i].setTextColor(resources.getColor(R.color.white));
                titleTexts[i].setBackgroundColor(resources.getColor(R.color.default_background));
                updateIndexBackground(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Search and setting open their own activities. Keep closes the exit dialog, and quit
        // finishes this activity.
        switch (v.getId()) {
            case R.id.ib_search_all:
                startActivity(new Intent(this, SearchLiveRoomActivity.class));
                break;

            case R.id.ib_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;

            case R.id.text_quitdialog_keep:
                recommendPopup.dismiss();
                break;

            case R.id.text_quitdialog_quit:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the live pager itself, so callers change the same view this activity uses.
     */
    public NoScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Returns the internal array, so changes made by a caller are seen here.
     */
    public TextView[] getTitleTexts() {
        return titleTexts;
    }

    /**
     * The card currently raised in the exit dialog, or null before any selection. It is shared by
     * the dialog's item-selected and keep-button focus listeners.
     */
    View lastFocusedView;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean consumed = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back works in three stages. From a page's content, focus goes to that page's
                // title. From another title, or from search or setting, focus goes to the home
                // title, which selects page 0. From the home title with no dialog open, the exit
                // dialog is shown. Example: live list, then live title, then home title, then exit
                // dialog.
                if (currentIndex < ITEM_SEARCH_ALL
                        && !titleTexts[currentIndex].hasFocus()) {
                    titleTexts[currentIndex].requestFocus();
                    consumed = true;
                } else if (currentIndex != HOME_INDEX) {
                    titleTexts[HOME_INDEX].requestFocus();
                    consumed = true;
                } else if (currentIndex == HOME_INDEX && !recommendPopup.isShowing()) {
                    // The request is asynchronous, so the dialog first shows the previous list, or
                    // an empty one. It fills in when the response notifies the adapter.
                    requestRecommendLives();
                    recommendPopup.show();
                    // Focus starts on the keep button. Its focus listener then shows the highlight
                    // view and re-raises lastFocusedView.
                    recommendPopup.getKeepView().requestFocus();

                    consumed = true;
                }
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                // On the subscribe page with focus in its content, the fragment handles the key
                // itself. The key is consumed unless that leaves focus on its header, in which
                // case it continues to the title logic below.
                if (currentIndex == 3 && !subscribeTitle.hasFocus() && subscribeFragment != null) {
                    subscribeFragment.handleDownKey();
                    if (!subscribeFragment.isFocusOnHeader()) {
                        return true;
                    }
                }

                // The mine page works the same way through handleLeftKey and isFocusOnEdge.
                if (currentIndex == 5 && !mineTitle.hasFocus()) {
                    mineFragment.handleLeftKey();
                    if (!mineFragment.isFocusOnEdge()) {
                        return true;
                    }
                }

                if (currentIndex == HOME_INDEX) {
                    // On home, up reaches the title only once HomeFragment has reported through
                    // onUpKeyChanged that its top edge is focused.
                    if (titleFocused) {
                        titleTexts[currentIndex].requestFocus();
                    }
                } else {

                    try {
                        // Range 0 to 5 only, so search and setting skip this. Focus moves to the
                        // page title, and the page's highlight view is hidden so no card still
                        // looks selected. The mine page has no highlight to hide.
                        if (currentIndex > -1 && currentIndex < ITEM_SEARCH_ALL) {
                            titleTexts[currentIndex].requestFocus();

                            if (currentIndex == 1) {
                                liveFragment.getMainUpView().setVisibility(View.GONE);
                            } else if (currentIndex == 2) {
                                categoryFragment.getMainUpView().setVisibility(View.GONE);
                            } else if (currentIndex == 3) {
                                if (subscribeFragment.getCurrentUpView() != null) {
                                    subscribeFragment.getCurrentUpView().setVisibility(View.GONE);
                                }
                            } else if (currentIndex == 4) {
                                historyFragment.getMainUpView().setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (currentIndex == 3) {
                    // Down on the subscribe page reloads its current list. The key is not
                    // consumed, so normal focus movement follows.
                    subscribeFragment.reloadCurrentList();
                }
                
                break;
            case KeyEvent.KEYCODE_1:
                // Key 1 forces a refresh of the current page. It is ignored when the same page was
                // refreshed less than 3000 ms ago. Example: refreshing live at t=0 sets
                // lastSelectedIndex=1. A press at t=2000 on live is ignored, but a press at t=2000
                // on category refreshes. Indexes 6 and 7 refresh nothing but still reset
                // lastSwitchTime.
                currentTime = System.currentTimeMillis();
                if (currentTime - lastSwitchTime < 3000
                        && currentIndex == lastSelectedIndex) {

                    return super.onKeyDown(keyCode, event);
                }
                lastSwitchTime = currentTime;
                if (currentIndex == 0) {
                    lastSelectedIndex = 0;
                    homeFragment.refresh();
                } else if (currentIndex == 1) {
                    lastSelectedIndex = 1;
                    liveFragment.refresh();
                } else if (currentIndex == 2) {
                    lastSelectedIndex = 2;
                    categoryFragment.refresh();
                } else if (currentIndex == 3) {
                    lastSelectedIndex = 3;
                    subscribeFragment.refreshIfOnline();
                } else if (currentIndex == 4) {
                    lastSelectedIndex = 4;
                    historyFragment.refresh();
                } else if (currentIndex == 5) {
                    lastSelectedIndex = 5;
                    mineFragment.refreshIfOnline(true);
                }

                break;
            case KeyEvent.KEYCODE_MENU:
                // MENU follows the same 3000 ms rule and refresh path as KEYCODE_1.
                currentTime = System.currentTimeMillis();
                if (currentTime - lastSwitchTime < 3000
                        && currentIndex == lastSelectedIndex) {
                    return super.onKeyDown(keyCode, event);
                }
                lastSwitchTime = currentTime;
                if (currentIndex == 0) {
                    lastSelectedIndex = 0;
                    homeFragment.refresh();
                } else if (currentIndex == 1) {
                    lastSelectedIndex = 1;
                    liveFragment.refresh();
                } else if (currentIndex == 2) {
                    lastSelectedIndex = 2;
                    categoryFragment.refresh();
                } else if (currentIndex == 3) {
                    lastSelectedIndex = 3;
                    subscribeFragment.refreshIfOnline();
                } else if (currentIndex == 4) {
                    lastSelectedIndex = 4;
                    historyFragment.refresh();
                } else if (currentIndex == 5) {
                    lastSelectedIndex = 5;
                    mineFragment.refreshIfOnline(true);
                }
                break;
            default:
                break;
        }

        if (consumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at construction time, so a page switch within the first 180000 ms after launch does
     * not refresh other than on the history page.
     */
    private long lastSwitchTime = System.currentTimeMillis();

    /**
     * The page of the last refresh. The refresh keys throttle only when currentIndex still equals
     * it.
     */
    private int lastSelectedIndex = 0;

    /**
     * The two request codes are passed to requestData and picked out again in its onSuccess
     * switch.
     */
    private static final int REQUEST_RECOMMEND = 8;

    private void exitApp() {
        // finish alone would close only this screen. The following calls end the whole process.
        finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {


        boolean consumed = false;

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // When a fragment reports it has lost focus, down puts focus on its first item and
                // clears the flag, so the next down moves normally.
                if (currentIndex == 1) {
                    if (liveFragment.isFocusLost()) {
                        liveFragment.focusFirstItem();
                        liveFragment.setFocusLost(false);
                        consumed = true;
                    }
                } else if (currentIndex == 2) {
                    if (categoryFragment.getFocusLost()) {
                        if (categoryFragment.getGridView() != null) {
                            // Focus is taken from touch mode first so that setSelection(0) shows a
                            // focused first cell.
                            categoryFragment.getGridView().requestFocusFromTouch();
                            categoryFragment.getGridView().setSelection(0);
                        }
                        categoryFragment.setFocusLost(false);
                        consumed = true;
                    }
                } else if (currentIndex == 4) {
                    if (historyFragment.getFocusFlag()) {

                        if (historyFragment.getGridView() != null) {
                            historyFragment.getGridView().requestFocusFromTouch();
                            historyFragment.getGridView().setSelection(0);
                        }
                        historyFragment.setFocusFlag(false);
                        consumed = true;
                    }
                }

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // With focus inside a page, right is swallowed when the fragment reports its right
                // edge. Focus then cannot jump out to another tab. Subscribe and mine use
                // canLeaveDown for this check.
                if (currentIndex < ITEM_SEARCH_ALL && !titleTexts[currentIndex].hasFocus()) {
                    if ((currentIndex == HOME_INDEX && homeFragment.isAtFocusEdge())
                            || (currentIndex == 1 && liveFragment.isItemAtRightEdge())
                            || (currentIndex == 2 && categoryFragment.isAtRightEdge())
                            || (currentIndex == 3 && subscribeFragment.canLeaveDown())
                            || (currentIndex == 4 && historyFragment.isAtRightEdge())
                            || (currentIndex == 5 && mineFragment.canLeaveDown())) {
                        consumed = true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left is swallowed the same way at a fragment's left edge. Home is not checked,
                // so left on home always passes on.
                if (currentIndex < ITEM_SEARCH_ALL
                        && !titleTexts[currentIndex].hasFocus()
                        && ((currentIndex == 1 && liveFragment.isItemAtLeftEdge())
                        || (currentIndex == 2 && categoryFragment.isAtLeftEdge())
                        || (currentIndex == 3 && subscribeFragment.canLeaveUp())
                        || (currentIndex == 4 && historyFragment.isAtLeftEdge())
                        || (currentIndex == 5 && mineFragment.canLeaveUp()))) {
                    consumed = true;
                }
                break;

            default:
                break;
        }

        if (consumed) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Used after login. The category page is not refreshed, and subscribe and mine reload only if
     * online.
     */
    private void refreshAllFragments() {
        homeFragment.refresh();
        liveFragment.refresh();
        subscribeFragment.refreshIfOnline();
        historyFragment.refresh();
        mineFragment.refreshIfOnline(true);
    }

    private void requestRecommendLives() {
        // The token is computed over the time params, cid, an and ver. It must be generated after
        // those entries are put and before it is added itself.
        cid = HuomaoApp.getInstance().getUserPrefs().getLastCid();
        Map<String, Object> params = RequestParams.buildTimeParams();
        params.put("cid", cid);
        params.put("an", AppInfo.getVersionCode(this) + "");
        params.put("ver", AppInfo.getVersionName(this));
        String token = RequestParams.generateToken(this, params);
        params.put("token", token);

        requestData(ApiUrls.getLogoutChannelsUrl(), params, REQUEST_RECOMMEND);
    }

    /**
     * Kept from the last update response. requestData reads its download URL and server timestamp.
     */
    private UpdateInfoBean updateInfo;// 服务端最新版本号更新信息

    private static final int REQUEST_UPDATE = 9;

    private void requestUpdateInfo() {
        // The update request uses only the common params and carries no token.
        Map<String, Object> params = RequestParams.buildCommonParams(this);
        requestData(ApiUrls.getUpdateUrl(), params, REQUEST_UPDATE);
    }

    /**
     * One callback serves both requests, with requestCode choosing how to parse the body. Errors
     * and cancellations are ignored, so a failed request leaves the earlier state unchanged.
     */
    private void requestData(String url, Map<String, Object> params, final int requestCode) {
        HttpClient.get(url, params, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                switch (requestCode) {
                    case REQUEST_RECOMMEND:
                        Log.e(LOG_TAG, "onSuccess: getLogoutRecommendLives");
                        // A body that fails to parse, or has no data, leaves the previous
                        // recommendation list in place.
                        recommendBean = JsonUtils.fromJson(result, LogoutRecommendBean.class);
                        if (recommendBean != null && recommendBean.getData() != null) {
                            recommendList.clear();
                            recommendList.addAll(recommendBean.getData());
                            recommendAdapter.notifyDataSetChanged();
                        }
                        break;
                    case REQUEST_UPDATE:
                        updateInfo = JsonUtils.fromJson(result, UpdateInfoBean.class);
                        // A server code greater than the installed versionCode stores the download
                        // URL and offers the update. An equal or smaller code offers nothing.
                        if (updateInfo.getData().getCode() > getVersionCode()) {
                            Log.d(LOG_TAG, "Update onSuccess: " + updateInfo.getData().getCode() + "  local Version" + getVersionCode());
                            downloadUrl = updateInfo.getData().getDownload();

                            showUpdateDialog();
                        }
                        // Stores the local time, the server timestamp, and their difference. The
                        // difference is the server timestamp minus 10, minus the local time.
                        // Example: server 1000010 and local 1000000 give 1000000 - 1000000 = 0.
                        SpHelper.putInt(MainActivityGroup.this, "servers_current_system_time", Integer.parseInt(AppInfo.getSystemTime()));
                        SpHelper.putInt(MainActivityGroup.this, "servers_start_api_time", updateInfo.getTimeStamp());
                        int TrueTimestamp = updateInfo.getTimeStamp() - 10;
                        int differTime = TrueTimestamp - Integer.parseInt(AppInfo.getSystemTime());
                        SpHelper.putInt(MainActivityGroup.this, "server_current_and_system_time", differTime);


                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

        });
    }

    /**
     * Returns 0 when the package lookup fails, so any positive server code then counts as newer.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void showUpdateDialog() {
        // Both buttons share the same focused and unfocused backgrounds. Confirm closes the dialog
        // before starting the download, and cancel only closes it.
        final ConfirmCancelDialog confirmDialog = new ConfirmCancelDialog(MainActivityGroup.this);
        confirmDialog.setMessage(getString(R.string.update_tip));
        confirmDialog.setConfirmText(getString(R.string.update_rightnow));
        confirmDialog.setCancelText(getString(R.string.update_later));
        confirmDialog.setConfirmFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                }
            }
        });

        confirmDialog.setCancelFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                }
            }
        });

        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                downloadUpdate();
            }
        });

        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        confirmDialog.show();
    }

    /**
     * Set in requestData just before showUpdateDialog, and read by the download thread.
     */
    private String downloadUrl = "";

    private void downloadUpdate() {

        // The progress dialog is shown on the UI thread and then handed to FileDownloader, which
        // receives it as its progress target.
        final ProgressDialog progressDialog = new ProgressDialog(MainActivityGroup.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.show();

        // The download runs on its own thread because FileDownloader.downloadFile returns only
        // with the finished file. After a 3000 ms pause the installer is started. Any exception
        // closes the progress dialog with nothing installed.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = FileDownloader.downloadFile(downloadUrl, progressDialog);
                    sleep(3000);
                    installApk(file);
                    progressDialog.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }.start();
    }

    // 安装apk
    private void installApk(File file) {

        // chmod 644 is started as a separate process and not waited for before the install intent
        // is sent.
        String[] args = {"chmod", "644", file.getPath()};
        ProcessBuilder builder = new ProcessBuilder(args);
        try {
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // ACTION_VIEW with the package-archive MIME type and a file URI hands the downloaded file
        // to the system installer.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity goes away avoids a leaked window. Nulling it
        // then makes a second call skip this block.
        super.onDestroy();

        if (recommendPopup != null) {
            recommendPopup.dismiss();
            recommendPopup = null;
        }
    }

    /**
     * to update all fragment when user login
     *
     * @param loginSuccess
     */
    @Override
    public void onLoginResult(Boolean loginSuccess, int loginMode) {
        // Failed logins change nothing. Modes 0 and 1 refresh all pages and show mine, and mode 2
        // does the same but shows subscribe. Mode 3 reloads only subscribe and mine without moving
        // focus. Other modes are ignored.
        if (loginSuccess) {
            switch (loginMode) {
                case 0:
                case 1:
                    refreshAllFragments();
                    // Changing the page runs onPageSelected and its throttled refresh. Focusing
                    // the title then runs updateTabFocus for the same index.
                    viewPager.setCurrentItem(5);
                    titleTexts[5].requestFocus(); // Mine title
                    break;
                case 2:
                    refreshAllFragments();
                    viewPager.setCurrentItem(3);
                    titleTexts[3].requestFocus(); // Subscribe title
                    break;
                case 3:
                    subscribeFragment.refreshIfOnline();
                    mineFragment.refreshIfOnline(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onProgress(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onUpKeyChanged(boolean hasFocus) {
        titleFocused = hasFocus;
    }

    private void requestImConfig() {
        // Fetched once per onCreate with no parameters. The reported host is saved under portUrl
        // in the chatPort preferences, and commit writes it synchronously. Failures are ignored
        // and leave the stored host unchanged.
        HttpClient.get("http://api.livetv.example/chat/goimConf", null, new Callback.CommonCallback<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                ImPort imConfig = JsonUtils.fromJson(result, ImPort.class);

                SharedPreferences.Editor editor = getSharedPreferences("chatPort", Context.MODE_PRIVATE).edit(); // get editor
                editor.putString("portUrl", imConfig.getHost());
                editor.commit(); // 提交修改
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }
        });
    }

    /**
     * Rooms recommended in the exit dialog. The list is shared with the activity, which refills it
     * and calls notifyDataSetChanged.
     */
    private static class RecommendAdapter extends BaseAdapter {
        private final Context context;
        private final List<LogoutRecommendBean.DataBean> beans;

        RecommendAdapter(Context context, List<LogoutRecommendBean.DataBean> beans) {
            this.context = context;
            this.beans = beans;
        }

        /**
         * position comes from the adapter view and stays below getCount while the list is
         * unchanged.
         */
        public LogoutRecommendBean.DataBean getBean(int position) {
            return beans.get(position);
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return getBean(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is passed in. Every field is rewritten
            // below, so a recycled row keeps no old data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_list_item, parent, false);
            }
            LogoutRecommendBean.DataBean bean = getBean(position);
            ((TextView) convertView.findViewById(R.id.tv_room_name)).setText(bean.getChannel());
            convertView.findViewById(R.id.iv_cover).setBackgroundResource(R.drawable.room_item_img_cover);
            // Glide replaces any earlier load aimed at the same ImageView, so a recycled row does
            // not receive the previous room's image.
            Glide.with(context).load(bean.getImage()).into((ImageView) convertView.findViewById(R.id.iv_image));
            return convertView;
        }
    }
}
