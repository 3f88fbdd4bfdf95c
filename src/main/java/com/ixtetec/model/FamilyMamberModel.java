/*
 * A plain bean for one member of a family: an id, a name, a total kept as text, and that member's
 * scheme rows. Every field is set and read through accessors with no checks, so any field stays
 * null until it is set.
 */
package com.ixtetec.model;

import com.ixtetec.model.response.SchemeDataModel;

import java.util.ArrayList;

public class FamilyMamberModel {

    private String memberId, memberName, singleMemberTotalSipAmount;
    private ArrayList<SchemeDataModel> mySipSchemeList;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getSingleMemberTotalSipAmount() {
        return singleMemberTotalSipAmount;
    }

    public void setSingleMemberTotalSipAmount(String singleMemberTotalSipAmount) {
        this.singleMemberTotalSipAmount = singleMemberTotalSipAmount;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that sorts or filters it changes
     * this member's list.
     */
    public ArrayList<SchemeDataModel> getMySipSchemeList() {
        return mySipSchemeList;
    }

    public void setMySipSchemeList(ArrayList<SchemeDataModel> mySipSchemeList) {
        this.mySipSchemeList = mySipSchemeList;
    }
}
