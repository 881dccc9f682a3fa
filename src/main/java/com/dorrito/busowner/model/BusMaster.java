/*
 * Plain holder pairing a bus with one trip. Every field is set and read through matching getters
 * and setters, and toString returns only the registration number. A list widget that renders items
 * with toString, such as an ArrayAdapter, therefore shows the registration number.
 */
package com.dorrito.busowner.model;

public class BusMaster {

    /**
     * The bus's own id is separate from intTripId; both default to 0 until set.
     */
    private int intId;
    private String strBusRegisterNumber;
    private int intTripId;
    private String strTripName;
    private String strTripCode;
    /**
     * Start and end dates are kept as strings exactly as set, with no parsing or format check.
     */
    private String strStartDate;
    private String strEndDate;

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public String getStrBusRegisterNumber() {
        return strBusRegisterNumber;
    }

    public void setStrBusRegisterNumber(String strBusRegisterNumber) {
        this.strBusRegisterNumber = strBusRegisterNumber;
    }

    public int getIntTripId() {
        return intTripId;
    }

    public void setIntTripId(int intTripId) {
        this.intTripId = intTripId;
    }

    public String getStrTripName() {
        return strTripName;
    }

    public void setStrTripName(String strTripName) {
        this.strTripName = strTripName;
    }

    public String getStrTripCode() {
        return strTripCode;
    }

    public void setStrTripCode(String strTripCode) {
        this.strTripCode = strTripCode;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public void setStrStartDate(String strStartDate) {
        this.strStartDate = strStartDate;
    }

    public String getStrEndDate() {
        return strEndDate;
    }

    public void setStrEndDate(String strEndDate) {
        this.strEndDate = strEndDate;
    }

    /**
     * Returns the registration number alone, or null if it was never set.
     */
    @Override
    public String toString() {
        return strBusRegisterNumber;
    }
}
