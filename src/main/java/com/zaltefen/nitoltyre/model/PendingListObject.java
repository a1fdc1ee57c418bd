/*
 * Serializable holder for one pending row, with all fields stored as strings just as they are read
 * from the service reply. With no constructor of its own, every field starts null until its setter
 * runs; GetPendingList sets every field except SlipNo.
 */
package com.zaltefen.nitoltyre.model;

import java.io.Serializable;

public class PendingListObject implements Serializable {

    private String CashRcvId;
    private String DealerId;
    private String CashAmt;
    private String SlipNo;
    private String EntryDate;
    private String isSettle;

    public void setCashRcvId(String cashRcvId) {
        CashRcvId = cashRcvId;
    }

    public String getCashRcvId() {
        return CashRcvId;
    }

    public String getDealerId() {
        return DealerId;
    }

    public void setDealerId(String dealerId) {
        DealerId = dealerId;
    }

    public void setCashAmt(String cashAmt) {
        CashAmt = cashAmt;
    }

    public String getCashAmt() {
        return CashAmt;
    }

    public void setSlipNo(String slipNo) {
        SlipNo = slipNo;
    }

    public String getSlipNo() {
        return SlipNo;
    }

    public void setEntryDate(String entryDate) {
        EntryDate = entryDate;
    }

    public String getEntryDate() {
        return EntryDate;
    }

    public void setisSettle(String isSettle) {
        this.isSettle = isSettle;
    }

    public String getisSettle() {
        return isSettle;
    }
}
