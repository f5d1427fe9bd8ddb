/*
 * Creates tag values that pair an id with a display name, a Type and the id of the item the tag
 * sits under, with one static factory per source bean. The factories choose the Type from the
 * source: ofView by whether the view is a SpaceBean, ofOrg by the org type, and the rest by which
 * factory is called. Top-level tags from views and users use their own id as ancestralId, while
 * the no-partner tag uses the ancestral id as its own id. Equality and hashing use only id, so
 * tags can sit in sets or map keys whatever their type or name.
 */
package com.galvonex.ecosystem.ui.main;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.data.EcoOrgInfo;
import com.galvonex.ecosystem.data.EcoUser;
import com.galvonex.ecosystem.data.LeagueEnterpriseBean;
import com.galvonex.ecosystem.data.PartnerBean;
import com.galvonex.ecosystem.data.RoleGroupsBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;

public class EcoTagData {

    /**
     * Any view that is not a SpaceBean, including any other AbsSpaceItemView subtype, becomes a
     * LEAGUE tag; the id is used for both ancestralId and id.
     */
    public static EcoTagData ofView(AbsSpaceItemView view) {
        if (view instanceof SpaceBean) {
            return new EcoTagData(view.getId(), view.getId(), view.getName(), Type.SPACE);
        } else {
            return new EcoTagData(view.getId(), view.getId(), view.getName(), Type.LEAGUE);
        }
    }

    public static EcoTagData ofUser(EcoUser user) {
        return new EcoTagData(user.getUserId(), user.getUserId(), user.getName(), Type.USER);
    }

    public static EcoTagData ofRoleGroup(String ancestralId, RoleGroupsBean roleGroup) {
        return new EcoTagData(ancestralId, roleGroup.getId(), roleGroup.getName(), Type.ROLE_GROUP);
    }

    public static EcoTagData ofPartner(String ancestralId, PartnerBean partner) {
        return new EcoTagData(ancestralId, partner.getId(), partner.getPartnerName(), Type.PARTNER);
    }

    /**
     * The tag's id is the ancestral id itself, so by equals it matches any other tag carrying that
     * id, e.g. ofNoPartner("s1") equals a SPACE tag built from a view whose id is "s1".
     */
    public static EcoTagData ofNoPartner(String ancestralId) {
        // The name is read from string resources at creation time, so it follows the locale active
        // when the tag is made.
        return new EcoTagData(ancestralId, ancestralId, ResourceUtils.getString(AppResources.string.eco_no_partner), Type.NO_PARTNER);
    }

    public static EcoTagData ofLeagueEnterprise(String ancestralId, LeagueEnterpriseBean partner) {
        return new EcoTagData(ancestralId, partner.getId(), partner.getName(), Type.LEAGUE_ENTERPRISE);
    }

    public static EcoTagData ofOrg(String ancestralId, EcoOrgInfo org) {
        // Only orgType 2 gives LEAGUE_ORG; every other value, such as 0 or 1, gives SPACE_ORG.
        if (org.getOrgType() == 2) {
            return new EcoTagData(ancestralId, org.getId(), org.getName(), Type.LEAGUE_ORG);
        } else {
            return new EcoTagData(ancestralId, org.getId(), org.getName(), Type.SPACE_ORG);
        }
    }

    /**
     * Lets an item hand out its tag and have the id of its parent item assigned to it by the
     * caller.
     */
    public interface TagDataProvider {
        EcoTagData getEcoTagData();

        void setAncestralId(String id);
    }

    /**
     * All four fields are set only in the constructor and have no setters, so a tag's values stay
     * fixed once it is built.
     */
    private String ancestralId;
    private String id;
    private String name;

    private Type type;

    public EcoTagData(String ancestralId, String id, String name, Type type) {
        this.ancestralId = ancestralId;
        this.id = id;
        this.name = name;
        this.type = type;
    }


    public String getAncestralId() {
        return ancestralId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) {
            return true;
        }
        // Only id is compared; ancestralId, name and type are ignored, so a PARTNER tag and a
        // ROLE_GROUP tag with the same id are equal.
        if (obj instanceof EcoTagData) {
            EcoTagData tagData = (EcoTagData) obj;
            if (tagData.id.equals(id)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Hash derived from id only, matching equals, so equal tags land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "EcoTagData{" +
                "ancestralId='" + ancestralId + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                '}';
    }

    public enum Type {
        SPACE, LEAGUE, ROLE_GROUP, PARTNER, USER,

        NO_PARTNER, LEAGUE_ENTERPRISE,
        LEAGUE_ORG, SPACE_ORG;
    }


}
