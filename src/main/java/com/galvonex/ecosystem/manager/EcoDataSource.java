/*
 * Keeps two insertion-ordered maps per kind, one from id to tag and one from id to its
 * whole-choice flag, and keeps them in step: select writes both and unselect clears both. The
 * callback hears onAdd only when an id is new and onRemove only when an id was really held; with
 * no callback set, changes are silent. The add and remove methods only forward to select and
 * unselect.
 */
package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.tag.TagListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The spaces and leagues chosen at the top level, in the order they were chosen, each with whether
 * it is chosen whole. Choosing one that is already chosen changes nothing.
 */
public class EcoDataSource {
    private final Map<String, EcoTagData> spaces = new LinkedHashMap<>();
    /**
     * May hold null when a space is chosen with a null isAll; isSpaceAll then reads it as false.
     */
    private final Map<String, Boolean> spacesAll = new LinkedHashMap<>();
    private final Map<String, EcoTagData> leagues = new LinkedHashMap<>();
    private final Map<String, Boolean> leaguesAll = new LinkedHashMap<>();
    private TagListener.TagChangeCallback callback;

    public void setTagChangeCallback(TagListener.TagChangeCallback callback) {
        this.callback = callback;
    }

    public void selectSpace(SpaceBean space, Boolean isAll) {
        // The first selection wins: a second call for the same id with a different isAll leaves
        // the stored flag and tag as they were.
        if (spaces.containsKey(space.getId())) {
            return;
        }
        // The tag is taken from the bean at selection time, and onRemove later reports this same
        // tag.
        EcoTagData tag = space.getEcoTagData();
        spaces.put(space.getId(), tag);
        spacesAll.put(space.getId(), isAll);
        if (callback != null) {
            callback.onAdd(tag);
        }
    }

    public void addSpace(SpaceBean space, Boolean isAll) {
        selectSpace(space, isAll);
    }

    public void unselectSpace(String spaceId) {
        // remove returns null for an id that is not held, so no callback fires; the flag map is
        // cleared either way.
        EcoTagData tag = spaces.remove(spaceId);
        spacesAll.remove(spaceId);
        if (tag != null && callback != null) {
            callback.onRemove(tag);
        }
    }

    public void removeSpace(String spaceId) {
        unselectSpace(spaceId);
    }

    public boolean isSpaceSelected(String spaceId) {
        return spaces.containsKey(spaceId);
    }

    public void selectLeague(LeagueBean league, Boolean isAll) {
        // Same first-wins rule as for spaces.
        if (leagues.containsKey(league.getId())) {
            return;
        }
        EcoTagData tag = league.getEcoTagData();
        leagues.put(league.getId(), tag);
        leaguesAll.put(league.getId(), isAll);
        if (callback != null) {
            callback.onAdd(tag);
        }
    }

    public void addLeague(LeagueBean league, Boolean isAll) {
        selectLeague(league, isAll);
    }

    public void unselectLeague(String leagueId) {
        EcoTagData tag = leagues.remove(leagueId);
        leaguesAll.remove(leagueId);
        if (tag != null && callback != null) {
            callback.onRemove(tag);
        }
    }

    public void removeLeague(String leagueId) {
        unselectLeague(leagueId);
    }

    public boolean isLeagueSelected(String leagueId) {
        return leagues.containsKey(leagueId);
    }

    public List<String> getSelectedSpaceIds() {
        // A new list in selection order; changing it does not touch the maps.
        return new ArrayList<>(spaces.keySet());
    }

    public List<String> getSelectedLeagueIds() {
        return new ArrayList<>(leagues.keySet());
    }

    /**
     * Whether the space is chosen whole; false for one that is not chosen.
     */
    public boolean isSpaceAll(String spaceId) {
        // Boolean.TRUE.equals reads both a missing key and a stored null as false, which avoids a
        // NullPointerException from unboxing.
        return Boolean.TRUE.equals(spacesAll.get(spaceId));
    }

    public boolean isLeagueAll(String leagueId) {
        return Boolean.TRUE.equals(leaguesAll.get(leagueId));
    }
}
