package com.calmeno.dto;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One keyword of the search history, stored by the xUtils DbManager that DbHolder opens.
 */
@Table(name = "search_record")
public class SearchRecordBean {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "record")
    private String record;

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }
}
