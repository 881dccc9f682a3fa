/*
 * Plain holder for one expense row, with matching getters and setters and no logic. Every field is
 * a string, quantity and money amounts included. Nothing ties quantity, cost and value together
 * here, so any total must be computed and kept consistent by the caller.
 */
package com.dorrito.busowner.model;

public class ExpenseReport {

    private String strId;
    private String strDate;
    private String strTime;
    private String strItem;
    /**
     * Quantity, cost and value are strings, so any product or sum of them needs parsing by whoever
     * reads them.
     */
    private String strQty;
    private String strItemCost;
    private String strItemValue;
    private String strApprovalStatus;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrItem() {
        return strItem;
    }

    public void setStrItem(String strItem) {
        this.strItem = strItem;
    }

    public String getStrQty() {
        return strQty;
    }

    public void setStrQty(String strQty) {
        this.strQty = strQty;
    }

    public String getStrItemCost() {
        return strItemCost;
    }

    public void setStrItemCost(String strItemCost) {
        this.strItemCost = strItemCost;
    }

    public String getStrItemValue() {
        return strItemValue;
    }

    public void setStrItemValue(String strItemValue) {
        this.strItemValue = strItemValue;
    }

    public String getStrApprovalStatus() {
        return strApprovalStatus;
    }

    public void setStrApprovalStatus(String strApprovalStatus) {
        this.strApprovalStatus = strApprovalStatus;
    }

}
