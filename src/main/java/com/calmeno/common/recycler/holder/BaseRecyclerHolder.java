/*
 * ViewHolder base that, by type, looks up either the first or the second container inside the item
 * view; the other container stays null, and any other type leaves both null.
 */
package com.calmeno.common.recycler.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 项目中自定义ViewHolder基类
 */
public abstract class BaseRecyclerHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public ViewGroup firstContainer;    //  容器数据,
    public ViewGroup secondContainer;


    public BaseRecyclerHolder(Context context, View itemView, int type) {
        super(itemView);

        // The id getters run inside this constructor before subclass fields are set, so they must
        // not depend on those fields.
        switch (type) {
            case TYPE_ONE:
                firstContainer = (ViewGroup) itemView.findViewById(getFirstContainerId());
                break;
            case TYPE_TWO:
                secondContainer = (ViewGroup) itemView.findViewById(getSecondContainerId());
                break;
            default:
                break;
        }
    }

    public abstract int getFirstContainerId();

    public abstract int getSecondContainerId();
}
