/*
 * Parses a message's visibility settings from JSON: the hide and visible types, the secrecy flag,
 * two share notes, the fee-control flag, and the hidden and visible person lists, with each person
 * built as a ContactItem.
 */
package com.galvonex.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息可见性
 */
public class MessageVisibility {
    //:类型
    public String hidetype;
    //:类型
    public String visitype;
    //是否保密
    public String isSecret;
    //: 非保密模式的分享标志信息
    public String msg;
    //:非保密模式的分享标志信息
    public String msgNew;
    //费控是否开启
    public boolean isFeeStart;
    //:隐藏人员
    public List<ContactItem> hidePerson;
    //:可见人员
    public List<ContactItem> visiPerson;

    /**
     * A null object leaves every field at its default, so strings and lists are null and the flag
     * is false. Missing string keys become empty strings, and a missing "isFeeStart" becomes
     * false.
     */
    public MessageVisibility(JSONObject jsonObjet) {
        if (jsonObjet == null) {
            return;
        }
        //类型
        hidetype = jsonObjet.optString("hidetype");
        //类型
        visitype = jsonObjet.optString("visitype");
        //是否保密
        isSecret = jsonObjet.optString("isSecret");
        //非保密模式的分享标志信息
        msg = jsonObjet.optString("msg");
        //:非保密模式的分享标志信息
        msgNew = jsonObjet.optString("msgNew");
        //费控是否开启
        isFeeStart = jsonObjet.optBoolean("isFeeStart");
        //隐藏人员
        JSONArray hidePersonArray = jsonObjet.optJSONArray("hidePerson");
        // The list stays null rather than empty when the array is absent or has zero elements, so
        // readers must check for null. Elements go to ContactItem in array order, one entry per
        // element, even when an element is not an object.
        if (hidePersonArray != null && hidePersonArray.length() > 0) {
            hidePerson = new ArrayList<>();
            for (int i = 0; i < hidePersonArray.length(); i++) {
                ContactItem contactItem = new ContactItem(hidePersonArray.optJSONObject(i));
                hidePerson.add(contactItem);
            }
        }
        //:可见人员
        JSONArray visiPersonArray = jsonObjet.optJSONArray("visiPerson");
        // Same rule as hidePerson: a missing or empty "visiPerson" array leaves visiPerson null.
        if (visiPersonArray != null && visiPersonArray.length() > 0) {
            visiPerson = new ArrayList<>();
            for (int i = 0; i < visiPersonArray.length(); i++) {
                ContactItem contactItem = new ContactItem(visiPersonArray.optJSONObject(i));
                visiPerson.add(contactItem);
            }
        }
    }

}
