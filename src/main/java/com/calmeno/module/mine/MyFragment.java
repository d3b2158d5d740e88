/*
 * Shows either a login form or the signed-in user's profile panel with four action tiles, choosing
 * between them by whether a uid is stored in the app's user prefs. onActivityCreated sets the tile
 * backgrounds, registers this fragment as click and focus listener, and then fills the profile
 * from the stored user-info JSON. The host asks canLeaveUp, canLeaveDown, handleLeftKey and
 * isFocusOnEdge to decide whether key presses move focus inside the page or hand it back out;
 * handleLeftKey keeps focusOnEdge up to date for that. Logout clears the stored JSON and uid and
 * then reports through loginListener, so setLoginListener must be called before the logout dialog
 * is confirmed.
 */
package com.calmeno.module.mine;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calmeno.R;
import com.calmeno.listener.OnProgressListener;
import com.calmeno.app.HuomaoApp;
import com.calmeno.base.BaseActivity;
import com.calmeno.base.BaseFragment;
import com.calmeno.dto.UserInfoBean;
import com.calmeno.module.MainActivityGroup;
import com.calmeno.net.JsonUtils;
import com.calmeno.util.NetworkUtils;
import com.calmeno.util.LoginHelper;
import com.calmeno.util.ToastUtils;
import com.calmeno.view.ConfirmCancelDialog;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_layout)
public class MyFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Used as the page name for the MobclickAgent page start and end calls in onResume and
     * onPause.
     */
    private static final String TAG = "MyFragment";

    /**
     * Receives onProgress(5) whenever handleLeftKey decides focus is already at the left edge; it
     * is used without a null check, so it must be set before that happens.
     */
    private OnProgressListener focusCallback;

    /**
     * layoutLogin and layoutMy are shown one at a time: refreshUserInfo makes exactly one of them
     * visible, based on the stored uid.
     */
    @ViewInject(R.id.layout_login_my)
    private LinearLayout layoutLogin;
    @ViewInject(R.id.rl_my)
    private RelativeLayout layoutMy;

    @ViewInject(R.id.sdv_head_pic)
    private SimpleDraweeView headPic;
    @ViewInject(R.id.tv_uid)
    private TextView uidText;
    @ViewInject(R.id.tv_cat_coin)
    private TextView catCoinText;
    @ViewInject(R.id.tv_fair_bean)
    private TextView fairBeanText;
    @ViewInject(R.id.tv_cat_bean)
    private TextView catBeanText;
    @ViewInject(R.id.rl_user_info)
    private RelativeLayout userInfoLayout;
    @ViewInject(R.id.rl_my_history)
    private RelativeLayout historyLayout;
    @ViewInject(R.id.rl_my_subscribe)
    private RelativeLayout subscribeLayout;
    @ViewInject(R.id.rl_my_feedback)
    private RelativeLayout feedbackLayout;
    @ViewInject(R.id.rl_my_logout)
    private RelativeLayout logoutLayout;

    /**
     * Replaced by a fresh parse each time refreshUserInfo finds stored JSON; otherwise it keeps
     * its previous value.
     */
    private UserInfoBean userInfo;

    @ViewInject(R.id.ed_username)
    private EditText usernameEdit;
    @ViewInject(R.id.ed_password)
    private EditText passwordEdit;
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    /**
     * Hold the trimmed text from the two edits as it was at the last login click.
     */
    private String username;
    private String password;

    /**
     * Told onLoginResult(true, 0) after the logout dialog clears the stored uid and JSON; it is
     * used without a null check.
     */
    private LoginHelper.LoginCallback loginListener;
    /**
     * Starts true; handleLeftKey sets it true when it passes focus to focusCallback and false when
     * it moves focus to another view inside this page.
     */
    private boolean focusOnEdge = true;

    public void setFocusCallback(OnProgressListener focusCallback) {
        this.focusCallback = focusCallback;
    }


    public void setLoginListener(LoginHelper.LoginCallback loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Backgrounds and listeners are set once here; refreshUserInfo only switches visibility
        // and text, so it can be called again later through refreshIfOnline without re-registering
        // anything.
        setLayoutBackgrounds();
        bindListeners();
        refreshUserInfo(false);
    }

    private void setLayoutBackgrounds() {
        userInfoLayout.setBackgroundResource(R.drawable.my_bg);
        historyLayout.setBackgroundResource(R.drawable.my_history);
        subscribeLayout.setBackgroundResource(R.drawable.my_subscribe);
        feedbackLayout.setBackgroundResource(R.drawable.my_feedback);
        logoutLayout.setBackgroundResource(R.drawable.my_logout);
    }

    private void bindListeners() {
        passwordEdit.setOnFocusChangeListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        loginButton.setOnFocusChangeListener(this);
        loginButton.setOnClickListener(this);

        historyLayout.setOnClickListener(this);
        subscribeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        historyLayout.setOnFocusChangeListener(this);
        subscribeLayout.setOnFocusChangeListener(this);
        feedbackLayout.setOnFocusChangeListener(this);
        logoutLayout.setOnFocusChangeListener(this);
    }

    /**
     * Visibility follows the uid and the profile text follows the JSON, and the two are checked
     * separately. With a uid but no JSON, the panel shows whatever the views held before. With
     * JSON but no uid, the hidden profile views are still filled.
     */
    private void refreshUserInfo(boolean loggedIn) {
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            layoutLogin.setVisibility(View.GONE);
            layoutMy.setVisibility(View.VISIBLE);
        } else {
            // Emptying both edits keeps credentials typed in an earlier session from showing when
            // the form reappears.
            usernameEdit.setText("");
            passwordEdit.setText("");
            layoutLogin.setVisibility(View.VISIBLE);
            layoutMy.setVisibility(View.GONE);
        }

        String json = HuomaoApp.getInstance().getUserPrefs().getUserInfoJson();
        if (json != null) {
            userInfo = JsonUtils.fromJson(json,
                    UserInfoBean.class);
            UserInfoBean.DataBean data = userInfo.getData();
            // The avatar string is parsed into a Uri, which the Fresco drawee view loads.
            headPic.setImageURI(Uri.parse(data.getAvatar()));
            uidText.setText(data.getUsername());
            catCoinText.setText(data.getMoney_one());
            catBeanText.setText(data.getMoney_two());
            // Concatenating with an empty string turns the value into text before it is set on the
            // view.
            fairBeanText.setText(data.getYe() + "");
        }
    }

    public boolean isFocusOnEdge() {
        return focusOnEdge;
    }

    /**
     * Logged in, the tiles act as two columns: from subscribe, left goes to history, and from
     * logout it goes to feedback. From history or feedback, the left edge has been reached, so 5
     * goes to focusCallback. For example, focus on logout, one left press moves it to feedback
     * with focusOnEdge false, and a second press sets focusOnEdge true and calls onProgress(5). If
     * no tile has focus, nothing changes. Logged out, any focus other than the username edit jumps
     * to it, and a left press from the username edit counts as the edge.
     */
    public void handleLeftKey() {
        if (HuomaoApp.getInstance().getUserPrefs().getUid() != null) {
            if (subscribeLayout.hasFocus()) {
                focusOnEdge = false;
                historyLayout.requestFocus();
            } else if (logoutLayout.hasFocus()) {
                focusOnEdge = false;
                feedbackLayout.requestFocus();
            } else if (historyLayout.hasFocus() || feedbackLayout.hasFocus()) {
                focusOnEdge = true;
                focusCallback.onProgress(5);
            }
        } else {
            if (usernameEdit.hasFocus()) {
                focusOnEdge = true;
                focusCallback.onProgress(5);
            } else {
                focusOnEdge = false;
                usernameEdit.requestFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // hostContext is cast to MainActivityGroup, so the host must be that activity; history
            // moves focus to its title text at index 4, and subscribe to index 3.
            case R.id.rl_my_history:
                ((MainActivityGroup) hostContext).getTitleTexts()[4].requestFocus();
                break;
            case R.id.rl_my_subscribe:
                ((MainActivityGroup) hostContext).getTitleTexts()[3].requestFocus();
                break;
            case R.id.rl_my_feedback:
                showFeedbackDialog();
                break;
            case R.id.rl_my_logout:
                showLogoutDialog();
                break;
            case R.id.btn_login:
                // After trimming, input made only of spaces counts as empty and gets the toast
                // instead of a login; this page passes 1 as the last login argument, where
                // SubscribeFragment passes 2.
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                if (username != null && !username.equals("") && password != null && !"".equals(password)) {
                    LoginHelper.login((BaseActivity) getActivity(), username, password, 1);
                } else {
                    ToastUtils.showToast(hostContext, R.string.account_and_password_can_not_null, Toast.LENGTH_SHORT);
                }
                break;
        }

    }

    /**
     * Does nothing while the network is unavailable; otherwise it reruns the full visibility and
     * profile refresh.
     */
    public void refreshIfOnline(Boolean loggedIn) {
        if (NetworkUtils.isNetworkAvailable()) {
            refreshUserInfo(loggedIn);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each tile scales to 1.1 over 300 ms on gaining focus and back to 1.0 on losing it, and
        // the two edits swap their focused and unfocused backgrounds. The login button is
        // registered here too but has no case, so its look does not change on focus.
        switch (v.getId()) {
            case R.id.rl_my_history:
                if (hasFocus) {
                    historyLayout.animate().scaleX(1.1f).scaleY(1.1f)
                            .setDuration(300).start();
                } else {
                    historyLayout.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(300).start();
                }
                break;
            case R.id.rl_my_subscribe:
                if (hasFocus) {
                    subscribeLayout.animate().scaleX(1.1f).scaleY(1.1f)
                            .setDuration(300).start();
                } else {
                    subscribeLayout.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(300).start();
                }
                break;
            case R.id.rl_my_feedback:
                if (hasFocus) {
                    feedbackLayout.animate().scaleX(1.1f).scaleY(1.1f)
                            .setDuration(300).start();
                } else {
                    feedbackLayout.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(300).start();
                }
                break;
            case R.id.rl_my_logout:
                if (hasFocus) {
                    logoutLayout.animate().scaleX(1.1f).scaleY(1.1f)
                            .setDuration(300).start();
                } else {
                    logoutLayout.animate().scaleX(1.0f).scaleY(1.0f)
                            .setDuration(300).start();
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

    /**
     * 显示反馈对话框
     */
    private void showFeedbackDialog() {
        // A single-button dialog: cancel is hidden, and confirm is relabelled "close" and only
        // dismisses.
        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(hostContext);
        dialog.setMessage(hostContext.getString(R.string.my_feedback_dailog));
        dialog.hideCancelButton();
        dialog.setConfirmText(hostContext.getString(R.string.close));
        dialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 显示注销确认对话框
     */
    private void showLogoutDialog() {
        final ConfirmCancelDialog dialog = new ConfirmCancelDialog(hostContext);
        dialog.setMessage(hostContext.getString(R.string.logout_tip));
        dialog.setConfirmText(hostContext.getString(R.string.confirm));
        dialog.setCancelText(hostContext.getString(R.string.cancle));
        // Both buttons use the same pair of backgrounds, so whichever one holds remote focus is
        // highlighted.
        dialog.setConfirmFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                }
            }
        });
        dialog.setCancelFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.setBackgroundResource(R.drawable.shape_login_btn_bg);
                } else {
                    v.setBackgroundResource(R.drawable.setting_btn_normal_bg);
                }
            }
        });
        dialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The JSON is cleared before the uid, and then the listener is told. This method
                // does not call refreshUserInfo itself, so the panel stays as it is until
                // something else refreshes it.
                HuomaoApp.getInstance().getUserPrefs().setUserInfoJson(null);
                HuomaoApp.getInstance().getUserPrefs().setUid(null);
                loginListener.onLoginResult(true, 0);
                dialog.dismiss();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 当前页面能否向下离开
     */
    public boolean canLeaveDown() {
        // Logged out, leaving downward is always allowed; logged in, it is allowed only from
        // feedback or logout, the lower tiles. With history focused, it returns false.
        if (HuomaoApp.getInstance().getUserPrefs().getUid() == null ||
                (feedbackLayout.hasFocus() || logoutLayout.hasFocus())) {
            return true;
        }
        return false;
    }

    /**
     * 当前页面能否向上离开
     */
    public boolean canLeaveUp() {
        // The mirror of canLeaveDown: logged in, leaving upward is allowed only from history or
        // subscribe, the upper tiles; logged out, it is always allowed.
        if (HuomaoApp.getInstance().getUserPrefs().getUid() == null ||
                (historyLayout.hasFocus() || subscribeLayout.hasFocus())) {
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause, so analytics counts the time this page is
        // resumed.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(getActivity());
    }
}
