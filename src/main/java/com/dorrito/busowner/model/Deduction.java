/*
 * Plain holder of three strings, name, field and value, set and read through matching getters and
 * setters with no logic.
 */
package com.dorrito.busowner.model;

public class Deduction {

    private String strName;
    private String strField;
    private String strValue;

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrField() {
        return strField;
    }

    public void setStrField(String strField) {
        this.strField = strField;
    }

    public String getStrValue() {
        return strValue;
    }

    public void setStrValue(String strValue) {
        this.strValue = strValue;
    }

}
