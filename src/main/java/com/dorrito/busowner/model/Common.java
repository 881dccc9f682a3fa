package com.dorrito.busowner.model;

/**
 * Plain holder for an id and a name, such as a currency and its code.
 */
public class Common {

    /**
     * Both fields start unset, as 0 and null, so toString gives null until a name is set.
     */
    private int intId;
    private String strName;

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    /**
     * Returns only the name, so that list widgets using toString show it.
     */
    @Override
    public String toString() {
        return strName;
    }
}
