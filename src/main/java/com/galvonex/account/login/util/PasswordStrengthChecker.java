/*
 * Scores a password 0, 1 or 2 by its length and character mix, and a null password throws at
 * length(). Passwords under 8 characters score 0, and so do 8–9 characters of a single class.
 * Single-class passwords score 1 at 10–12 characters and 2 from 13. A mix of a digit, a letter and
 * a listed symbol scores 2. Other mixes score 2 above 9 characters and 1 otherwise, so "abcd1234"
 * scores 1.
 */
package com.galvonex.account.login.util;

import java.util.regex.Pattern;

/**
 * 密码强度验证工具
 */

public final class PasswordStrengthChecker {

    public static int getStrength(String password) {
        if (password.length() < 8) {
            return 0;
        } else if (Pattern.matches("^([0-9]{8,9}|[a-z]{8,9}|[A-Z]{8,9}|[^A-Za-z0-9]{8,9})$", password)) {//8-9位单一类型字符
            return 0;
        } else if (Pattern.matches("^([0-9]{10,12}|[a-z]{10,12}|[A-Z]{10,12}|[^A-Za-z0-9]{10,12})$", password)) {//10-12位单一类型字符
            return 1;
        } else if (Pattern
                .matches("^([0-9]{13,}|[a-z]{13,}|[A-Z]{13,}|[^A-Za-z0-9]{13,})$",
                        password)) {//13位以上单一类型字符
            return 2;
        } else if (Pattern
                .matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>])([a-zA-Z0-9!?,.:;'`*+\\-=/|_$@#%&^~{}\\[\\]()<>]{8,})$",
                        password)) {//数字、字母和符号混合
            return 2;
        } else {//其他混合输入
            // Reached by mixes that lack one of the three classes or that contain characters
            // outside the listed symbols.
            if (password.length() > 9) {
                return 2;
            } else {
                return 1;
            }
        }
    }
}
