/*
 * Builds a SynPerson field by field from one JSON object. The helper primitive takes a key's value
 * only when it is a JSON primitive, and string and integer convert that value. Each int field
 * passes its current value as the default, so a missing key leaves whatever the new SynPerson
 * already holds.
 */
package com.dornemex.eas.eclite.model.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.domain.SynPerson;

import java.lang.reflect.Type;

/**
 * Parses a changed-person entry into a SynPerson. Keys carry the field names; a missing or null
 * key keeps the field default, numbers sent as strings or booleans are read as ints (true is 1)
 * and an unreadable number gives 0, so one odd value does not drop the person.
 */
public class SynPersonTypeAdapter implements JsonDeserializer<SynPerson> {

    @Override
    public SynPerson deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An entry that is not a JSON object makes getAsJsonObject throw, so no person is built
        // for it.
        JsonObject obj = json.getAsJsonObject();
        SynPerson p = new SynPerson();
        p.id = string(obj, "id");
        p.name = string(obj, "name");
        p.department = string(obj, "department");
        p.photoUrl = string(obj, "photoUrl");
        // p.gender is still the field's starting value here, so it serves as the default for a
        // missing key.
        p.gender = integer(obj, "gender", p.gender);
        p.oid = string(obj, "oid");
        p.status = integer(obj, "status", p.status);
        p.extStatus = integer(obj, "extStatus", p.extStatus);
        p.fullPinyin = string(obj, "fullPinyin");
        p.count = integer(obj, "count", p.count);
        p.defaultPhone = string(obj, "defaultPhone");
        p.sortLetter = string(obj, "sortLetter");
        p.sortLetterSort = string(obj, "sortLetterSort");
        p.isAdmin = integer(obj, "isAdmin", p.isAdmin);
        p.updateTime = string(obj, "updateTime");
        p.remark_name = string(obj, "remark_name");
        p.remark_companyname = string(obj, "remark_companyname");
        p.eid = string(obj, "eid");
        p.activeTime = string(obj, "activeTime");
        p.jobTitle = string(obj, "jobTitle");
        p.remark = string(obj, "remark");
        p.company = string(obj, "company");
        p.wbUserId = string(obj, "wbUserId");
        p.orgFlagId = string(obj, "orgFlagId");
        p.orgFlagName = string(obj, "orgFlagName");
        return p;
    }

    private static JsonPrimitive primitive(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // Arrays, nested objects and JSON null are not primitives, so they are treated like a
        // missing key.
        return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
    }

    private static String string(JsonObject obj, String key) {
        JsonPrimitive v = primitive(obj, key);
        // A number comes back as its text and a boolean as "true" or "false", e.g. 12 gives "12".
        return v == null ? null : v.getAsString();
    }

    private static int integer(JsonObject obj, String key, int def) {
        JsonPrimitive v = primitive(obj, key);
        if (v == null) {
            return def;
        }
        if (v.isBoolean()) {
            return v.getAsBoolean() ? 1 : 0;
        }
        try {
            // The text is read as a double and cast, so " 3 " gives 3 and "3.9" gives 3. An
            // out-of-range value such as "1e10" is clamped to Integer.MAX_VALUE, and "NaN" gives
            // 0.
            return (int) Double.parseDouble(v.getAsString().trim());
        } catch (NumberFormatException e) {
            // Unreadable text gives 0 rather than def, unlike a missing key, which keeps def.
            return 0;
        }
    }
}
