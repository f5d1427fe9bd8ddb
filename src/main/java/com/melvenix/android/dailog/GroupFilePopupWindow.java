/*
 * Builds a focusable drop-down menu popup whose rows come from an ordered map of title resource
 * keys to optional icon resources. The constructor inflates the layout, finds the list and a mask
 * view, and binds an adapter to mActionItems. setItems or setItemsWithChecked then refill that
 * list, install the click listener, refresh the adapter, and copy the longest title with its icon
 * into the extra text view. Until a setter runs, the list is empty and clicks are ignored.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.util.ActivityUtils;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从titlebar上extend出来的Menu
 *
 */
public class GroupFilePopupWindow extends PopupWindow {

    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private TextView extraText;//文本在设置列表项的时候来设置,取列表中标题最长的项目

    private Context mContext;
    private LinearLayout maskLayout;
    private ItemClickListener itemClickListener = null;
    private ActionItemAdapter adapter;

    private ListView mListView;

    public static GroupFilePopupWindow create(Context context) {
        // Sizes the popup to wrap its content in both directions and uses the titlebar popup
        // animation style.
        return new GroupFilePopupWindow(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.titlebar_popupwindow_anim);
    }

    public GroupFilePopupWindow(Context context, int width, int height, int animRes) {
        super(context);
        mContext = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_groupfile, null);
        setContentView(view);
        setAnimationStyle(animRes);

        // Must run before the adapter is attached below, because it fills mListView from the
        // inflated content view.
        getListView();
        extraText = (TextView) getContentView().findViewById(R.id.popup_extra);
        if (maskLayout == null) {
            maskLayout = (LinearLayout) getContentView().findViewById(R.id.pop_menu_mask);
            // Tapping the mask area outside the menu rows closes the popup.
            maskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        adapter = new ActionItemAdapter(mContext, mActionItems);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The listener stays null until a setter installs one, so clicks on an
                // unconfigured popup do nothing.
                if (itemClickListener != null) {
                    // The position indexes mActionItems, the list given to the adapter at
                    // construction.
                    itemClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    public void showAtAnchor(View anchor) {
        // Positions the popup just below the anchor view, using the framework's drop-down
        // placement.
        showAsDropDown(anchor);
    }

    public void setItems(Context context, LinkedHashMap<Integer, Integer> map, ItemClickListener btnClickListener) {
        // Replaces any earlier rows, so each call rebuilds the menu from scratch.
        mActionItems.clear();
        for (Integer key : map.keySet()) {
            ActionItem item;
            // A null value means the row gets no icon, so the title-only constructor is used.
            if (map.get(key) == null) {
                item = new ActionItem(context, key);
            } else {
                item = new ActionItem(context, key, map.get(key));
            }
            mActionItems.add(item);
        }
        itemClickListener = btnClickListener;
        adapter.notifyDataSetChanged();
        ActionItem longestItem = findLongestItem(mActionItems);
        extraText.setText(longestItem.titleResId);
        // The longest item's titleResId is used as the map key to fetch its icon; a null value
        // strips any icon left from an earlier call.
        if (map.get(longestItem.titleResId) == null) {
            ActivityUtils.clearDrawables(extraText);
        } else {
            ActivityUtils.setLeftDrawable(extraText, map.get(longestItem.titleResId));
        }
    }

    public void setItemsWithChecked(Context context, LinkedHashMap<Integer, Integer> map, LinkedHashMap<Integer, Boolean> checked, ItemClickListener btnClickListener) {
        mActionItems.clear();
        Iterator<Integer> mapIterator = map.keySet().iterator();
        Iterator<Integer> checkIterator = checked.keySet().iterator();
        ActionItem item;
        // The loop stops when either map runs out, so a map of three keys with two checked entries
        // yields only two rows.
        while (mapIterator.hasNext() && checkIterator.hasNext()) {
            int key = mapIterator.next();
            // 两个迭代器同步前进
            checkIterator.next().intValue();
            if (map.get(key) == null) {
                item = new ActionItem(context, key);
            } else {
                item = new ActionItem(context, key, map.get(key));
            }
            // The null check comes first so that unboxing a missing entry cannot fail; absent or
            // false keys leave the row unchecked.
            if (checked.get(key) != null && checked.get(key) == true) {
                item.checked = true;
            }
            mActionItems.add(item);
        }
        itemClickListener = btnClickListener;
        adapter.notifyDataSetChanged();
        ActionItem longestItem = findLongestItem(mActionItems);
        // With no rows, the extra text is emptied and its drawables cleared instead of showing
        // stale content.
        if (longestItem == null) {
            extraText.setText(null);
            ActivityUtils.clearDrawables(extraText);
            return;
        }
        extraText.setText(longestItem.titleResId);
        if (map.get(longestItem.titleResId) == null) {
            ActivityUtils.clearDrawables(extraText);
        } else {
            // Unlike setItems, the icon is placed on the right side of the extra text.
            extraText.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(map.get(longestItem.titleResId)), null);
        }
    }

    private ActionItem findLongestItem(List<ActionItem> items) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        ActionItem longestItem = null;
        for (ActionItem item : items) {
            // The strict comparison keeps the first of equal-length titles: for "Copy", "Delete"
            // and "Rename", "Delete" wins.
            if (longestItem == null || item.mTitle.length() > longestItem.mTitle.length()) {
                longestItem = item;
            }
        }
        return longestItem;
    }

    public interface ItemClickListener {
        /**
         * 监听item点击事件<br/>
         * @param actionItem item对象
         * @param pos 点击index
         */
        public void onItemClick(ActionItem actionItem, int pos);
    }

    public ListView getListView() {
        // Looks the list up once and caches it, so later calls return the same view.
        if (mListView == null) {
            mListView = (ListView) getContentView().findViewById(R.id.popwindow_list);
        }
        return mListView;
    }
}
