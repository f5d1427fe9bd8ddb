package com.galvonex.todonoticenew.item;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galvonex.resource.todo.ResourceIds;
import com.galvonex.todonoticenew.data.TodoNoticeData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知、待办展示列表的适配器。
 */
public class TodoNoticeListAdapter extends BaseAdapter implements TodoNoticeItemClickListener {
    private Activity mActivity;

    private LayoutInflater mInflater;

    private TodoNoticeItemClickListener listener = null;

    /**
     * Insertion-ordered: putting an existing key again replaces its value but keeps its original
     * position.
     */
    private LinkedHashMap<String, TodoNoticeData> items = new LinkedHashMap<String, TodoNoticeData>();

    private String mCategory;

    private boolean editMode;

    private int todoType;

    public TodoNoticeListAdapter(Activity activity, String category, int todoType) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mCategory = category;
        this.todoType = todoType;
    }

    public void setEditMode(boolean checkMode) {
        this.editMode = checkMode;
        notifyDataSetChanged();
    }

    public void setListener(TodoNoticeItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty map changes nothing and does not refresh the list.
     */
    public synchronized void addItems(LinkedHashMap<String, TodoNoticeData> data) {
        if (data != null && !data.isEmpty()) {
            items.putAll(data);
            notifyDataSetChanged();
        }
    }

    public synchronized void removeItem(String key) {
        items.remove(key);
        notifyDataSetChanged();
    }

    /**
     * Removes without notifying the list, so a later notifyDataSetChanged is needed before the
     * list reads the count again.
     */
    public synchronized void removeItemQuietly(String key) {
        items.remove(key);
    }

    public synchronized void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int countDone() {
        int result = 0;
        for (Map.Entry<String, TodoNoticeData> e : items.entrySet()) {
            if (e.getValue().hasPassUrl()) {
                result++;
            }
        }

        return result;
    }

    @Override
    public Object getItem(int position) {
        // Walks the map in order until the index matches, so each lookup costs up to n steps; e.g.
        // with keys a, b, c added in that order, position 1 returns b's data, while position 3 or
        // -1 returns null.
        if (position >= 0 && position < items.size()) {
            int i = 0;
            for (Map.Entry<String, TodoNoticeData> e : items.entrySet()) {
                if (i == position) {
                    return e.getValue();
                }
                i++;
            }
        }
        return null;
    }

    public int countChecked() {
        int checkedCount = 0;
        for(Map.Entry<String, TodoNoticeData> e : items.entrySet()) {
            if(e.getValue().checked) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Returns the checked items in insertion order as a new list; adding to or removing from it
     * does not change the adapter.
     */
    public List<TodoNoticeData> getCheckedItems() {
        List<TodoNoticeData> result = new ArrayList<>();
        for (Map.Entry<String, TodoNoticeData> e : items.entrySet()) {
            if (e.getValue().checked) {
                result.add(e.getValue());
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1; // 只有一种item viewtype
    }

    private View inflateItemView(final TodoNoticeData item) {
        View v = null;

        v = mInflater.inflate(ResourceIds.LayoutRes.todo_notice_msg_item_3, null);

        return v;
    }

    /**
     * 绑定具体view到数据。
     */
    public void bindItemView(int position, View convertView, final TodoNoticeData item) {
        // A new binder is built for every row, so no binder state carries from one row to the
        // next.
        TodoNoticeItem itemBinder = new NoticeItemBinder();
        itemBinder.setTodoType(todoType);
        itemBinder.setCheckMode(editMode);
        itemBinder.bindAvatar(position, mCategory, convertView, item);
        itemBinder.setActivity(mActivity);
        itemBinder.setListener(this);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final TodoNoticeData item = (TodoNoticeData) getItem(position);
        View view = inflateItemView(item);
        bindItemView(position, view, item);
        return view;
    }

    @Override
    public void onBtnClick2(int position, int btnIndex, String appid) {
        if (listener != null) {
            listener.onBtnClick2(position, btnIndex, appid);
        }
    }
}
