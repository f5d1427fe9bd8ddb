/*
 * Holds one shared snapshot of connect-selection state: members already connected, members
 * requesting, other members and a selected set. getInstance creates the single instance lazily,
 * and destroy empties its collections and drops it, so the next getInstance starts from nothing.
 * setLists stores the caller's lists by reference and strips connected and requesting members from
 * the others list in place.
 */
package com.galvonex.meeting.live.busi.inviteconnect;

import com.galvonex.meeting.common.model.ConnectMember;

import java.util.List;
import java.util.Set;

public class ConnectState {

    private List<ConnectMember> connected;
    private List<ConnectMember> requesting;
    private List<ConnectMember> others;
    private Set<ConnectMember> selected;

    private static ConnectState instance;

    /**
     * Creates the instance on first call only; later calls return the same object until destroy
     * runs.
     */
    public static ConnectState getInstance() {
        if (instance == null) {
            instance = new ConnectState();
        }
        return instance;
    }

    /**
     * clear() empties the very lists passed to setLists, because only references were stored, so
     * callers still holding them see them emptied too.
     */
    public static void destroy() {
        if (instance != null) {
            instance.clear();
            instance = null;
        }
    }

    /**
     * others must be non-null and modifiable. Removal uses ConnectMember equality, e.g. others
     * [A,B,C], connected [A], requesting [C] leaves others as [B].
     */
    public void setLists(List<ConnectMember> connected, List<ConnectMember> requesting, List<ConnectMember> others) {
        this.connected = connected;
        this.requesting = requesting;
        this.others = others;
        this.others.removeAll(connected);
        this.others.removeAll(requesting);
    }

    public List<ConnectMember> getConnected() {
        return connected;
    }

    public List<ConnectMember> getRequesting() {
        return requesting;
    }

    public List<ConnectMember> getOthers() {
        return others;
    }

    /**
     * Keeping the first set means a set returned earlier by getSelected follows later updates.
     */
    public void setSelected(Set<ConnectMember> selected) {
        // 已有集合时保留原实例，只替换其内容
        if (this.selected != null) {
            this.selected.clear();
            this.selected.addAll(selected);
        } else {
            this.selected = selected;
        }
    }

    public Set<ConnectMember> getSelected() {
        return selected;
    }

    private void clear() {
        if (this.connected != null) {
            this.connected.clear();
        }
        if (this.requesting != null) {
            this.requesting.clear();
        }
        if (this.others != null) {
            this.others.clear();
        }
        if (this.selected != null) {
            this.selected.clear();
        }
    }
}
