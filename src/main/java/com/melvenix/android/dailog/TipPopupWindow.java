/*
 * A popup window built in one of two ways: as a menu, whose ListView shows mActionItems and
 * reports clicks with the clicked ActionItem, or as a tip inflated from a layout, whose text view
 * the caller fills. Both constructors apply the same window settings through init. The setItems,
 * background, offset and show variants each pass on to one shared method. The menu calls need the
 * menu constructor, since in a tip window mListView, adapter and menuLayout stay null.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.android.ui.baseview.impl.ActionItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The pop-up of a title bar: a menu of ActionItems shown below an anchor, or, built with a layout,
 * a tip whose text view the caller fills.
 */
public class TipPopupWindow extends PopupWindow {

    private final Context mContext;
    /**
     * Shared with the adapter; setItems replaces its contents in place, never the list itself, so
     * the adapter always reads this same list.
     */
    private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private ListView mListView;
    private ActionItemAdapter adapter;
    private LinearLayout menuLayout;
    private TextView textView;
    private OnItemClickListener itemClickListener;
    private int topOffset;
    private int rightOffset;

    /** A menu window. */
    public TipPopupWindow(Context context, int width, int height, int animRes) {
        super(context);
        mContext = context;
        init(width, height, animRes);
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        mListView = new ListView(context);
        menuLayout.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(menuLayout);
        adapter = new ActionItemAdapter(context, mActionItems);
        mListView.setAdapter(adapter);
        // The adapter's rows are mActionItems in order, so the click position indexes the list
        // directly.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    /** A tip window of the given layout; getTextView gives its view of id textViewId. */
    public TipPopupWindow(Context context, int width, int height, int animRes, int layoutId, int textViewId) {
        super(context);
        mContext = context;
        init(width, height, animRes);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        // Null if the layout has no view with that id; in a menu window it is never set.
        textView = view.findViewById(textViewId);
    }

    private void init(int width, int height, int animRes) {
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(width);
        setHeight(height);
        // The transparent drawable gives the window a background of its own while leaving the
        // visible look to the content view.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(animRes);
    }

    public TextView getTextView() {
        return textView;
    }

    public ListView getListView() {
        return mListView;
    }

    /** Items titled by the map's keys (string resources), with the values as optional icons. */
    public void setItems(Context context, LinkedHashMap<Integer, Integer> map, OnItemClickListener listener) {
        List<ActionItem> items = new ArrayList<ActionItem>();
        // A LinkedHashMap iterates in insertion order, so items appear in the order the caller put
        // them in; a null icon value builds an item without an icon.
        for (Integer key : map.keySet()) {
            Integer icon = map.get(key);
            items.add(icon == null ? new ActionItem(context, key) : new ActionItem(context, key, icon));
        }
        setItems(context, items, listener);
    }

    /**
     * The context argument is unused. Only the menu constructor creates adapter, so this needs a
     * menu window.
     */
    public void setItems(Context context, List<ActionItem> items, OnItemClickListener listener) {
        mActionItems.clear();
        mActionItems.addAll(items);
        itemClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    public void setMenuItems(Context context, LinkedHashMap<Integer, Integer> map, OnItemClickListener listener) {
        setItems(context, map, listener);
    }

    public void initItems(Context context, LinkedHashMap<Integer, Integer> map, OnItemClickListener listener) {
        setItems(context, map, listener);
    }

    public void clearItem() {
        mActionItems.clear();
        // The null check lets clearItem run on a tip window as well.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setBackgroundRes(int resId) {
        // A tip window has no menuLayout, so there the call does nothing.
        if (menuLayout != null) {
            menuLayout.setBackgroundResource(resId);
        }
    }

    public void setBgResource(int resId) {
        setBackgroundRes(resId);
    }

    public void setMenuBackground(int resId) {
        setBackgroundRes(resId);
    }

    /** The menu opens topOffset below the anchor and rightOffset in from its right edge. */
    public void setOffsets(int topOffset, int rightOffset, int unused) {
        // The third argument is ignored, and the values take effect only at the next showBelow.
        this.topOffset = topOffset;
        this.rightOffset = rightOffset;
    }

    public void setMargin(int topOffset, int rightOffset, int unused) {
        setOffsets(topOffset, rightOffset, unused);
    }

    public void setMargins(int topOffset, int rightOffset, int unused) {
        setOffsets(topOffset, rightOffset, unused);
    }

    public void setMenuMargins(int topOffset, int rightOffset, int unused) {
        setOffsets(topOffset, rightOffset, unused);
    }

    public void showBelow(View anchor) {
        // Gravity.END aligns the window with the anchor's right edge, and the negative x offset
        // moves it left by rightOffset. For example, rightOffset 16 and topOffset 8 open it 16
        // pixels in from the right edge and 8 pixels below the anchor.
        showAsDropDown(anchor, -rightOffset, topOffset, Gravity.END);
    }

    public void showAt(View anchor) {
        showBelow(anchor);
    }

    public void showMenu(View anchor) {
        showBelow(anchor);
    }

    public interface OnItemClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
