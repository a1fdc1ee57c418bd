/*
 * Holds one dealer's details as strings: id, name, responsible person, first address line, ledger
 * account number, mobile number and active flag. The constructor sets every field at once, and
 * each field can then be read or replaced through its getter and setter. Being Serializable, it
 * can travel in a Bundle or an Intent extra.
 */
package com.zaltefen.nitoltyre.model;

import java.io.Serializable;

public class DealerModel implements Serializable {

    String DlrID;
    String DlrName;
    String ResponsiblePerson;
    String Address1;
    String LdgAcNo;
    String MobileNo;
    /**
     * The active flag is kept as the raw string rather than a boolean, so callers compare text.
     */
    String IsActive;


    public DealerModel(String dlrID, String dlrName, String responsiblePerson, String address1, String ldgAcNo, String mobileNo, String isActive) {
        DlrID = dlrID;
        DlrName = dlrName;
        ResponsiblePerson = responsiblePerson;
        Address1 = address1;
        LdgAcNo =ldgAcNo;
        MobileNo = mobileNo;
        IsActive = isActive;
    }

    public String getDlrID() {
        return DlrID;
    }

    public void setDlrID(String dlrID) {
        DlrID = dlrID;
    }

    public String getDlrName() {
        return DlrName;
    }

    public void setDlrName(String dlrName) {
        DlrName = dlrName;
    }

    public String getResponsiblePerson() {
        return ResponsiblePerson;
    }

    public void setResponsiblePerson(String responsiblePerson) {
        ResponsiblePerson = responsiblePerson;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getLdgAcNo() {
        return LdgAcNo;
    }

    public void setLdgAcNo(String ldgAcNo) {
        LdgAcNo = ldgAcNo;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String isActive) {
        IsActive = isActive;
    }

    /**
     * Returns only the name, so any view that shows the object through toString displays the
     * dealer by name.
     */
    @Override
    public String toString(){
        return DlrName;
    }

}
