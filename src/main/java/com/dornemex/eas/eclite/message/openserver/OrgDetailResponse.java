/*
 * Turns each element of the data array into an OrgDetail holding id, orgInfoId and name, and
 * appends it to a list created with the response. OrgDetail gives those three strings value
 * equality and a matching hash, so details can be compared or kept in hash-based collections.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgDetailResponse extends InviteResult {

    /**
     * The list starts empty and is never reassigned, so getOrgDetails never returns null. Decoding
     * appends to it rather than replacing it.
     */
    private List<OrgDetail> orgDetails = new ArrayList<OrgDetail>();

    public List<OrgDetail> getOrgDetails() {
        return orgDetails;
    }

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // A missing or non-array data leaves the list empty instead of throwing.
        JSONArray arr = body.optJSONArray("data");
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                OrgDetail orgDetail = new OrgDetail();

                // getJSONObject throws if an element is not an object, which abandons the rest of
                // the array.
                JSONObject object = arr.getJSONObject(i);
                // optString turns missing keys into "", so none of the three fields is null after
                // decoding.
                String mId = object.optString("id");
                String mOrgInfoId = object.optString("orgInfoId");
                String mName = object.optString("name");

                orgDetail.setId(mId);
                orgDetail.setName(mName);
                orgDetail.setOrgInfoId(mOrgInfoId);

                orgDetails.add(orgDetail);
            }
        }
    }

    /**
     * An inner class, so each instance holds a reference to its enclosing response; equality and
     * hashing ignore that reference.
     */
    public class OrgDetail {
        private String mId;
        private String mOrgInfoId;
        private String mName;

        public String getId() {
            return mId;
        }

        public String getOrgInfoId() {
            return mOrgInfoId;
        }

        public String getName() {
            return mName;
        }

        public void setId(String id) {
            this.mId = id;
        }

        public void setOrgInfoId(String orgInfoId) {
            this.mOrgInfoId = orgInfoId;
        }

        public void setName(String name) {
            this.mName = name;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof OrgDetail)) return false;
            final OrgDetail other = (OrgDetail) o;
            // Asking the other object's canEqual keeps equality symmetric if a subclass narrows
            // canEqual.
            if (!other.canEqual((Object) this)) return false;
            final Object this$mId = this.getId();
            final Object other$mId = other.getId();
            // Compares id, then orgInfoId, then name; two nulls count as equal.
            if (this$mId == null ? other$mId != null : !this$mId.equals(other$mId)) return false;
            final Object this$mOrgInfoId = this.getOrgInfoId();
            final Object other$mOrgInfoId = other.getOrgInfoId();
            if (this$mOrgInfoId == null ? other$mOrgInfoId != null : !this$mOrgInfoId.equals(other$mOrgInfoId))
                return false;
            final Object this$mName = this.getName();
            final Object other$mName = other.getName();
            if (this$mName == null ? other$mName != null : !this$mName.equals(other$mName)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // The same three fields feed equals and this method, so equal details hash alike. With
            // all fields null: ((1*59+43)*59+43)*59+43 = 357642.
            final int PRIME = 59;
            int result = 1;
            final Object $mId = this.getId();
            result = result * PRIME + ($mId == null ? 43 : $mId.hashCode());
            final Object $mOrgInfoId = this.getOrgInfoId();
            result = result * PRIME + ($mOrgInfoId == null ? 43 : $mOrgInfoId.hashCode());
            final Object $mName = this.getName();
            result = result * PRIME + ($mName == null ? 43 : $mName.hashCode());
            return result;
        }

        protected boolean canEqual(Object other) {
            return other instanceof OrgDetail;
        }

        @Override
        public String toString() {
            return "GetOrgDetailResponse.OrgDetail(mId=" + this.getId() + ", mOrgInfoId=" + this.getOrgInfoId() + ", mName=" + this.getName() + ")";
        }
    }
}
