/*
 * Login screen whose layout and three views are injected through xUtils annotations. After
 * creation it points the focus and click listeners at this activity and swaps the input
 * backgrounds as focus moves. On a button click it trims both fields, then either shows a toast
 * for an empty one or passes the pair to LoginHelper.login. Umeng analytics is told of each pause
 * and resume, and the UserRequestManager built in onCreate is released in onDestroy.
 */
package com.calmeno.module.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calmeno.R;
import com.calmeno.base.BaseActivity;
import com.calmeno.dto.LoginReturnBean;
import com.calmeno.user.UserRequestManager;
import com.calmeno.util.LoginHelper;
import com.calmeno.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.login_layout)
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "LoginActivity";
    @ViewInject(R.id.ed_username)
    private EditText usernameInput;

    @ViewInject(R.id.ed_password)
    private EditText passwordInput;

    @ViewInject(R.id.btn_login)
    private Button loginButton;
    private String username;
    private String password;
    private LoginReturnBean loginReturn;
    private UserRequestManager userRequestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the injected view fields are used here and must
        // already be set by then.
        bindListeners();
        initFocusOrder();
        userRequestManager = new UserRequestManager(this, null);
    }

    private void bindListeners() {
        passwordInput.setOnFocusChangeListener(this);
        usernameInput.setOnFocusChangeListener(this);
        // The button gets the focus listener too, but onFocusChange has no case for its id, so its
        // focus changes alter nothing.
        loginButton.setOnFocusChangeListener(this);
        loginButton.setOnClickListener(this);
    }

    private void initFocusOrder() {
        // Moving focus down from the password field lands on the login button.
        passwordInput.setNextFocusDownId(R.id.btn_login);
    }

    @Override
    protected void onDestroy() {
        // Releases the manager created in onCreate, so its lifetime matches this activity's.
        userRequestManager.release();
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ed_username:
                if (hasFocus) {
                    usernameInput.setBackgroundResource(R.drawable.shape_login_edittext_focused_bg);
                } else {
                    usernameInput.setBackgroundResource(R.drawable.shape_login_edittext_unfocused_bg);
                }
                break;
            case R.id.ed_password:
                if (hasFocus) {
                    passwordInput.setBackgroundResource(R.drawable.shape_login_edittext_focused_bg);
                } else {
                    passwordInput.setBackgroundResource(R.drawable.shape_login_edittext_unfocused_bg);
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if (username == null || username.equals("") || password == null || "".equals(password)) {
            ToastUtils.showToast(LoginActivity.this, R.string.account_and_password_can_not_null, Toast.LENGTH_SHORT);
        } else {
            LoginHelper.login(this, username, password,
                    3);
        }

    }


}
