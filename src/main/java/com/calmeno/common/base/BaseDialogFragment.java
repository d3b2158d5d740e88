/*
 * Implements ISupportFragment on a DialogFragment by forwarding every interface method to one
 * SupportFragmentDelegate. The root view is inflated once and kept across view recreations. Each
 * onCreateView first detaches it from any old parent, then makes a new RxManager, binds views,
 * builds the presenter and model through GenericUtil, and runs initView and initData.
 * onDestroyView undoes the binding and subscriptions. The dialog window uses the MainDialog style.
 */
package com.calmeno.common.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.calmeno.common.R;
import com.calmeno.common.baserx.RxManager;
import com.calmeno.common.commonutils.GenericUtil;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseDialogFragment<T extends BaseController, E extends BasePresenter> extends DialogFragment implements ISupportFragment {

    /**
     * Created with this fragment at construction time; all ISupportFragment methods below forward
     * to it.
     */
    final SupportFragmentDelegate supportDelegate = new SupportFragmentDelegate(this);
    //Presenter控制器
    public T presenter;
    //M层
    public E model;
    public RxManager rxManager;
    protected View rootView;
    protected Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same view and the state it holds.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        } else if (rootView.getParent() != null) {
            // The kept view leaves the earlier dialog before it becomes the new one's content.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // A fresh RxManager for each view creation, because onDestroyView cleared the previous
        // one.
        rxManager = new RxManager();
        unbinder = ButterKnife.bind(this, rootView);
        presenter = (T) GenericUtil.getInstance(this, 0);
        model = (E) GenericUtil.getInstance(this, 1);
        if (presenter != null) {
            presenter.context = getActivity();
        }
        initView();
        initData();
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The onBackPressed override only calls super, so back behaves as on a plain Dialog.
        return new Dialog(getActivity(), R.style.MainDialog) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };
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
        // Null when no view was ever created.
        if (rxManager != null) {
            rxManager.clear();
        }
    }

    @Override
    public SupportFragmentDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return supportDelegate.extraTransaction();
    }

    /**
     * Some forwards change the letter: a(Bundle) goes to d, b(Bundle) to e, c to f and d to g.
     */
    @Override
    public void a(Runnable runnable) {
        supportDelegate.a(runnable);
    }

    @Override
    public void b(Runnable runnable) {
        supportDelegate.b(runnable);
    }

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        supportDelegate.d(savedInstanceState);
    }

    @Override
    public void b(@Nullable Bundle savedInstanceState) {
        supportDelegate.e(savedInstanceState);
    }

    @Override
    public void f() {
        supportDelegate.f();
    }

    @Override
    public void g() {
        supportDelegate.g();
    }

    @Override
    public boolean h() {

        return supportDelegate.h();
    }

    @Override
    public FragmentAnimator i() {
        return supportDelegate.i();
    }

    @Override
    public FragmentAnimator j() {
        return supportDelegate.j();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        supportDelegate.setFragmentAnimator(fragmentAnimator);
    }


    @Override
    public void setFragmentResult(int requestCode, Bundle bundle) {
        supportDelegate.setFragmentResult(requestCode, bundle);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        supportDelegate.onFragmentResult(requestCode, resultCode, bundle);
    }

    @Override
    public void c(Bundle args) {
        supportDelegate.f(args);
    }

    @Override
    public void d(Bundle bundle) {
        supportDelegate.g(bundle);
    }

    @Override
    public boolean k() {
        return supportDelegate.k();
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
