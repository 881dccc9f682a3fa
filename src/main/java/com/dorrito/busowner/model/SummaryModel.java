package com.dorrito.busowner.model;

/**
 * Plain holder of a serial number and a title/value pair, with matching getters and setters. The
 * number is an int that defaults to 0.
 */
public class SummaryModel {

    private int intSrNo;
    private String strItemTitle;
    private String strItemValue;

    public int getIntSrNo() {
        return intSrNo;
    }

    public void setIntSrNo(int intSrNo) {
        this.intSrNo = intSrNo;
    }

    public String getStrItemTitle() {
        return strItemTitle;
    }

    public void setStrItemTitle(String strItemTitle) {
        this.strItemTitle = strItemTitle;
    }

    public String getStrItemValue() {
        return strItemValue;
    }

    public void setStrItemValue(String strItemValue) {
        this.strItemValue = strItemValue;
    }

}
