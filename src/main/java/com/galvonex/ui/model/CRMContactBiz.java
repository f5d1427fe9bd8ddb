/*
 * Holds the paging state of one contact list: its index, the contacts loaded so far, the next page
 * to request (starting at 1), and whether the last page has been reached.
 */
package com.galvonex.ui.model;

import com.galvonex.domain.ContactItem;

import java.util.ArrayList;
import java.util.List;

public class CRMContactBiz {
    public enum State {
        Idle, End
    }

    public int index;
    public List<ContactItem> contacts;
    public int page;
    public State state;

    public CRMContactBiz(int index) {
        this.index = index;
        contacts = new ArrayList<>();
        page = 1;
        state = State.Idle;
    }
}
