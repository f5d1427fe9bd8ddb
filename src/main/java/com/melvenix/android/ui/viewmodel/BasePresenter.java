/*
 * Abstract base for presenters that keep a list of EnterpriseSortItemWrapper rows: it stores a
 * view of generic type V and declares the insert, update, move, remove, refresh and loading hooks
 * that subclasses implement.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;

import java.util.List;

public abstract class BasePresenter<V> implements Presenter {
	/**
	 * Stays null until setView is called, so subclasses must not use it before then.
	 */
	protected V mView;
	public void setView(V view) {
		mView = view;
	}

	public abstract void setItems(List<EnterpriseSortItemWrapper> items);
	public abstract void insertItem(int position, EnterpriseSortItemWrapper item);
	public abstract void updateItem(int position, EnterpriseSortItemWrapper item);
	public abstract void addItem(EnterpriseSortItemWrapper item);
	public abstract void removeItem(EnterpriseSortItemWrapper item);
	public abstract void replaceItem(int position, EnterpriseSortItemWrapper item);
	public abstract void moveItem(int from, int to, EnterpriseSortItemWrapper item);
	public abstract void refreshList();
	public abstract void setLoading(boolean isLoading);
}
