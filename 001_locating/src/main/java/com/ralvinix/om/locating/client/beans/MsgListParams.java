/*
 * Has the same paging, sort and baseParams fields as DistressEventListParams, but the filter is
 * not a constructor argument: it is set later with setFilter and is null until then.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

/**
 * Paging, sort and search parameters and filter of a message list request.
 */
public class MsgListParams implements Serializable {

    private static final long serialVersionUID = 6650118293740185527L;

    private int start;
    private int limit;
    private String sort;
    private String dir;
    /**
     * Stored and returned by reference, not copied.
     */
    private String[][] baseParams;
    private MsgListFilter filter;

    public MsgListParams() {
    }

    /**
     * Leaves filter null; a caller that needs the user filter calls setFilter after constructing.
     */
    public MsgListParams(int start, int limit, String sort, String dir, String[][] baseParams) {
        this.start = start;
        this.limit = limit;
        this.sort = sort;
        this.dir = dir;
        this.baseParams = baseParams;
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

    public MsgListFilter getFilter() {
        return filter;
    }

    public void setFilter(MsgListFilter filter) {
        this.filter = filter;
    }

}
