/*
 * Exposes a public list of names that starts out null.
 */
package com.melvenix.android.model;

import java.util.List;

public class NameListHolder {
    public List<String> names;
}
