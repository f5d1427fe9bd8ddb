/*
 * One row of a contact list, either a section header carrying a title or a data row carrying a
 * PersonDetail and an optional image resource; isSectionView tells the two apart.
 */
package com.melvenix.android.data.entity;

import com.dornemex.eas.eclite.model.PersonDetail;

public class ContactListItem {
    private int viewType = 1; // 0 for section title, 1 for data
    private String titleName = "";
    private PersonDetail personDetail;
    /**
     * Stays -1 until setImageResource is called, so callers can test for -1 to see that none was
     * set.
     */
    private int imageResource = -1;

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public boolean isSectionView() {
        // Only viewType 0 counts as a section; 1 and any other value set through setViewType are
        // data rows.
        return viewType == 0 ? true : false;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
