/*
 * Holds one clicked chart item's details: plain getters and setters store and return a contact,
 * intent strings and investment figures, with no validation and no derived values. Each field is
 * independent, so callers must keep related figures consistent themselves.
 */
package com.github.mikephil.charting.animation;

import java.io.Serializable;

public class ChartClick implements Serializable {

    /**
     * Every amount is kept as text exactly as set, so no parsing, arithmetic or formatting happens
     * here, and each reads back null until its setter is called.
     */
    private String contactName, strIntent, strIntentFor, strCurrentValue, strInvestedValue, strReturnsValue, strReturnsPercentageValue, strPieChartCurrentValue;
    /**
     * Both ids default to 0 until set, so an unset id cannot be told apart from an id of 0.
     */
    private int partId, contactId;
    /**
     * Defaults to false until set; the class never works it out from the value fields.
     */
    private boolean checkLostGain;

    public String getStrPieChartCurrentValue() {
        return strPieChartCurrentValue;
    }

    /**
     * Stored separately from strCurrentValue, so setting one leaves the other unchanged.
     */
    public void setStrPieChartCurrentValue(String strPieChartCurrentValue) {
        this.strPieChartCurrentValue = strPieChartCurrentValue;
    }

    public boolean isCheckLostGain() {
        return checkLostGain;
    }

    public void setCheckLostGain(boolean checkLostGain) {
        this.checkLostGain = checkLostGain;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getStrIntent() {
        return strIntent;
    }

    public void setStrIntent(String strIntent) {
        this.strIntent = strIntent;
    }

    public String getStrIntentFor() {
        return strIntentFor;
    }

    public void setStrIntentFor(String strIntentFor) {
        this.strIntentFor = strIntentFor;
    }

    public String getStrCurrentValue() {
        return strCurrentValue;
    }

    public void setStrCurrentValue(String strCurrentValue) {
        this.strCurrentValue = strCurrentValue;
    }

    public String getStrInvestedValue() {
        return strInvestedValue;
    }

    public void setStrInvestedValue(String strInvestedValue) {
        this.strInvestedValue = strInvestedValue;
    }

    public String getStrReturnsValue() {
        return strReturnsValue;
    }

    public void setStrReturnsValue(String strReturnsValue) {
        this.strReturnsValue = strReturnsValue;
    }

    public String getStrReturnsPercentageValue() {
        return strReturnsPercentageValue;
    }

    /**
     * Taken as given rather than computed from the returns and invested values.
     */
    public void setStrReturnsPercentageValue(String strReturnsPercentageValue) {
        this.strReturnsPercentageValue = strReturnsPercentageValue;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }
}
