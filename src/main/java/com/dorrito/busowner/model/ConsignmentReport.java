/*
 * Plain holder for one consignment row, with matching getters and setters and no logic. The id,
 * dates and parcel number are strings, while quantity and value are ints that read 0 until set.
 */
package com.dorrito.busowner.model;

public class ConsignmentReport {

    private String strId;
    private String strBookingDate;
    private String strTime;
    private String strParcelNumber;
    private int intParcelQuantity;
    /**
     * Being an int, the value holds whole numbers only; any fraction must be dropped before it is
     * set.
     */
    private int intParcelValue;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrBookingDate() {
        return strBookingDate;
    }

    public void setStrBookingDate(String strBookingDate) {
        this.strBookingDate = strBookingDate;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrParcelNumber() {
        return strParcelNumber;
    }

    public void setStrParcelNumber(String strParcelNumber) {
        this.strParcelNumber = strParcelNumber;
    }

    public int getIntParcelQuantity() {
        return intParcelQuantity;
    }

    public void setIntParcelQuantity(int intParcelQuantity) {
        this.intParcelQuantity = intParcelQuantity;
    }

    public int getIntParcelValue() {
        return intParcelValue;
    }

    public void setIntParcelValue(int intParcelValue) {
        this.intParcelValue = intParcelValue;
    }

}
