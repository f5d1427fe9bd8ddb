/*
 * Models an entry in an organisation tree that may be a department or a person, filled either by
 * Gson through fromJson() or by hand from a JSONObject. isPerson() tells the two apart by whether
 * personId is set. equals and hashCode key on id, so entries with the same id compare equal and
 * collapse in hash collections.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.BasePerson;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.ui.crumb.CrumbItem;

import java.io.Serializable;

import org.json.JSONObject;

public class OrgInfo extends BasePerson implements IProguardKeeper, CrumbItem,Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String parentId;
	public String weight;
	public boolean isLeaf;
	public String name;
	public String photoUrl;
	public String personCount;
	public int orgUserType;
	public int status;
	public int isPartJob;
	public String personId;
	public String job;
	public int isAdmin;
	public String orgFlagId;
	public String orgFlagName;
	
	/**
	 * organization business unit
	 * 0:normal
	 * 1:business unit
	 */
	public String businessUnit = "0";
	
	public OrgInfo(){}
	
	/**
	 * Reads only person-related keys; id, parentId, weight, isLeaf and personCount stay unset, so
	 * equality for such objects falls back to the superclass until an id is assigned.
	 */
	public OrgInfo(JSONObject obj){
		personId = obj.optString("personId");
		job = obj.optString("job");
		// optString returns the text "null" for a JSON null, so that text is mapped back to a real
		// null here.
		if("null".equals(job)){
			job = null;
		}
		isPartJob = obj.optInt("isPartJob");
		orgUserType = obj.optInt("orgUserType");
		orgFlagId = obj.optString("orgFlagId");
		orgFlagName = obj.optString("orgFlagName");
		name = obj.optString("name");
		photoUrl = obj.optString("photoUrl");
		status = obj.optInt("status");
		isAdmin = obj.optInt("isAdmin");
	}
	/**
	 * Only orgUserType 1 counts as a leader; isParttimeJob applies the same rule to isPartJob.
	 */
	public boolean isLeader(){
		return orgUserType == 1; 
	}
	public boolean isParttimeJob(){
		return isPartJob == 1;
	}
	public boolean isPerson(){
		return !TextUtils.isEmpty(personId);
	}
	public boolean isLeaf() {
		return isLeaf;
	}

	public void setLeaf(boolean isLeaf) {
		this.isLeaf = isLeaf;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonCount() {
		return personCount;
	}
	
	/**
	 * True only for the exact string "1"; the default "0", null or empty all give false.
	 */
	public boolean isBussinessUnti(){
		return !TextUtils.isEmpty(businessUnit) && businessUnit.equals("1");
	}

	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}

	/**
	 * Gson maps JSON keys onto fields by name and uses the no-arg constructor, so businessUnit
	 * keeps "0" when the key is absent; a new Gson is built on each call.
	 */
	public static OrgInfo fromJson(String json) {
		Gson gson = new Gson();
		OrgInfo org = gson.fromJson(json, OrgInfo.class);
		return org;
	}
	@Override
	public String getTitle() {
		return name;
	}
	
	/**
	 * Equality uses id only when this id is non-null. Otherwise it falls back to the superclass.
	 * hashCode follows the same rule, so hash-based collections honour this equality.
	 */
	@Override
	public boolean equals(Object o) {
		if(o != null && o instanceof OrgInfo){
			if(id != null){
				return id.equals(((OrgInfo)o).id);
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		if(id != null){
			return id.hashCode();
		}
		return super.hashCode();
	}
	
	public int firstTop;
	public int lastFirstPos;
}
