package com.melvenix.android.util;

public class PhoneMaskUtils {

    public static String maskPhone(String phone) {
        String shadow = "****";
        // mask only the characters at positions 3..6, even if the same digits repeat elsewhere
        phone = phone.substring(0, 3) + shadow + phone.substring(7);
        return phone;
    }
}
