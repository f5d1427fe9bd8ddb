/*
 * Wraps one department, member, role or tag entry, chosen by ViewType, with its data; Lombok
 * generates accessors without the m prefix.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.model.CheckableItem;

import lombok.AccessLevel;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class ChangeAppPermissionWrapper {
    private ViewType mViewType;
    private PersonDetail mPersonDetail;
    /**
     * No setter is generated, so only code inside the class can assign this.
     */
    @Setter(AccessLevel.NONE)
    private OrgInfo mOrgInfo;
    private OrgDetailResponse.OrgDetail mOrgDetail;
    private CheckableItem mRoleData;

    /**
     * Excluded from equals, hashCode and toString, so wrappers differing only in name or position
     * compare equal.
     */
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private String mName;

    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private int mPosition;

    public enum ViewType {
        /** 部门 */
        DEPARTMENT,
        /** 成员 */
        MEMBER,
        /** 角色 */
        ROLE,
        /** 标签 */
        TAG
    }
}
