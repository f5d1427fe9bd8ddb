/*
 * Shows a bottom dialog with a grid of emoji, and reports the one tapped to a listener. onCreate
 * inflates the layout and finds the views. It then builds one EmojiItem per entry of
 * EmojiAliasTable.emojiCodeToIndex and wires the click handlers. A tap swaps the emoji for its
 * alias when one exists, notifies the listener and closes the dialog. show() resizes the window
 * each time the dialog is shown.
 */
package com.galvonex.contact.status;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.alnedex.im.R;
import com.galvonex.contact.status.domain.EmojiItem;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.dialog.HookDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择表情
 */
public class EmojiPicker extends HookDialog {

    /**
     * Kept so that initData can build the adapter.
     */
    private Context context;

    private ImageView missIcon;
    private GridView emojiGrid;
    private EmojiAdapter emojiAdapter;
    /**
     * Set only in show(), so it is null until the dialog has been shown once.
     */
    protected Window dialogWindow;
    /**
     * Grid positions index this list directly, so the adapter and the click handler must see the
     * same order.
     */
    private List<EmojiItem> emojiItems;

    private OnEmojiSelectedListener listener;

    public EmojiPicker(Context context) {
        super(context, R.style.address_picker_style);
        this.context = context;
    }

    public interface OnEmojiSelectedListener{
        /**
         * emojiChar is the alias from EmojiAliasTable.emojiAliasToName when one exists; code is always the
         * original map value.
         */
        void onEmojiSelected(String emojiChar,int code);
    }

    public void setListener(OnEmojiSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById looks for the views in it;
        // initViews must come before initData, which uses both views.
        setContentView(R.layout.dialog_status_emoji_picker);
        initViews();
        initData();
    }

    private void initViews() {
        emojiGrid = (GridView) findViewById(R.id.contact_status_emoji_gv);
        missIcon = (ImageView) findViewById(R.id.contact_status_emoji_miss_icon);
    }

    private void initData() {
        HashMap<String, Integer> map = EmojiAliasTable.emojiCodeToIndex;
        emojiItems = new ArrayList<>();
        emojiAdapter = new EmojiAdapter(context,emojiItems);
        // The map is a HashMap, so the grid order follows hash iteration order, not any order in
        // which the entries were written.
        for (Map.Entry<String ,Integer> entry : map.entrySet()){
            String key = entry.getKey();
            Integer value = entry.getValue();
            EmojiItem item = new EmojiItem();
            item.setEmoji(key);
            item.setLevel(value);
            emojiItems.add(item);
        }
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listener != null){
                    String emojiChar = emojiItems.get(position).getEmoji();
                    // 有替换表示的表情使用替换后的字符
                    if (EmojiAliasTable.emojiAliasToName.containsKey(emojiChar)){
                        emojiChar = EmojiAliasTable.emojiAliasToName.get(emojiChar);
                    }
                    listener.onEmojiSelected(emojiChar,emojiItems.get(position).getLevel());
                }
                // Dismisses even when no listener is set, so a tap always closes the picker.
                dismiss();
            }
        });

        emojiGrid.setOverScrollMode(View.OVER_SCROLL_NEVER);
        missIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()){
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), so the resize applies to the window
        // that is now visible.
        super.show();
        dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_bottom);
        dialogWindow.setGravity(Gravity.BOTTOM);

        WindowManager m = dialogWindow.getWindowManager();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        Display d = m.getDefaultDisplay();
        // The height is 70% of the display height, truncated toward zero; a 1920-pixel-high
        // display gives (int) 1344.0 = 1344.
        p.height = (int) (d.getHeight() * 0.7);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }
}
