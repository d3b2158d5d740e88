/*
 * Extends the fragmentation library's SupportFragment with the same setup as BaseActivity.
 * onCreateView inflates getLayoutId once and keeps the root. On every call it makes a new
 * RxManager, binds views, builds the presenter and model through GenericUtil, lays a fresh
 * full-size HMLoadingTip over the root and runs initView and initData. onDestroyView unbinds,
 * destroys the presenter and clears subscriptions. The navigation, loading and toast helpers
 * mirror BaseActivity's but use the host activity.
 */
package com.calmeno.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calmeno.common.baserx.RxManager;
import com.calmeno.common.commoneLoading.HMLoadingTip;
import com.calmeno.common.commonutils.GenericUtil;
import com.calmeno.common.commonutils.ToastUtil;
import com.calmeno.common.commonwidget.LoadingDialogHelper;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseSupportFragment<T extends BaseController, E extends BasePresenter> extends SupportFragment {


    //Presenter控制器
    public T presenter;
    //M层
    public E model;
    public RxManager rxManager;
    protected ViewGroup rootView;
    protected Unbinder unbinder;
    protected HMLoadingTip loadingTip;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout root must be a ViewGroup, since the loading tip is added to it as a
            // child.
            rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
        }
        rxManager = new RxManager();
        unbinder = ButterKnife.bind(this, rootView);
        presenter = (T) GenericUtil.getInstance(this, 0);
        model = (E) GenericUtil.getInstance(this, 1);
        if (presenter != null) {
            presenter.context = getActivity();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // A kept rootView still holds the tip of its earlier view; that one is replaced.
        rootView.removeView(loadingTip);
        loadingTip = new HMLoadingTip(getActivity());
        loadingTip.setGravity(Gravity.CENTER);
        // Appended as the last child, so it draws over the rest of the layout.
        rootView.addView(loadingTip, params);
        initView();
        initData();
        return rootView;
    }

    public void onMessage(String message) {
        //默认方法
    }


    /**
     * @param tarActivity 纯跳转无参数
     */
    public void startActivity(Class<?> tarActivity) {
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
        // These helpers use the host activity as the intent's context, so call them while the
        // fragment is attached.
        intent.setClass(getActivity(), tarActivity);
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
        intent.setClass(getActivity(), tarActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示LoadingDialog
     */
    public void showLoading() {
        LoadingDialogHelper.show(getActivity());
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        // rxManager is set in onCreateView, which precedes any onDestroyView.
        rxManager.clear();
    }


    protected abstract int getLayoutId();

    /**
     * 初始化界面
     */
    public abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();


}
