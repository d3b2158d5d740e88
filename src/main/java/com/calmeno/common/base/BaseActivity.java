/*
 * Sets up each screen activity in a fixed order. The activity registers with AppManager and sets
 * the layout from getLayoutId. It lays a full-screen HMLoadingTip over that layout, colours the
 * status bar, binds views with ButterKnife and creates the presenter and model through
 * GenericUtil. Only then do initView and initData run. onDestroy reverses this: it unregisters,
 * destroys the presenter, clears subscriptions, unbinds views and drops pending handler messages.
 * The navigation, loading dialog and toast helpers delegate to shared utilities.
 */
package com.calmeno.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calmeno.common.R;
import com.calmeno.common.baseapp.AppManager;
import com.calmeno.common.baserx.RxManager;
import com.calmeno.common.commoneLoading.HMLoadingTip;
import com.calmeno.common.commonutils.GenericUtil;
import com.calmeno.common.commonutils.ToastUtil;
import com.calmeno.common.commonwidget.LoadingDialogHelper;
import com.calmeno.common.commonwidget.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity<T extends BaseController, E extends BasePresenter> extends SupportActivity {

    //Presenter控制器
    public T presenter;
    //M层
    public E model;
    public Context context;
    public RxManager rxManager;
    /**
     * Messages posted here reach handleMessage only while the activity is still reachable.
     */
    protected WeakHandler handler;
    protected Unbinder unbinder;
    protected HMLoadingTip loadingTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        rxManager = new RxManager();
        preInit();
        setContentView(getLayoutId());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadingTip = new HMLoadingTip(this);
        loadingTip.setGravity(Gravity.CENTER);
        // Added after setContentView, so the tip sits above the layout, fills it and is centred.
        addContentView(loadingTip, params);
        setupStatusBar();
        // Must follow setContentView, because binding looks views up in the layout just set.
        unbinder = ButterKnife.bind(this);
        context = this;
        handler = new WeakHandler(this);
        // GenericUtil.getInstance is given 0 for the presenter and 1 for the model; a null
        // presenter gets no context, and attach is not called here.
        presenter = (T) GenericUtil.getInstance(context, 0);
        model = (E) GenericUtil.getInstance(context, 1);
        if (presenter != null) {
            presenter.context = this;
        }
        //初始化界面
        initView();
        //初始化数据
        initData();
    }

    /**
     * Empty and private, so subclasses cannot hook in before setContentView through it.
     */
    private void preInit() {

    }

    /**
     * StatusBar
     */
    protected void setupStatusBar() {
        setStatusBarWhite();
        StatusBarUtil.setLightStatusBar(this);
    }


    protected void setStatusBarWhite() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white));
    }

    protected void setStatusBarColor(int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    protected void setStatusBarDark() {
        StatusBarUtil.setSemiTransparentStatusBar(this);
    }

    /**
     * @param tarActivity 纯跳转无参数
     */
    public void startActivity(Class<?> tarActivity) {
        // A null bundle adds no extras to the intent.
        startActivity(tarActivity, null);
    }

    /**
     * @param tarActivity 纯跳转带RequsetCode
     */
    public void startActivityForResult(Class<?> tarActivity, int requestCode) {
        startActivityForResult(tarActivity, null, requestCode);
    }


    /**
     * @param tarActivity 带RequsetCode和参数
     */
    public void startActivityForResult(Class<?> tarActivity, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, tarActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * @param tarActivity 带参数
     */
    public void startActivity(Class<?> tarActivity, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, tarActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading() {
        LoadingDialogHelper.show(this);
    }

    /**
     * 隐藏LoadingDialog
     */
    public void hideLoading() {
        LoadingDialogHelper.dismiss();
    }

    public void showShortToast(String msg) {
        ToastUtil.showShort(msg);
    }

    public void showShortToast(int resId) {
        ToastUtil.showShort(resId);
    }

    public void showLongToast(int resId) {
        ToastUtil.showLong(resId);
    }

    public void showLongToast(String msg) {
        ToastUtil.showLong(msg);
    }

    /**
     * 处理Handler消息
     */
    protected void handleMessage(Message message) {

    }

    public abstract int getLayoutId();

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Closes any soft keyboard shown for this window before the activity stops.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
        rxManager.clear();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (handler != null) {
            // A null token removes every pending callback and message, so none reaches a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Static, so it holds no implicit activity reference; the activity is kept only through the
     * WeakReference.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<BaseActivity> reference;

        public WeakHandler(BaseActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, and the message is then dropped.
            BaseActivity activity = reference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
}
