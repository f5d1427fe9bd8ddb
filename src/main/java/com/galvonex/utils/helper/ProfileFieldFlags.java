/*
 * Reads boolean flags for single profile fields from a map keyed by field name. Every getter
 * follows one pattern: a missing key yields false, otherwise the stored value is returned. For
 * example, {name=true} gives true for getNameFlag and false for getGenderFlag.
 */
package com.galvonex.utils.helper;

import java.util.Map;

public class ProfileFieldFlags {
    /**
     * A key present with a null value throws NullPointerException when unboxed on return, and a
     * null map throws at containsKey.
     */
    public static boolean getJobTitleFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("jobTitle")) {
            return false;
        }
        return flags.get("jobTitle");
    }


    public static boolean getGenderFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("gender")) {
            return false;
        }
        return flags.get("gender");
    }

    public static boolean getBirthdayFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("birthday")) {
            return false;
        }
        return flags.get("birthday");
    }

    public static boolean getIdentityIdFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("identityId")) {
            return false;
        }
        return flags.get("identityId");
    }


    public static boolean getNameFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("name")) {
            return false;
        }
        return flags.get("name");
    }


    public static boolean getDepartmentFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("department")) {
            return false;
        }
        return flags.get("department");
    }

    public static boolean getHireDateFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("hireDate")) {
            return false;
        }
        return flags.get("hireDate");
    }

    public static boolean getPositiveDateFlag(Map<String, Boolean> flags) {
        if (!flags.containsKey("positiveDate")) {
            return false;
        }
        return flags.get("positiveDate");
    }
}
