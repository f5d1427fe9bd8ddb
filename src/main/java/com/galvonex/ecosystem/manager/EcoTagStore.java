package com.galvonex.ecosystem.manager;

/**
 * The whole ecosystem selection as the screens read and change it: the top-level spaces and
 * leagues, the tags chosen under each of them (looked up by the space's or league's id) and the
 * people chosen one by one.
 */
public interface EcoTagStore {

    EcoDataSource getDataSource();

    SpaceDataSource getSpaceDataSource(String ancestralId);

    SpaceDataSource getOrgDataSource(String ancestralId);

    SpaceDataSource getPartnerDataSource(String spaceId);

    SpaceDataSource getRoleGroupDataSource(String spaceId);

    SpaceDataSource getRoleGroupTags(String spaceId);

    NoPartnerTag getNoPartnerTag(String spaceId);

    OrgItemSource getOrgItemSource();

    OrgItemSource getUserItemSource();

    OrgItemSource getPersonData();
}
