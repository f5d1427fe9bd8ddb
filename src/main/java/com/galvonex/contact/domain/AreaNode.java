/*
 * Models one node of a region tree, parsed recursively from an org.json object whose "children"
 * array becomes nested AreaNode instances. Parents pass their code down to children while parsing.
 * equals matches nodes by code, and isChecked is a selection flag that never comes from JSON.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaNode {
    //国家和地区编号
    private String code;
    //国家和地区名称
    private String name;
    //地区英文名称
    private String enName;
    //父级国家和地区编号
    private String parentCode;
    //子级国家和地区
    private List<AreaNode> children;
    private boolean isChecked;

    public AreaNode() {

    }

    public AreaNode(JSONObject json) {
        this(json, false);
    }

    public AreaNode(JSONObject json, boolean isSetParentData) {
        if (json != null) {
            // Missing keys fall back to an empty string, so these four fields are non-null after
            // parsing any non-null object; the no-argument constructor leaves them null.
            code = json.optString("code", "");
            name = json.optString("name", "");
            enName = json.optString("enName", "");
            parentCode = json.optString("pCode", "");

            JSONArray array = json.optJSONArray("children");
            // children stays null, not an empty list, when the array is missing or empty, so
            // callers of getChildren must check for null.
            if (null != array && array.length() > 0) {
                children = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    AreaNode childNode = new AreaNode(array.optJSONObject(i));
                    // A child takes this node's code as its parent code only when this node has no
                    // pCode of its own, and then it replaces whatever pCode the child parsed.
                    if (TextUtils.isEmpty(parentCode)) {
                        childNode.setParentCode(code);
                    }
                    children.add(childNode);

                }
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // When both codes are non-empty, nodes are equal exactly when the codes match; otherwise
        // it falls back to identity.
        if (obj instanceof AreaNode) {
            AreaNode o = (AreaNode) obj;
            if (o != null && !TextUtils.isEmpty(o.code) && !TextUtils.isEmpty(code)) {

                return o.code.equals(code);
            }
        }
        return super.equals(obj);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public List<AreaNode> getChildren() {
        return children;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
