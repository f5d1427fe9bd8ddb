/*
 * Builds a bottom-anchored dialog from the DialogArgs and listener that Factory.create sets
 * straight on the instance, so both exist only on an instance made through the factory and not on
 * one the system recreates. onCreateView fills the header, a scrolling list of page entries from
 * readItems and a horizontal row of options from buildOptions. A tap on either list first
 * dismisses the dialog, then reports to the listener. Factory.getTag gives a fixed tag, the
 * class's simple name.
 */
package com.galvonex.web.miniapp.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The mini app's bottom sheet: the app's name and icon, the entries the page sent with its
 * operation sheet ("items": text and callbackId), and the native options reload, help (when the
 * app has a help target) and reset. The page may give an option a callbackId ("options": key and
 * callbackId). An entry is told through onError(callbackId), reset through onReady() and the other
 * options through onEvent(key, callbackId).
 */
public class MiniAppBottomDialog extends DialogFragment {

    /** Rows of page entries shown before the list scrolls. */
    private static final int MAX_ITEMS = 5;

    /**
     * One shared factory that keeps no state; each create call returns a new dialog.
     */
    public static final Factory factory = new Factory();

    /**
     * Holds what the dialog shows. A null extraData leaves the page entries empty and every option
     * without a callbackId.
     */
    public static class DialogArgs {
        final String appName;
        final Bitmap appIcon;
        final JSONObject extraData;
        final boolean hasHelp;

        public DialogArgs(String appName, Bitmap appIcon, JSONObject extraData, boolean hasHelp) {
            this.appName = appName;
            this.appIcon = appIcon;
            this.extraData = extraData;
            this.hasHelp = hasHelp;
        }
    }

    public static class Factory {
        public MiniAppBottomDialog create(DialogArgs args, MiniAppWidgetListener listener) {
            MiniAppBottomDialog dialog = new MiniAppBottomDialog();
            dialog.args = args;
            dialog.listener = listener;
            return dialog;
        }

        public String getTag() {
            return MiniAppBottomDialog.class.getSimpleName();
        }
    }

    private DialogArgs args;
    private MiniAppWidgetListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestWindowFeature has to run before the dialog's content is set, which is why the
        // title is dropped here and not in onStart.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is checked because it returns null when the fragment is not shown as a
        // dialog; size and gravity are set on each start.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_miniapp_bottom, container, false);
        if (args == null) {
            // recreated by the system without its arguments: nothing to show
            dismissAllowingStateLoss();
            return root;
        }
        ((TextView) root.findViewById(R.id.tv_app_name)).setText(args.appName);
        ImageView icon = root.findViewById(R.id.iv_app_icon);
        // Without a bitmap the icon keeps whatever the layout gives it.
        if (args.appIcon != null) {
            icon.setImageBitmap(args.appIcon);
        }
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

        // Final so the click listener below can index it by the adapter position.
        final List<ItemEntity> items = readItems(args.extraData);
        RecyclerView itemList = root.findViewById(R.id.rv_items);
        MaxCountLayoutManager itemLayout = new MaxCountLayoutManager(requireContext());
        itemLayout.setMaxCount(MAX_ITEMS);
        itemList.setLayoutManager(itemLayout);
        MiniAppBottomItemdapter itemAdapter = new MiniAppBottomItemdapter(requireContext(), items);
        // The dialog closes before the callback runs, and a null listener only closes it.
        itemAdapter.setOnItemClickListener((view, holder, position) -> {
            dismiss();
            if (listener != null) {
                listener.onError(items.get(position).getCallbackId());
            }
        });
        itemList.setAdapter(itemAdapter);

        final List<OptionEntity> options = buildOptions(args);
        RecyclerView optionList = root.findViewById(R.id.rv_options);
        optionList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        MiniAppBottomOptionAdapter optionAdapter = new MiniAppBottomOptionAdapter(requireActivity(), options);
        optionAdapter.setOnItemClickListener((view, holder, position) -> {
            dismiss();
            if (listener == null) {
                return;
            }
            OptionEntity option = options.get(position);
            // reset is matched by key and goes to onReady without its callbackId. reload, help and
            // any other key go to onEvent with the key and a callbackId that is empty unless the
            // page gave one.
            if ("reset".equals(option.getKey())) {
                listener.onReady();
            } else {
                listener.onEvent(option.getKey(), option.getCallbackId());
            }
        });
        optionList.setAdapter(optionAdapter);
        return root;
    }

    /**
     * Keeps the order of the page's "items". Entries that are not objects are skipped, and a
     * missing text or callbackId becomes an empty string. Example:
     * [{"text":"Share","callbackId":"7"}, 3] gives one item, Share with callbackId 7.
     */
    static List<ItemEntity> readItems(JSONObject extraData) {
        List<ItemEntity> items = new ArrayList<>();
        JSONArray array = extraData == null ? null : extraData.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                items.add(new ItemEntity(item.optString("text"), item.optString("callbackId")));
            }
        }
        return items;
    }

    /**
     * Starts with the fixed order reload, help (only when hasHelp), reset, each with an empty
     * callbackId. Each entry of "options" is matched by key against these. A key not among them is
     * ignored, and a later entry with the same key overwrites an earlier one's callbackId.
     * Example: [{"key":"reset","callbackId":"9"}] gives reset the callbackId 9.
     */
    static List<OptionEntity> buildOptions(DialogArgs args) {
        List<OptionEntity> options = new ArrayList<>();
        options.add(new OptionEntity("reload", "", R.string.miniapp_option_reload, R.drawable.miniapp_option_reload));
        if (args.hasHelp) {
            options.add(new OptionEntity("help", "", R.string.miniapp_option_help, R.drawable.miniapp_option_help));
        }
        options.add(new OptionEntity("reset", "", R.string.miniapp_option_reset, R.drawable.miniapp_option_reset));
        JSONArray given = args.extraData == null ? null : args.extraData.optJSONArray("options");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject entry = given.optJSONObject(i);
            for (OptionEntity option : options) {
                if (entry != null && option.getKey().equals(entry.optString("key"))) {
                    option.setCallbackId(entry.optString("callbackId"));
                }
            }
        }
        return options;
    }
}
