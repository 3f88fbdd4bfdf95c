/*
 * Mutable holder for one SIP scheme, filled through setters rather than parsing, with every value
 * kept as a String plus a selected flag. MySipMemberListAdapter reads its name, amount, frequency,
 * deduction date, start and end dates and status to build one text line per scheme. Fields start
 * null, and a null field prints as "null" in that line.
 */
package com.ixtetec.model.response;

public class SchemeDataModel {

    /**
     * sipdeductionDate is the date the adapter shows, and it is kept apart from debitDay and
     * debitDate.
     */
    private String schemeName, clientFreq, manufactureriD, sipdeductionDate, averageSIPAmount, foliono, startDate, endDate, debitDay,
            debitDate, sipamount, member_name, formattedCurrentDate, scheme_status, ceasedDate;
    private boolean selected;

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public String getClientFreq() {
        return clientFreq;
    }

    public void setClientFreq(String clientFreq) {
        this.clientFreq = clientFreq;
    }

    public String getManufactureriD() {
        return manufactureriD;
    }

    public void setManufactureriD(String manufactureriD) {
        this.manufactureriD = manufactureriD;
    }

    /**
     * SipDataBean has no counterpart to this field; it holds debitDay and debitDate instead.
     */
    public String getSipdeductionDate() {
        return sipdeductionDate;
    }

    public void setSipdeductionDate(String sipdeductionDate) {
        this.sipdeductionDate = sipdeductionDate;
    }

    public String getAverageSIPAmount() {
        return averageSIPAmount;
    }

    public void setAverageSIPAmount(String averageSIPAmount) {
        this.averageSIPAmount = averageSIPAmount;
    }

    public String getFoliono() {
        return foliono;
    }

    public void setFoliono(String foliono) {
        this.foliono = foliono;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDebitDay() {
        return debitDay;
    }

    public void setDebitDay(String debitDay) {
        this.debitDay = debitDay;
    }

    public void setDebitDate(String debitDate) {
        this.debitDate = debitDate;
    }

    /**
     * Kept as text; the adapter passes it through Utils.convertValueToDecimal before display.
     */
    public String getSipamount() {
        return sipamount;
    }

    public void setSipamount(String sipamount) {
        this.sipamount = sipamount;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setFormattedCurrentDate(String formattedCurrentDate) {
        this.formattedCurrentDate = formattedCurrentDate;
    }

    /**
     * Shown last on the adapter's line, after the date range.
     */
    public String getScheme_status() {
        return scheme_status;
    }

    public void setScheme_status(String scheme_status) {
        this.scheme_status = scheme_status;
    }

    public String getCeasedDate() {
        return ceasedDate;
    }

    /**
     * Stored as given with no check, so an empty string is kept rather than turned into null.
     */
    public void setCeasedDate(String ceasedDate) {
        this.ceasedDate = ceasedDate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
