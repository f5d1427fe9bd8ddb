/*
 * Plain holder for an external contact's name, avatar and account strings.
 */
package com.galvonex.search.entity;

public class TtDestUser {
	public String name;
	public String avatar;
	public String account;
}
