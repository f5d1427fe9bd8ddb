/*
 * Wires one callback into every store it hands out: the root EcoDataSource passed in, one
 * OrgItemSource made at construction, and SpaceDataSource and NoPartnerTag objects made on first
 * request per id and kept for later calls. Every per-id getter, whatever kind it names, resolves
 * to the same store for that id. Role groups, partners, organisations and enterprises under one id
 * therefore share one list and are told apart later by tag type. getDataContainer reads the root
 * choices first, then every other id that has a store, and builds the server payload.
 */
package com.galvonex.ecosystem.tag;

import com.galvonex.ecosystem.data.EcoApiDataContainer;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.manager.EcoTagStore;
import com.galvonex.ecosystem.manager.NoPartnerTag;
import com.galvonex.ecosystem.manager.OrgItemSource;
import com.galvonex.ecosystem.manager.SpaceDataSource;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the ecosystem selection: the top-level spaces and leagues, one tag store per space or
 * league for what is chosen inside it, the no-partner choice per space and the people chosen one by
 * one. Every change is reported to the callback. getDataContainer turns the selection into what the
 * server takes.
 */
public class EcoTagManager implements EcoTagStore {
    /**
     * Shared with whoever created it; the constructor replaces its callback.
     */
    private final EcoDataSource rootTags;
    private final TagListener.TagChangeCallback callback;
    private final OrgItemSource userTags;
    private final Map<String, SpaceDataSource> scopedTags = new LinkedHashMap<>();
    private final Map<String, NoPartnerTag> noPartnerTags = new LinkedHashMap<>();

    public EcoTagManager(EcoDataSource rootTags, TagListener.TagChangeCallback callback) {
        this.rootTags = rootTags;
        this.callback = callback;
        this.userTags = new OrgItemSource(callback);
        // Overwrites any callback the root source already had, so root changes go to this
        // manager's callback.
        rootTags.setTagChangeCallback(callback);
    }

    public EcoDataSource getRootTags() {
        return rootTags;
    }

    public OrgItemSource getUserTags() {
        return userTags;
    }

    private SpaceDataSource scoped(String ancestralId) {
        // A null id is a valid LinkedHashMap key, so it gets its own store as well.
        SpaceDataSource source = scopedTags.get(ancestralId);
        if (source == null) {
            source = new SpaceDataSource(callback);
            // Stored on first use, so later calls for the id return the same store and its chosen
            // tags persist. This also puts the id into getDataContainer's loop, though an empty
            // store adds nothing there.
            scopedTags.put(ancestralId, source);
        }
        return source;
    }

    public SpaceDataSource getPartnerTags(String spaceId) {
        return scoped(spaceId);
    }

    public SpaceDataSource getLeagueEnterpriseTags(String leagueId) {
        return scoped(leagueId);
    }

    public SpaceDataSource getLeagueOrgTags(String leagueId) {
        return scoped(leagueId);
    }

    public SpaceDataSource getSpaceOrgTags(String spaceId) {
        return scoped(spaceId);
    }

    public NoPartnerTag getNoPartnerTags(String spaceId) {
        return getNoPartnerTag(spaceId);
    }

    @Override
    public EcoDataSource getDataSource() {
        return rootTags;
    }

    @Override
    public SpaceDataSource getSpaceDataSource(String ancestralId) {
        return scoped(ancestralId);
    }

    @Override
    public SpaceDataSource getOrgDataSource(String ancestralId) {
        return scoped(ancestralId);
    }

    @Override
    public SpaceDataSource getPartnerDataSource(String spaceId) {
        return scoped(spaceId);
    }

    @Override
    public SpaceDataSource getRoleGroupDataSource(String spaceId) {
        return scoped(spaceId);
    }

    @Override
    public SpaceDataSource getRoleGroupTags(String spaceId) {
        return scoped(spaceId);
    }

    @Override
    public NoPartnerTag getNoPartnerTag(String spaceId) {
        NoPartnerTag tag = noPartnerTags.get(spaceId);
        if (tag == null) {
            // Created once per space, the same way as the tag stores, so its selected flag
            // survives between calls.
            tag = new NoPartnerTag(spaceId, callback);
            noPartnerTags.put(spaceId, tag);
        }
        return tag;
    }

