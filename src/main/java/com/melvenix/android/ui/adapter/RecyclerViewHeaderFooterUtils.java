package com.melvenix.android.ui.adapter;

/**
 * The header and footer helpers under the name their callers use; see HeaderFooterUtils.
 */
public class RecyclerViewHeaderFooterUtils extends HeaderFooterUtils {
}
