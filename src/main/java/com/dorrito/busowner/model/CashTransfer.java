/*
 * Plain holder for one cash transfer tied to a driver id, with matching getters and setters and no
 * logic of its own. Amounts, the date and the status are all held as strings exactly as set, so
 * any arithmetic or comparison needs parsing elsewhere.
 */
package com.dorrito.busowner.model;

public class CashTransfer {

    private int intId;
    private int intDriverId;
    private String strForwardTo;
    /**
     * Amount and total are strings, so "100" and "100.00" are stored as different values, and no
     * numeric check is made.
     */
    private String strAmount;
    private String strTotalAmount;
    private String strDate;
    private String strTransferStatus;
    /**
     * Defaults to false until set; its getter follows the boolean "is" naming, so it is
     * isBoolReceived, not getBoolReceived.
     */
    private boolean boolReceived;

    public int getIntId() {
        return intId;
    }

    public void setIntId(int intId) {
        this.intId = intId;
    }

    public int getIntDriverId() {
        return intDriverId;
    }

    public void setIntDriverId(int intDriverId) {
        this.intDriverId = intDriverId;
    }

    public String getStrForwardTo() {
        return strForwardTo;
    }

    public void setStrForwardTo(String strForwardTo) {
        this.strForwardTo = strForwardTo;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    public String getStrTotalAmount() {
        return strTotalAmount;
    }

    public void setStrTotalAmount(String strTotalAmount) {
        this.strTotalAmount = strTotalAmount;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrTransferStatus() {
        return strTransferStatus;
    }

    public void setStrTransferStatus(String strTransferStatus) {
        this.strTransferStatus = strTransferStatus;
    }

    public boolean isBoolReceived() {
        return boolReceived;
    }

    public void setBoolReceived(boolean boolReceived) {
        this.boolReceived = boolReceived;
    }
}
