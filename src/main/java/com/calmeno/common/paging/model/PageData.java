/*
 * Pairs a header value with an optional list of child items and an enabled flag that toggle flips;
 * isPaging always reports true for this state type.
 */
package com.calmeno.common.paging.model;

import java.util.List;

public class PageData<T, S> extends BasePagingState {

    private boolean enabled = true;

    private T data;
    // 子项列表
    private List<S> items;

    public PageData(T data, List<S> items, boolean enabled) {
        this.data = data;
        this.items = items;
        this.enabled = enabled;
    }

    @Override
    public boolean isPaging() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void toggle() {
        enabled = !enabled;
    }

    public boolean hasItems() {
        // False for a null list as well as an empty one, so callers can check this before reading
        // items.
        return getItems() != null && !getItems().isEmpty();
    }

    public List<S> getItems() {
        return items;
    }

    public void setItems(List<S> items) {
        this.items = items;
    }

    public void select(int index) {}

    public T getData() {
        return data;
    }

}
