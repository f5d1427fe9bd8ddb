/*
 * Pairs a personId, fixed when the item is built, with a flag that isPullBlack reads and
 * setPullBlack changes.
 */
package com.galvonex.contact.xtuserinfo.model;

public class PullBlackItem {
    private String personId;
    private boolean isPullBlack;

    public PullBlackItem(String personId, boolean isPullBlack) {
        this.personId = personId;
        this.isPullBlack = isPullBlack;
    }

    public String getPersonId() {
        return personId;
    }

    public boolean isPullBlack() {
        return isPullBlack;
    }

    public void setPullBlack(boolean pullBlack) {
        isPullBlack = pullBlack;
    }
}
