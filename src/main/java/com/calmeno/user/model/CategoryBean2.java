package com.calmeno.user.model;

import com.calmeno.huomao.bean.ResponseBean;

import java.util.List;

/** A list answer of the account server (follows, simple lists). */
public class CategoryBean2 extends ResponseBean {
    private List<CategoryItem> data;

    public List<CategoryItem> getData() {
        return data;
    }

    public static class CategoryItem {
    }
}
