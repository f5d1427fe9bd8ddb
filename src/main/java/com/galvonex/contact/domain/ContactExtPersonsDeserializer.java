/*
 * Builds a ContactExtPersons from a Gson JSON tree. Only a fixed set of keys is copied. An id is
 * invented when none is given. The object is then marked as a server contact and given a sort
 * letter from its pinyin or its name. deserialize simply delegates to parsePersons, which holds
 * all the logic.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.util.PinyinUtils;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.imsdk.util.ConcernExecutor;

import java.lang.reflect.Type;

public class ContactExtPersonsDeserializer implements JsonDeserializer<ContactExtPersons> {
    @Override
    public ContactExtPersons deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ContactExtPersons person = parsePersons(json, typeOfT, context);
        return person;
    }


    /**
     * Each key is read only when ConcernExecutor.isValueNotNull accepts it, so rejected or absent
     * keys leave the field at its Java default (null or 0). Keys not listed here, such as
     * jobTitle, gender or company, are never read.
     */
    public ContactExtPersons parsePersons(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        ContactExtPersons person = new ContactExtPersons();
        JsonObject personObject = json.getAsJsonObject();
        if (ConcernExecutor.isValueNotNull(personObject, "id")) {
            person.id = personObject.get("id").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "wbUserId")) {
            person.wbUserId = personObject.get("wbUserId").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "name")) {
            person.name = personObject.get("name").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "photoUrl")) {
            person.photoUrl = personObject.get("photoUrl").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "status")) {
            person.status = personObject.get("status").getAsInt();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "defaultPhone")) {
            person.defaultPhone = personObject.get("defaultPhone").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "fullPinyin")) {
            person.fullPinyin = personObject.get("fullPinyin").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "eid")) {
            person.eid = personObject.get("eid").getAsString();
        }
        if (ConcernExecutor.isValueNotNull(personObject, "oid")) {
            person.oid = personObject.get("oid").getAsString();
        }

        if (ConcernExecutor.isValueNotNull(personObject, "updateTime")) {
            person.updateTime = personObject.get("updateTime").getAsString();
        }

        if (ConcernExecutor.isValueNotNull(personObject, "contactName")) {
            person.contactName = personObject.get("contactName").getAsString();
        }

        if (ConcernExecutor.isValueNotNull(personObject, "count")) {
            person.count = personObject.get("count").getAsInt();
        }

        if (ConcernExecutor.isValueNotNull(personObject, "contactNamePY")) {
            person.contactNamePY = personObject.get("contactNamePY").getAsString();
        }

        if(ConcernExecutor.isValueNotNull(personObject,"contactUserStatus")){//共享联系入状态
            person.contactUserStatus=personObject.get("contactUserStatus").getAsString();
        }

        // 没有 id 时由手机号和联系人名生成
        if (TextUtils.isEmpty(person.id)) {
            // The id is defaultPhone followed by the hashCode of contactName, or of defaultPhone
            // when contactName is empty, then "_yzjend". Example: defaultPhone "123" with no
            // contactName gives "123" + "123".hashCode() (48690) + "_yzjend" = "12348690_yzjend".
            // A null phone shows up as the text "null".
            person.id = person.defaultPhone + (TextUtils.isEmpty(person.contactName) ? person.defaultPhone + "" : person.contactName + "").hashCode() + "_yzjend";
        }


        // Always 1 on this path, whereas a freshly constructed ContactExtPersons has 0.
        person.ctFlag = 1;//扩展名片

        // These defaults stay when no A–Z letter is found. "Z#" compares greater than every single
        // letter "A" to "Z", so sorting by sortLetterSort puts such contacts last.
        person.sortLetter = "#";// 默认为#
        person.sortLetterSort = "Z#";

        if (!TextUtils.isEmpty(person.contactNamePY)) {
            // Only the first character counts, after upper-casing. For "zhang" this gives "Z"; for
            // "1abc" it gives "1", which fails the check and keeps "#".
            String firstLetter = person.contactNamePY.substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                person.sortLetter = firstLetter;
                person.sortLetterSort = firstLetter;
            }
        } else {
            if (!StringUtils2.isEmpty(person.name)) {
                // With no contactNamePY, the pinyin of name (not contactName) is computed and
                // stored back into contactNamePY, so it is also written to the row.
                person.contactNamePY = PinyinUtils.getPinyin(person.name);

                String firstLetter = person.contactNamePY.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    person.sortLetter = firstLetter;
                    person.sortLetterSort = firstLetter;
                }

            }
        }


        return person;
    }
}
