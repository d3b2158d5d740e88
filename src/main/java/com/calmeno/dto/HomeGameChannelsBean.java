package com.calmeno.dto;

import java.util.ArrayList;

/** Home rows: one per recommended game. */
public class HomeGameChannelsBean {
    private ArrayList<HomeRecommendGameChannelBean> data;

    public ArrayList<HomeRecommendGameChannelBean> getData() {
        return data;
    }
}
