/*
 * Decodes an organization query reply. The "data" object supplies the organization's own fields,
 * its child organizations, its persons, its unassigned persons and the chain of parent
 * organizations. Persons are split by leader status into admin and member lists, which are then
 * joined into allPersons. A data object whose text is "null" sets isOrgNull instead. The lists
 * start empty and decodeBody only appends to them, so decoding twice into one instance would
 * duplicate entries; isOrgEmpty and isOnlyMember read the lists afterward.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgPeronsResponse extends InviteResult implements Serializable {
	public String name;
	public String personCountAll;
	/**
	 * optInt also yields 0 when the key is missing or its value is not numeric.
	 */
	public int unallotPersonCount = 0;
	public String unallotPersonCountVirtual;
	public String id;
	public String cursor = "";
	public String parentId;
	public boolean isOrgNull = false;
	public ArrayList<OrgInfo> children = new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> adminPersons = new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> memberPersons = new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> allPersons = new ArrayList<OrgInfo>();
	public ArrayList<OrgInfo> unallotPersons = new ArrayList<OrgInfo>();
	// 由当前组织向上的所有组织
	public ArrayList<OrgInfo> parentOrgList = new ArrayList<OrgInfo>();
	public int firstTop;
	public int lastFirstPos;

	/**
	 * True only when no child organizations and no persons were decoded; unassigned persons are
	 * not counted.
	 */
	public boolean isOrgEmpty() {
		return children.isEmpty() && allPersons.isEmpty();
	}

	/**
	 * True when there are no child organizations and at least one non-leader person, whether or
	 * not leaders exist.
	 */
	public boolean isOnlyMember() {
		return children.isEmpty() && !memberPersons.isEmpty();
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	    // getJSONObject throws when "data" is absent or is not an object, and the exception
	    // propagates out of decodeBody.
	    JSONObject data=json.getJSONObject("data");
	    if (data != null&&!"null".equals(data.toString())) {
	        id = data.optString("id");
	        name = data.optString("name");
	        parentId = data.optString("parentId");
	        // optString turns a JSON null into the text "null", which this maps back to Java null;
	        // {"parentId":null} gives null, while a missing key stays "".
	        parentId = "null".equals(parentId) ? null : parentId;
	        personCountAll = data.optString("personCount");
	        unallotPersonCount = data.optInt("unallotPersonCount");
	        unallotPersonCountVirtual = data.optString("unallotPersonCountVirtual");
	        // "personCursor" wins whenever the key exists, even if its value is empty; when
	        // neither key exists the cursor is "".
	        cursor = data.optString(data.has("personCursor") ? "personCursor" : "cursor");
	        JSONArray childArray = data.optJSONArray("children");
	        if (childArray != null) {
	            for (int i = 0; i < childArray.length(); i++) {
	                JSONObject jOrg = childArray.optJSONObject(i);
	                // Entries that are not objects are skipped without error.
	                if (jOrg != null) {
	                    OrgInfo orgInfo = new OrgInfo();
	                    orgInfo.id = jOrg.optString("id");
	                    orgInfo.name = jOrg.optString("name");
	                    orgInfo.personCount = jOrg.optString("personCount");
	                    // Unlike the top-level parentId, a child's "null" text is kept as it is.
	                    orgInfo.parentId = jOrg.optString("parentId");
	                    children.add(orgInfo);
	                }
	            }
	        }
	        JSONArray personArray = data.optJSONArray("person");
	        if (personArray != null) {
	            for (int i = 0; i < personArray.length(); i++) {
	                JSONObject jPer = personArray.optJSONObject(i);
	                if (jPer != null) {
	                    // Each person goes to exactly one of the two lists, chosen by isLeader.
	                    OrgInfo orgInfo = new OrgInfo(jPer);
	                    if (orgInfo.isLeader()) {
	                        adminPersons.add(orgInfo);
	                    } else {
	                        memberPersons.add(orgInfo);
	                    }
	                }
	            }
	        }
	        // allPersons lists all leaders first and then all members, each group in reply order.
	        allPersons.addAll(adminPersons);
	        allPersons.addAll(memberPersons);
	        JSONArray unallotArray = data.optJSONArray("unallotPersons");
	        if (unallotArray != null) {
	            for (int i = 0; i < unallotArray.length(); i++) {
	                JSONObject jPer = unallotArray.optJSONObject(i);
	                if (jPer != null) {
	                    OrgInfo orgInfo = new OrgInfo(jPer);
	                    unallotPersons.add(orgInfo);
	                }
	            }
	        }
	        JSONArray parentOrgArray = data.optJSONArray("parentOrgList");
	        if (parentOrgArray != null && parentOrgArray.length() > 0) {
	            for (int i = 0; i < parentOrgArray.length(); i++) {
	                JSONObject jParentOrg = parentOrgArray.optJSONObject(i);
	                if (jParentOrg != null) {
	                    // Parent entries carry only a name and an id.
	                    OrgInfo orgInfo = new OrgInfo();
	                    orgInfo.name = jParentOrg.optString("name");
	                    orgInfo.id = jParentOrg.optString("id");
	                    parentOrgList.add(orgInfo);
	                }
	            }
	        }
	    }else{
	        // The other fields keep their defaults, and the lists stay empty.
	        isOrgNull=true;
	    }
	    
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getParentId() {
		return this.parentId;
	}

	public boolean isOrgNull() {
		return isOrgNull;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setOrgNull(boolean isOrgNull) {
		this.isOrgNull = isOrgNull;
	}

}
