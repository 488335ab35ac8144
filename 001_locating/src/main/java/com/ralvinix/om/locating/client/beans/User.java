/*
 * Holds a user's login name, password, group, phone number, group rights and id. The string
 * setters ignore null, and the strings start empty, so the string getters never return null. The
 * rights and id setters do accept null.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

public class User implements Serializable {

    private static final long serialVersionUID = -1744327211076049203L;

    private String user = "";
    private String passwd = "";
    private String group = "";
    private String telno = "";
    private Integer groupRights = 0;
    private Integer userId = 0;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        // A null group keeps the current value instead of clearing it.
        if(group != null) {
            this.group = group;
        }
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        if(telno != null) {
            this.telno = telno;
        }
    }

    public void setUser(String user) {
        if(user != null) {
            this.user = user;
        }
    }

    public String getUser() {
        return user;
    }

    public void setPasswd(String passwd) {
        if(passwd != null) {
            this.passwd = passwd;
        }
    }

    public String getPasswd() {
        return passwd;
    }

    public void setGroupRights(Integer rights) {
        groupRights = rights;
    }

    public Integer getGroupRights() {
        return groupRights;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }

}
