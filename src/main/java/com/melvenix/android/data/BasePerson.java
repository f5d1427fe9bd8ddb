package com.melvenix.android.data;

/**
 * Common base of the person records that the server's person and contact lists hold.
 */
public class BasePerson {
}
