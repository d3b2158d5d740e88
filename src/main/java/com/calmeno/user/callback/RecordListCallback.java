/*
 * Delivers a list of ChannelGroupBean.GroupItem entries to the implementer.
 */
package com.calmeno.user.callback;

import java.util.List;

import com.calmeno.user.model.ChannelGroupBean.GroupItem;

public interface RecordListCallback {
    void onRecordList(List<GroupItem> recordList);
}
