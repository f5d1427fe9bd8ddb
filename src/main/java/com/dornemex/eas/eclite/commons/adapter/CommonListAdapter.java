/*
 * Base list adapter that holds its items in a list and leaves row drawing to subclasses through
 * bindItem. setData and reset swap the contents under mLock and then tell the list to redraw.
 * getView reuses a recycled row, or inflates layoutResId, before calling bindItem.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected final Object mLock = new Object();
    protected List<T> dataList = new LinkedList<T>();
    protected int layoutResId;

    public CommonListAdapter(Context context) {
        this.context = context;
    }

    public CommonListAdapter(Context context, int resId) {
        this.context = context;
        this.layoutResId = resId;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public void reset() {
        synchronized (mLock) {
            dataList.clear();
        }
        // Notification happens outside the lock, so list callbacks never run while the lock is
        // held.
        notifyDataSetChanged();
    }

    public void setData(List<T> scheduleList) {
        synchronized (mLock) {
            dataList.clear();
            // A null or empty list leaves the adapter empty.
            if (scheduleList != null && scheduleList.size() > 0) {
                dataList.addAll(scheduleList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        final T item = getItem(position);

        if (convertView != null){
            bindItem(item, convertView, position);
        } else{
            // With a null parent, the root layout params of the row XML are not applied.
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            bindItem(item, convertView, position);
        }

        return convertView;
    }

    protected abstract void bindItem(T item, View convertView, int position);
}
