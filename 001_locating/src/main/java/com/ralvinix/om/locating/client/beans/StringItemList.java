/*
 * Holds a table of strings and a total record count. The count is set separately and is not
 * derived from the number of rows.
 */
package com.ralvinix.om.locating.client.beans;

import com.google.gwt.user.client.rpc.IsSerializable;

public class StringItemList implements IsSerializable {
    public String[][] itemList;
    public int totalRecords;

    public StringItemList(String[][] data, int totalRecords) {
        this.itemList = data;
        this.totalRecords = totalRecords;
    }

    public StringItemList() {
    }

}
