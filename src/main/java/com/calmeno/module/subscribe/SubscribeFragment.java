/*
 * Shows the user's subscriptions as a two-page, non-swiping pager (one page from
 * SubscribeLivingFragment, one from StopLivingFragment), or a login form when no uid is stored.
 * Focusing one of the two tab texts switches the pager to its page, and onPageSelected records the
 * page in currentPage. refreshCurrentFragment, canLeaveUp, canLeaveDown, getCurrentUpView,
 * handleDownKey and reloadCurrentList all act on the page that currentPage names. The two page
 * fragments exist only after createFragments has run, which happens when a uid is present at
 * activity creation or later in refreshIfOnline. The methods that call them without a null check
 * therefore need a logged-in state.
 */
package com.calmeno.module.subscribe;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseActivity;
import com.calmeno.base.BaseFragment;
import com.calmeno.focuse.MainUpView;
import com.calmeno.listener.OnProgressListener;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.util.LoginHelper;
import com.calmeno.util.NetworkUtils;
import com.calmeno.util.ToastUtils;
import com.calmeno.view.NoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_subscribe_layout)
public class SubscribeFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "SubscribeFragment";
    @ViewInject(R.id.tv_living)
    private TextView livingTab;
    @ViewInject(R.id.tv_stop_living)
    private TextView stopLivingTab;
    /**
     * NoScrollViewPager takes page changes only from tab focus, through setCurrentItem in
     * onFocusChange.
     */
    @ViewInject(R.id.vp_live)
    private NoScrollViewPager viewPager;

    @ViewInject(R.id.layout_login_subscribe)
    private LinearLayout loginLayout;
    @ViewInject(R.id.rl_subscribe)
    private RelativeLayout contentLayout;
    private TextView[] tabs;

    /**
     * Created together in createFragments with the same uid arguments; they stay null until a
     * logged-in creation happens.
     */
    private SubscribeLivingFragment livingFragment;
    private StopLivingFragment stopLivingFragment;

    /**
     * Backs the pager adapter. Index 0 holds the living page and index 1 the stopped page,
     * matching currentPage and the setCurrentItem calls made on tab focus.
     */
    private ArrayList<Fragment> fragments;

    private FragmentAdapter pagerAdapter;

    @ViewInject(R.id.ed_username)
    private EditText usernameEdit;
    @ViewInject(R.id.ed_password)
    private EditText passwordEdit;
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    private String username;
    private String password;

    /**
     * Receives onProgress(3) from handleDownKey when focus is on a tab or on the username edit; it
     * is used without a null check.
     */
    private OnProgressListener focusCallback;

    public void setFocusCallback(OnProgressListener focusCallback) {
        this.focusCallback = focusCallback;
    }

    /**
     * Set by onPageSelected. 0 means the living page, and the stopped page is used for every other
     * value.
     */
    private int currentPage = 0;
    /**
     * handleDownKey sets it true when it hands off to focusCallback and false when it moves focus
     * into the page.
     */
    private boolean focusOnHeader = true;
    /**
     * handleDownKey sets these as a pair so that at most one of them is true, naming the list that
     * focus was last sent into.
     */
    private boolean livingListFocused = false;
    private boolean stopListFocused = false;

    public static SubscribeFragment newInstance() {
        return new SubscribeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility and the page fragments are set up before the listeners are bound;
        // bindListeners does not depend on the pager having an adapter.
        refreshLoginState();
        bindListeners();
    }


    /**
     * Logged in, it shows the content and builds the pager pages; logged out, it shows only the
     * login form and leaves the page fragments null.
     */
    private void refreshLoginState() {
        tabs = new TextView[]{livingTab, stopLivingTab};

        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            loginLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            createFragments();
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Offline, nothing happens. Logged out, it empties both edits and shows the form. Logged in,
     * it either builds the pages or refreshes the one that currentPage names.
     */
    public void refreshIfOnline() {
        if (NetworkUtils.isNetworkAvailable()) {
            if (HuomaoApp.getInstance().getUserPrefs().getUid() == null) {
                usernameEdit.setText("");
                passwordEdit.setText("");
                loginLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // After a login in this session the pages may not exist yet: they are created here
                // and load their first page themselves once attached.
                if (livingFragment == null || stopLivingFragment == null) {
                    createFragments();
                } else if (currentPage == 0) {
                    livingFragment.refresh();
                } else {
                    stopLivingFragment.refresh();
                }
            }
        }
    }

    /**
     * Calls refresh on the current page with no null check, so it must only be reached after
     * createFragments.
     */
    public void refreshCurrentFragment() {
        if (currentPage == 0) {
            livingFragment.refresh();
        } else {
            stopLivingFragment.refresh();
        }
    }

    /**
     * Both pages share one Bundle carrying the stored uid, and each page gets its own tab as its
     * focus target. Every call makes a new list and a new adapter on the host activity's support
     * fragment manager and installs that adapter on the pager.
     */
    private void createFragments() {
        fragments = new ArrayList<>(2);
        Bundle bundle = new Bundle();
        bundle.putString("uid", HuomaoApp.getInstance().getUserPrefs().getUid());

        livingFragment = new SubscribeLivingFragment();
        livingFragment.setArguments(bundle);
        livingFragment.setFocusTarget(livingTab);
        fragments.add(livingFragment);

        stopLivingFragment = new StopLivingFragment();
        stopLivingFragment.setArguments(bundle);
        stopLivingFragment.setFocusTarget(stopLivingTab);
        fragments.add(stopLivingFragment);

        pagerAdapter = new FragmentAdapter(((MainActivityGroup) hostContext).getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners() {
        livingTab.setOnFocusChangeListener(this);
        stopLivingTab.setOnFocusChangeListener(this);
        // Only onPageSelected is used, to keep currentPage in step with the pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        passwordEdit.setOnFocusChangeListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        loginButton.setOnFocusChangeListener(this);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.tv_living:
                if (hasFocus) {
                    // Moving focus onto a tab switches the page, so browsing the tabs with the
                    // remote changes the list shown; the focused tab also gets the highlighted
                    // background.
                    viewPager.setCurrentItem(0);
                    v.setBackgroundResource(R.drawable.shape_home_recomend_cate_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_live_index_unselected_bg);
                }
                break;
            case R.id.tv_stop_living:
                if (hasFocus) {
                    viewPager.setCurrentItem(1);
                    v.setBackgroundResource(R.drawable.shape_home_recomend_cate_bg);
                } else {
                    v.setBackgroundResource(R.drawable.shape_live_index_unselected_bg);
                }
                break;
            case R.id.ed_password:
                if (hasFocus) {
                    passwordEdit.setBackgroundResource(R.drawable.shape_login_edittext_focused_bg);
                } else {
                    passwordEdit.setBackgroundResource(R.drawable.shape_login_edittext_unfocused_bg);

                }
                break;
            case R.id.ed_username:
                if (hasFocus) {
                    usernameEdit.setBackgroundResource(R.drawable.shape_login_edittext_focused_bg);
                } else {
                    usernameEdit.setBackgroundResource(R.drawable.shape_login_edittext_unfocused_bg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // Input made only of spaces counts as empty after trimming and shows the toast;
                // this page passes 2 as the last login argument.
                if (username != null && !username.equals("") && password != null && !"".equals(password)) {
                    LoginHelper.login((BaseActivity) getActivity(), username, password, 2);
                } else {
                    ToastUtils.showToast(hostContext, R.string.account_and_password_can_not_null, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Logged out, leaving downward is always allowed. Logged in, the answer is false on the living
     * tab, true on the stopped tab, and otherwise whatever the current page's isAtRightEdge
     * returns. For example, with currentPage 1 and the stopped list reporting true, it returns
     * true. If no branch matches, it stays false.
     */
    public boolean canLeaveDown() {
        boolean canLeave = false;
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            if (livingTab.hasFocus()) {
                canLeave = false;
            } else if (stopLivingTab.hasFocus()) {
                canLeave = true;
            } else if (currentPage == 0) {
                if (livingFragment.isAtRightEdge()) {
                    canLeave = true;
                } else {
                    canLeave = false;
                }
            } else if (currentPage == 1) {
                if (stopLivingFragment.isAtRightEdge()) {
                    canLeave = true;
                } else {
                    canLeave = false;
                }
            }
        } else {
            canLeave = true;
        }
        return canLeave;
    }

    /**
     * Logged out, leaving upward is always allowed. Logged in, it is false while the stopped tab
     * has focus and true on the living tab. Otherwise it follows the current page's isAtLeftEdge;
     * with currentPage 0 and the living list reporting false, it returns false.
     */
    public boolean canLeaveUp() {
        boolean canLeave = false;
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            if (stopLivingTab == null || !stopLivingTab.hasFocus()) {
                if (livingTab.hasFocus()) {
                    canLeave = true;
                } else if (currentPage == 0) {
                    if (livingFragment.isAtLeftEdge()) {
                        canLeave = true;
                    } else {
                        canLeave = false;
                    }
                } else if (currentPage == 1) {
                    if (stopLivingFragment.isAtLeftEdge()) {
                        canLeave = true;
                    } else {
                        canLeave = false;
                    }
                }
            }
        } else {
            canLeave = true;
        }
        return canLeave;
    }

    /**
     * With currentPage 0 but no living page yet, control falls to the else branch and the stopped
     * page is asked instead, if it exists; when both are null, nothing is called.
     */
    public void reloadCurrentList() {
        if (currentPage == 0 && livingFragment != null) {
            livingFragment.loadMoreIfNeeded();
        } else if (stopLivingFragment != null) {
            stopLivingFragment.loadMoreIfNeeded();
        }
    }

    public boolean isFocusOnHeader() {
        return focusOnHeader;
    }

    /**
     * Returns null while logged out. Logged in, it returns the current page's view, which needs
     * the page fragments to exist.
     */
    public MainUpView getCurrentUpView() {
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            return currentPage == 0 ? livingFragment.getUpView() : stopLivingFragment.getUpView();
        }
        return null;

    }

    /**
     * Logged in, from a tab it marks focus as on the header and passes 3 to focusCallback.
     * Otherwise it sets the matching list flag and asks the current page to focus its target view.
     * Logged out, it sends focus to the username edit, or reports 3 if focus is already there.
     */
    public void handleDownKey() {
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            if (livingTab.hasFocus() || stopLivingTab.hasFocus()) {
                focusOnHeader = true;
                focusCallback.onProgress(3);
            } else {
                focusOnHeader = false;
                if (currentPage == 0) {
                    livingListFocused = true;
                    stopListFocused = false;
                    livingFragment.focusTargetView();
                } else {
                    stopListFocused = true;
                    livingListFocused = false;
                    stopLivingFragment.focusTargetView();
                }
            }
        } else {
            if (usernameEdit.hasFocus()) {
                focusOnHeader = true;
                focusCallback.onProgress(3);
            } else {
                focusOnHeader = false;
                usernameEdit.requestFocus();
            }
        }
    }

    /**
     * Serves the pages straight from the fragments list. The count is 0 until createFragments
     * fills the list, so the null that getItem returns for an empty list is not requested by the
     * pager.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null && fragments.size() > 0 ? fragments.get(position) : null;
        }

        @Override
        public int getCount() {
            return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
        }
    }
}
