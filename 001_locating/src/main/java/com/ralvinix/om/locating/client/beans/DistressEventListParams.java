/*
 * Bundles one list request: start and limit pick a page, sort and dir an order, baseParams a
 * two-dimensional string array passed through as given, and filter the state selection. The class
 * has no setters, so all values come from the constructor.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Paging, sort, search parameters and filter of a distress event list request.
 */
public class DistressEventListParams implements Serializable {

    private static final long serialVersionUID = -2360951587422911368L;

    private int start;
    private int limit;
    private String sort;
    private String dir;
    /**
     * Kept by reference, not copied, and getBaseParams returns that same array, so later changes
     * by the caller show through.
     */
    private String[][] baseParams;
    /**
     * Null after the no-argument constructor, so readers must allow for a missing filter.
     */
    private DistressEventListFilter filter;

    public DistressEventListParams() {
    }

    public DistressEventListParams(int start, int limit, String sort, String dir, String[][] baseParams,
            DistressEventListFilter filter) {
        this.start = start;
        this.limit = limit;
        this.sort = sort;
        this.dir = dir;
        this.baseParams = baseParams;
        this.filter = filter;
    }

    public int getStart() {
        return start;
    }

    public int getLimit() {
        return limit;
    }

    public String getSort() {
        return sort;
    }

    public String getDir() {
        return dir;
    }

    public String[][] getBaseParams() {
        return baseParams;
    }

    public DistressEventListFilter getFilter() {
        return filter;
    }

}
