/*
 * Delivers a list of CategoryBean2.CategoryItem entries to the implementer.
 */
package com.calmeno.user.callback;

import java.util.List;

import com.calmeno.user.model.CategoryBean2.CategoryItem;

public interface ItemListCallback {
    void onItemList(List<CategoryItem> itemList);
}
