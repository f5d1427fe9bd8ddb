/*
 * Contract for list presenters that decide per row selectability and binding.
 */
package com.melvenix.android.ui.viewmodel;

public interface SelectableListViewModel<M> extends Presenter {
	boolean isSelectable(int position, M item);
	void bindItem(int position, M item);
}
