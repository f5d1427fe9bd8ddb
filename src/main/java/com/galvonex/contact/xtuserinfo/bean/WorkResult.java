package com.galvonex.contact.xtuserinfo.bean;

/**
 * A person's work results as the person card shows them.
 */
public class WorkResult {
}