    @Override
    public OrgItemSource getOrgItemSource() {
        // The three person getters all return the single OrgItemSource made in the constructor.
        return userTags;
    }

    @Override
    public OrgItemSource getUserItemSource() {
        return userTags;
    }

    @Override
    public OrgItemSource getPersonData() {
        return userTags;
    }

    /**
     * A space or league chosen whole is sent as "all"; otherwise each one with something chosen
     * inside it is sent with the ids of what is chosen, split by kind. People chosen one by one are
     * not part of it.
     */
    public EcoApiDataContainer getDataContainer() {
        List<EcoApiDataContainer.SpaceApiData> spaces = new ArrayList<>();
        List<EcoApiDataContainer.LeagueApiData> leagues = new ArrayList<>();
        // Root-level choices come first, in selection order, each with its whole-choice flag.
        for (String spaceId : rootTags.getSelectedSpaceIds()) {
            spaces.add(new EcoApiDataContainer.SpaceApiData(spaceId, rootTags.isSpaceAll(spaceId)));
        }
        for (String leagueId : rootTags.getSelectedLeagueIds()) {
            leagues.add(new EcoApiDataContainer.LeagueApiData(leagueId, rootTags.isLeagueAll(leagueId)));
        }

        // The union of ids that have a tag store or a no-partner tag, in first-creation order,
        // with duplicates dropped by the set.
        Set<String> ancestors = new LinkedHashSet<>(scopedTags.keySet());
        ancestors.addAll(noPartnerTags.keySet());
        for (String ancestralId : ancestors) {
            // An id chosen at the top level is already sent above, so anything chosen inside it is
            // left out rather than sent twice.
            if (rootTags.isSpaceSelected(ancestralId) || rootTags.isLeagueSelected(ancestralId)) {
                continue;
            }
            // The sets drop repeated ids and keep the order in which the tags were chosen.
            Set<String> roleGroupIds = new LinkedHashSet<>();
            Set<String> partnerIds = new LinkedHashSet<>();
            Set<String> spaceOrgIds = new LinkedHashSet<>();
            Set<String> enterpriseIds = new LinkedHashSet<>();
            Set<String> leagueOrgIds = new LinkedHashSet<>();
            SpaceDataSource source = scopedTags.get(ancestralId);
            if (source != null) {
                for (EcoTagData tag : source.getTags()) {
                    // Tags of any type not listed here fall to default and are not sent.
                    switch (tag.getType()) {
                        case ROLE_GROUP:
                            roleGroupIds.add(tag.getId());
                            break;
                        case PARTNER:
                            partnerIds.add(tag.getId());
                            break;
                        case SPACE_ORG:
                            spaceOrgIds.add(tag.getId());
                            break;
                        case LEAGUE_ENTERPRISE:
                            enterpriseIds.add(tag.getId());
                            break;
                        case LEAGUE_ORG:
                            leagueOrgIds.add(tag.getId());
                            break;
                        default:
                            break;
                    }
                }
            }
            NoPartnerTag noPartner = noPartnerTags.get(ancestralId);
            // A no-partner tag that exists but has been removed counts as not chosen.
            boolean noRoleGroup = noPartner != null && noPartner.isSelected();
            // Any enterprise or league organisation makes the id go out as a league with isAll
            // false, and then its role groups, partners, space organisations and no-partner flag
            // are not sent. Example: a store holding one LEAGUE_ORG tag and one PARTNER tag yields
            // a single league entry with only that org id.
            if (!enterpriseIds.isEmpty() || !leagueOrgIds.isEmpty()) {
                leagues.add(new EcoApiDataContainer.LeagueApiData(ancestralId, false, enterpriseIds, leagueOrgIds));
            } else if (noRoleGroup || !roleGroupIds.isEmpty() || !partnerIds.isEmpty() || !spaceOrgIds.isEmpty()) {
                spaces.add(new EcoApiDataContainer.SpaceApiData(ancestralId, false, noRoleGroup, roleGroupIds,
                        partnerIds, spaceOrgIds));
            }
        }
        // In both lists, the root entries come before the entries built from inner choices.
        return new EcoApiDataContainer(spaces, leagues);
    }
}
