/*
 * Holds one sale report row as four strings: date, time, ticket number and amount. Any value,
 * including null, is stored as given.
 */
package com.dorrito.busowner.model;

/**
 * Plain holder for one sale report row; the amount is kept as a string.
 */
public class SaleReport {

    private String strDate;
    private String strTime;
    private String strTicketNumber;
    /**
     * Nothing checks that this text is a number; callers that format it must handle text that is
     * not one.
     */
    private String strTicketAmount;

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

    public String getStrTicketNumber() {
        return strTicketNumber;
    }

    public void setStrTicketNumber(String strTicketNumber) {
        this.strTicketNumber = strTicketNumber;
    }

    public String getStrTicketAmount() {
        return strTicketAmount;
    }

    public void setStrTicketAmount(String strTicketAmount) {
        this.strTicketAmount = strTicketAmount;
    }
}
