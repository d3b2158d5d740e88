/*
 * Holds a screen's view and model plus an RxManager. attach sets view and model, then calls the
 * onAttach hook, and onDestroy clears the subscriptions. The base screen classes set context.
 */
package com.calmeno.common.base;

import android.content.Context;

import com.calmeno.common.baserx.RxManager;

/**
 * @param <V> 继承接口回调
 * @param <M> 逻辑处理
 */
public abstract class BaseController<V, M> {
    public Context context;
    /**
     * 订阅管理，在onDestroy中统一清除
     */
    public RxManager rxManager = new RxManager();

    /**
     * 逻辑层的处理
     */
    public M model;
    /**
     * UI显示的层
     */
    public V view;

    public void attach(V v, M m) {
        this.view = v;
        this.model = m;
        onAttach();
    }

    public void onAttach() {
    }


    public void onDestroy() {
        rxManager.clear();
    }
}
