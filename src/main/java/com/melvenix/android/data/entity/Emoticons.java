package com.melvenix.android.data.entity;

import com.galvonex.android.service.base.IProguard;

import java.util.List;

/**
 * The emoticon list of a package, as its config file holds it: {"emoticon": [...]}.
 */
public class Emoticons implements IProguard {
    public List<Emoticon> emoticon;
}
