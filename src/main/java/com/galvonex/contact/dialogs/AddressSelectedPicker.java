/*
 * A bottom-sheet dialog for choosing a place from a region tree read from a bundled JSON asset.
 * The full tree, with counties, is used when loadAll is true, and a shorter tree otherwise. The
 * content list shows one level at a time. Clicking a node that has children records it in the tab
 * path at the top, caches the level it was picked from, and descends into its children. Clicking a
 * leaf stores its name and shows the confirm button. Tapping a tab restores the level cached for
 * that tab. Confirm reports the province from the first tab and fills the city and county from
 * either the tabs or the picked leaf, depending on the mode.
 */
package com.galvonex.contact.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.contact.adapters.AddressSelectorContentAdapter;
import com.galvonex.contact.adapters.AddressSelectorTopAdapter;
import com.galvonex.contact.domain.AreaNode;
import com.galvonex.utils.dialog.HookDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AddressSelectedPicker extends HookDialog {

    public interface OnAddressConfirmListener {
        void onAddressSelected(String provinceName, String cityName, String countyName);
    }

    /**
     * This is the code of the placeholder tab that invites the next pick. Tab clicks on it are
     * ignored.
     */
    private final String DEFAULT_ID = "000000";
    private Context context;

    private RecyclerView selectedRecycler;
    private RecyclerView contentRecycler;
    private TextView confirmButton;

    private AddressSelectorTopAdapter topAdapter;
    private AddressSelectorContentAdapter contentAdapter;
    /**
     * Holds a copy of the top-level nodes taken right after loading.
     */
    private List<AreaNode> cachedAddresses;
    /**
     * Holds the level being shown. The content adapter keeps this same list object, so it is
     * changed in place with clear and addAll and never reassigned.
     */
    private List<AreaNode> allAddresses;
    /**
     * Holds the tab path shown in the top bar, and both adapters keep it. Apart from its first
     * element, it normally ends with the placeholder while another level remains to be picked.
     */
    private List<AreaNode> selectedPath;
    /**
     * Maps a picked node's code to a copy of the level it was picked from, so that tapping that
     * node's tab shows its siblings again.
     */
    private Map<String, List<AreaNode>> levelCache;
    private OnAddressConfirmListener listener;
    protected Window window;
    /**
     * Selects both the asset file and which name a leaf click fills: the county in full mode, the
     * city in simple mode.
     */
    private boolean loadAll = true;
    private String mProvince;
    private String mCity;
    private String countyName;

    public AddressSelectedPicker(Context context, boolean loadAll) {
        super(context, R.style.address_picker_style);
        this.context = context;
        this.loadAll = loadAll;
    }

    public AddressSelectedPicker(Context context) {
        this(context, false);
    }

    /**
     * The order matters here. The adapters need the recycler views, the listeners need the
     * adapters, and the data loads last into the list the content adapter already holds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_selected_picker_main);

        initViews();
        initData();
        initListener();
        loadAddressData();
    }

    private void initViews() {
        selectedRecycler = findViewById(R.id.mSelectedRCV);
        contentRecycler = findViewById(R.id.mContentRCV);
        confirmButton = findViewById(R.id.dialog_top_confirm);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(context);
        contentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contentRecycler.setLayoutManager(contentLayoutManager);
    }

    private void initData() {
        cachedAddresses = new ArrayList<>();
        allAddresses = new ArrayList<>();
        selectedPath = new ArrayList<>();
        levelCache = new HashMap<>();
        // The path starts with only the placeholder, so the top bar shows the hint before any
        // pick.
        selectedPath.add(createDefaultItem());

        topAdapter = new AddressSelectorTopAdapter(context, selectedPath);
        contentAdapter = new AddressSelectorContentAdapter(context, allAddresses, selectedPath);
        selectedRecycler.setAdapter(topAdapter);
        contentRecycler.setAdapter(contentAdapter);
    }

    private void initListener() {
        contentAdapter.setItemClickListener(new AddressSelectorContentAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the clicked node is marked checked at this level, by comparing codes, and
                // all others are cleared.
                if (allAddresses == null || allAddresses.size() <= 0) {
                    return;
                }
                AreaNode clickedItem = allAddresses.get(position);
                for (int i = 0; i < allAddresses.size(); i++) {
                    AreaNode node = allAddresses.get(i);
                    if (node.getCode().equals(clickedItem.getCode())) {
                        allAddresses.get(i).setChecked(true);
                    } else {
                        allAddresses.get(i).setChecked(false);
                    }
                }
                List<AreaNode> children = clickedItem.getChildren();
                if (children != null && children.size() > 0) {
                    confirmButton.setVisibility(View.GONE);
                    // A node with an empty parent code is top level. Picking one starts a new path
                    // of [node, placeholder] and clears the cache, because no deeper level remains
                    // valid.
                    if (TextUtils.isEmpty(clickedItem.getParentCode())) {
                        selectedPath.clear();
                        selectedPath.add(clickedItem);
                        selectedPath.add(createDefaultItem());
                        levelCache.clear();
                    } else {
                        // A node already in the path is not added again. Otherwise it replaces the
                        // path entry that has the same parent code, meaning a sibling picked
                        // earlier. Failing that, it is inserted just before the trailing
                        // placeholder. For example, [A, placeholder] plus city B under A gives [A,
                        // B, placeholder]. Then city D under A replaces B, giving [A, D,
                        // placeholder].
                        if (!selectedPath.contains(clickedItem)) {
                            boolean isHandle = false;
                            for (int i = 0; i < selectedPath.size(); i++) {
                                AreaNode node = selectedPath.get(i);
                                if (!TextUtils.isEmpty(node.getParentCode())
                                        && !TextUtils.isEmpty(clickedItem.getParentCode())) {
                                    if (node.getParentCode().equals(clickedItem.getParentCode())) {
                                        selectedPath.remove(i);
                                        selectedPath.add(i, clickedItem);
                                        isHandle = true;
                                        break;
                                    }
                                }
                            }
                            if (!isHandle) {
                                if (selectedPath.size() >= 2) {
                                    int lastPosition = selectedPath.size() - 1;
                                    selectedPath.add(lastPosition, clickedItem);
                                }
                            }
                        }
                    }
                    // The current level is copied before allAddresses is cleared, because the
                    // cache must not share the list that is about to be replaced by the children.
                    List<AreaNode> parentList = new ArrayList<>();
                    parentList.addAll(allAddresses);
                    levelCache.put(clickedItem.getCode(), parentList);
                    allAddresses.clear();
                    allAddresses.addAll(children);

                    // After descending, only the last tab, the placeholder, is highlighted.
                    if (selectedPath != null && selectedPath.size() > 0) {
                        for (int i = 0; i < selectedPath.size(); i++) {
                            AreaNode node = selectedPath.get(i);
                            node.setChecked(false);
                        }
                        selectedPath.get(selectedPath.size() - 1).setChecked(true);
                    }
                    topAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                } else {
                    // A leaf is not added to the path. Its name is only kept for confirm.
                    if (loadAll) {
                        countyName = clickedItem.getName();
                    } else {
                        mCity = clickedItem.getName();
                    }
                    topAdapter.notifyDataSetChanged();
                    contentAdapter.notifyDataSetChanged();
                    confirmButton.setVisibility(View.VISIBLE);
                }
            }
        });

        topAdapter.setItemClickListener(new AddressSelectorTopAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (selectedPath == null || selectedPath.size() <= 0) {
                    return;
                }
                AreaNode node = selectedPath.get(position);
                // The placeholder tab has no cached level, so tapping it does nothing.
                if (node != null && node.getCode().equals(DEFAULT_ID)) {
                    return;
                }
                String code = node.getCode();
                // Tabs without a cached level, such as nodes that were never drilled into, change
                // only the highlight.
                if (levelCache.get(code) != null) {
                    List<AreaNode> branch = new ArrayList<>();
                    branch.addAll(levelCache.get(code));
                    allAddresses.clear();
                    allAddresses.addAll(branch);
                    contentAdapter.notifyDataSetChanged();
                }

                if (selectedPath != null && selectedPath.size() > 0) {
                    for (int i = 0; i < selectedPath.size(); i++) {
                        AreaNode areaNode = selectedPath.get(i);
                        areaNode.setChecked(false);
                    }
                    selectedPath.get(position).setChecked(true);
                }
                topAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path needs at least two entries, a province and at least one more, before
                // anything is reported.
                if (listener == null || selectedPath == null || selectedPath.size() < 2) {
                    return;
                }
                mProvince = selectedPath.get(0).getName();
                // In full mode the city comes from the second tab and the county from the picked
                // leaf. For example, [A, B, placeholder] with leaf Z reports (A, B, Z). In simple
                // mode, [A, placeholder] with leaf city X reports (A, X, "").
                if (loadAll) {
                    mCity = selectedPath.get(1).getName();
                } else {
                    countyName = "";
                }
                listener.onAddressSelected(mProvince, mCity, countyName);
            }
        });
    }

    @Override
    public void show() {
        // The window is adjusted after super.show(). It is anchored at the bottom, takes the full
        // width, and is 60% of the display height, so a 2000 px display gives 1200 px.
        super.show();
        window = getWindow();
        window.setWindowAnimations(R.style.dialog_bottom);
        window.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = window.getWindowManager();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = (int) (windowManager.getDefaultDisplay().getHeight() * 0.6);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss() {
        // Only the level cache is cleared here. The path and the shown level keep their state if
        // the dialog is shown again.
        super.dismiss();
        levelCache.clear();
    }

    /**
     * Each array element becomes a top-level node. If opening, reading or parsing throws, the
     * exception is dropped and the adapter is not notified.
     */
    private void loadAddressData() {
        try {
            String addressJson;
            if (loadAll) {
                addressJson = toString(context.getAssets().open("city_all.json"), "utf-8");
            } else {
                addressJson = toString(context.getAssets().open("city_simple.json"), "utf-8");
            }
            if (!TextUtils.isEmpty(addressJson)) {
                JSONArray addressArray = new JSONArray(addressJson);
                if (addressArray.length() > 0) {
                    for (int i = 0; i < addressArray.length(); i++) {
                        AreaNode addressNode = new AreaNode(addressArray.optJSONObject(i));
                        allAddresses.add(addressNode);
                    }
                }
                cachedAddresses.addAll(allAddresses);
                contentAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the stream line by line and ends every line with "\n". If an IOException occurs, it
     * returns whatever text was read up to that point.
     */
    private String toString(InputStream inStream, String enc) {
        StringBuffer sb = new StringBuffer();
        String line = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(inStream, enc));
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            in.close();
            inStream.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }

    /**
     * The placeholder's empty parent code keeps it out of the sibling match in the content click
     * handler.
     */
    private AreaNode createDefaultItem() {
        AreaNode defaultItem = new AreaNode();
        defaultItem.setCode(DEFAULT_ID);
        defaultItem.setName(context.getString(R.string.contact_address_picker_top_hint));
        defaultItem.setParentCode("");
        return defaultItem;
    }
}
