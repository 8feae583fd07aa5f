/*
 * A single-field model wrapping the list of past search terms.
 */
package com.branotix.jjs.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in the preferences as JSON, oldest entry first. The list starts empty, so
 * getHistoryList never returns null unless the stored JSON holds "historyList":null.
 */
public class SearchHistoryModel extends BaseModel {
    private List<String> historyList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so adding or removing through it edits this model
     * directly.
     */
    public List<String> getHistoryList() {
        return historyList;
    }
}
