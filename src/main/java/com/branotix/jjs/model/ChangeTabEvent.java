/*
 * Mutable event with only the default constructor, so the sender sets showTab before posting it.
 */
package com.branotix.jjs.model;

/**
 * Shows (showTab true) or hides the bottom tab bar of MainActivity.
 */
public class ChangeTabEvent extends BaseModel {
    private boolean showTab;

    public boolean isShowTab() {
        return showTab;
    }

    public void setShowTab(boolean showTab) {
        this.showTab = showTab;
    }
}
