package com.melvenix.android.data.entity;

import com.galvonex.android.service.base.IProguard;

/**
 * An emoticon package shipped in the assets under default_emoji/<name>/: its folder name, the file
 * of its emoticon list (Emoticons) and its icon's name.
 */
public class EmoticonPkg implements IProguard {
    public String name;
    public String config;
    public String icon;
}
