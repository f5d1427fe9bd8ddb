package com.galvonex.contact.xtuserinfo.bean;

/**
 * One of a person's relations (leaders and the like) on the person card.
 */
public class RelationItem {
}
