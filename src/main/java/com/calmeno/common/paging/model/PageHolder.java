/*
 * Wraps a raw PageData and casts its contents back to T and S on the way out; these casts are
 * unchecked.
 */
package com.calmeno.common.paging.model;

import java.util.List;

public class PageHolder<T, S> {
    private PageData holder;

    public PageHolder(T data, List<S> items, boolean enabled) {
        holder = new PageData(data, items, enabled);
    }

    public PageHolder(T data, List<S> items) {
        // Unlike PageData's own field default of true, this form starts disabled.
        holder = new PageData(data, items, false);
    }

    public PageData getHolder() {
        return holder;
    }

    public void setHolder(PageData holder) {
        this.holder = holder;
    }

    public T getData() {
        return (T) holder.getData();
    }

    public void removeItem(int index) {
        if (holder != null && holder.hasItems()) {
            // Only a null holder or an empty list is skipped; an out-of-range index still throws
            // from List.remove.
            holder.getItems().remove(index);
        }
    }

    public S getItem(int index) {
        return (S) holder.getItems().get(index);
    }
}
