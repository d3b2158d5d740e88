package com.calmeno.user.model;

import com.calmeno.huomao.bean.ResponseBean;

import java.util.List;

/** A record list answer of the account server. */
public class ChannelGroupBean extends ResponseBean {
    private List<GroupItem> data;

    public List<GroupItem> getData() {
        return data;
    }

    public static class GroupItem {
    }
}
