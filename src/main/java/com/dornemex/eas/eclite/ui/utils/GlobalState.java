/*
 * Holds mutable, process-wide static fields for a current title, a current name and an enabled
 * flag.
 */
package com.dornemex.eas.eclite.ui.utils;

/***************************************************
 * 全局状态
 * **************************************************/
public final class GlobalState {

	public static String currentTitle = "";
	
	public static String currentName = "";

	public static boolean enabled = true;
}
