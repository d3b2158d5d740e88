package com.calmeno.focuse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row of a list: a value (such as the row's title) and the items shown under it.
 */
public class DataHolder {

    private final Object value;
    private final List<Object> items = new ArrayList<>();

    public DataHolder(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void addAll(Collection<?> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<Object> getItems() {
        return items;
    }
}
