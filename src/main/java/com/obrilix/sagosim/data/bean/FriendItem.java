/*
 * Holds one contact's display name, contact id, a phone count and a list of phone numbers, with
 * getters, setters and a toString that prints the list first.
 */
package com.obrilix.sagosim.data.bean;

import java.io.Serializable;
import java.util.List;

public class FriendItem implements Serializable {

    /**
     * These three fields have package access, so code in the same package can read or write them
     * without going through the accessors.
     */
    String displayName;
    String contactId;
    /**
     * phoneCount is set on its own. setPhoneList does not update it, so it can differ from the
     * size of the list.
     */
    int phoneCount;
    private List<String> phoneList;

    @Override
    public String toString() {
        return "FriendItem{" +
                "phoneList=" + phoneList +
                ", displayName='" + displayName + '\'' +
                ", contactId='" + contactId + '\'' +
                ", phoneCount=" + phoneCount +
                '}';
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getPhoneCount() {
        return phoneCount;
    }

    public void setPhoneCount(int phoneCount) {
        this.phoneCount = phoneCount;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    /**
     * The list is stored as passed, not copied.
     */
    public void setPhoneList(List<String> phoneList) {
        this.phoneList = phoneList;
    }
}
