/*
 * Turns a drawn pattern into text and back, and keeps only a SHA-1 digest of that text in private
 * shared preferences. Saving and checking both go through digest, so a stored value matches
 * exactly when the same cells were drawn in the same order. Instances read the store through the
 * context they were built from, while saving is static and uses the app-wide context from
 * ResourceUtils.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.util.ResourceUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the gesture password: a pattern is written as the digits of its cells (row * 3 + column),
 * and only the SHA-1 digest of that text is stored.
 */
public class LockPatternUtils {

    private static final String PREFS = "gesture_lock";
    private static final String KEY_PATTERN = "pattern_sha1";

    private final Context context;

    private LockPatternUtils(Context context) {
        // Prefers the application context, so a helper built from an activity does not keep that
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static LockPatternUtils fromContext(Context context) {
        return new LockPatternUtils(context);
    }

    public static String serialize(List<LockPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder(pattern.size());
        for (LockPatternView.Cell cell : pattern) {
            // Each cell becomes one digit from 0 to 8; row 1, column 2 gives 1 * 3 + 2 = 5.
            sb.append(cell.getRow() * 3 + cell.getColumn());
        }
        return sb.toString();
    }

    public static List<LockPatternView.Cell> deserialize(String text) {
        List<LockPatternView.Cell> pattern = new ArrayList<>(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Expects each character to be a digit from 0 to 8. '5' gives index 5, which maps back
            // to row 5 / 3 = 1 and column 5 % 3 = 2.
            int index = text.charAt(i) - '0';
            pattern.add(LockPatternView.Cell.of(index / 3, index % 3));
        }
        return pattern;
    }

    private static String digest(List<LockPatternView.Cell> pattern) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(serialize(pattern).getBytes(StandardCharsets.US_ASCII));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Two lowercase hex digits per byte, so the 20-byte digest becomes 40 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the pattern as the gesture password, replacing any earlier one. */
    public static void saveChosenPattern(List<LockPatternView.Cell> pattern) {
        prefs(ResourceUtils.getContext()).edit().putString(KEY_PATTERN, digest(pattern)).apply();
    }

    public boolean isPatternSet() {
        return prefs(context).contains(KEY_PATTERN);
    }

    /** True when the pattern is the stored gesture password. */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String stored = prefs(context).getString(KEY_PATTERN, null);
        // False when nothing has been stored yet or no pattern is given.
        return stored != null && pattern != null && stored.equals(digest(pattern));
    }
}
