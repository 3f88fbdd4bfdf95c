/*
 * One entry in the client filter list: the client's name and whether it is the selected entry,
 * which SIPClientFilterAdapter reads to show the tick.
 */
package com.ixtetec.model;

public class SIPClientFilterModel {

    private String filterClientName;
    private boolean selected;

    public String getFilterClientName() {
        return filterClientName;
    }

    public void setFilterClientName(String filterClientName) {
        this.filterClientName = filterClientName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
