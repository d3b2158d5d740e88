/*
 * Base fragment that records its host context in onCreate and binds xUtils view injection.
 * Injection happens in onCreateView or, if a subclass replaces that method, into the finished view
 * in onViewCreated.
 */
package com.calmeno.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {

    public Context hostContext;
    /**
     * Set by onCreateView so that onViewCreated does not inject a second time.
     */
    private boolean viewInjected = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here, after attachment, and not refreshed later.
        hostContext = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInjected = true;
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!viewInjected) {
            x.view().inject(this, getView());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
