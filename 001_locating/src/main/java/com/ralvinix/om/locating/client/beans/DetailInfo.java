/*
 * Empty base type extended by the message, PP and distress event detail classes.
 */
package com.ralvinix.om.locating.client.beans;

public class DetailInfo {

    public DetailInfo() {
    }

}
