/*
 * Holds connection settings: a user name, password, two addresses, a port, and flags for
 * encryption and for showing all PPs. Every field starts empty, zero or false, and clear puts them
 * back to those values, after which isEmpty returns true. The two constructors differ only in
 * whether the show-all flag is given; the shorter one leaves it false.
 */
package com.ralvinix.om.locating.client.beans;

import java.io.Serializable;

public class ConfigData implements Serializable {

    private static final long serialVersionUID = 908368664989883010L;

    /**
     * The strings start empty rather than null because isEmpty calls isEmpty() on each of them.
     * Setting one to null through a setter makes a later isEmpty call throw a
     * NullPointerException.
     */
    private String user = "";
    private String passwd = "";
    private String address = "";
    private String address2 = "";
    private int port = 0;
    private boolean bEncryption = false;
    private boolean bShowAllPPs = false;

    public ConfigData() {
    }

    public ConfigData(String user, String passwd, String address, String address2, int port, boolean bEncryption) {
        super();
        this.user = user;
        this.passwd = passwd;
        this.address = address;
        this.address2 = address2;
        this.port = port;
        this.bEncryption = bEncryption;
    }

    public ConfigData(String user, String passwd, String address, String address2, int port, boolean bEncryption, boolean bShowAllPPs) {
        super();
        this.user = user;
        this.passwd = passwd;
        this.address = address;
        this.address2 = address2;
        this.port = port;
        this.bEncryption = bEncryption;
        this.bShowAllPPs = bShowAllPPs;
    }

    public void clear() {
        this.user = "";
        this.passwd = "";
        this.address = "";
        this.address2 = "";
        this.port = 0;
        this.bEncryption = false;
        this.bShowAllPPs = false;
    }

    /**
     * Counts as empty when all four strings are empty and the port is zero. The encryption and
     * show-all flags are ignored, so a config with only a flag set still reports empty.
     */
    public boolean isEmpty() {
        boolean bRet = true;
        bRet = (this.user.isEmpty() && this.passwd.isEmpty() && this.address.isEmpty() && this.address2.isEmpty() && (this.port == 0));
        return bRet;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUser() {
        return this.user;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getPasswd() {
        return this.passwd;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return this.address;
    }

    /**
     * Despite the parameter name, this sets the second address, not the first.
     */
    public void setAddress2(String address) {
        this.address2 = address;
    }

    public String getAddress2() {
        return this.address2;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return this.port;
    }

    public boolean isEncrypted() {
        return this.bEncryption;
    }

    public void setEncryption(boolean encryption) {
        this.bEncryption = encryption;
    }

    public boolean isShowAllPPs() {
        return this.bShowAllPPs;
    }

    public void setShowAllPPs(boolean show) {
        this.bShowAllPPs = show;
    }
}
