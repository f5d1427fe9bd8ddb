/*
 * Builds two lists. The first is a one-row CommonAdapter list whose switch row writes its Boolean
 * to AppPrefs when clicked. The second is a HybridColorEggsSettingAdapter list over the
 * hybridSettings field. hybridSettings is filled from JSON in AppPrefs on create, changed in
 * memory by the add and delete actions, and written back as JSON on every pause. The switch value
 * is read from AppPrefs only once, when the screen is created.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSetting;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.SettingEntity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.ui.adapter.CommonAdapter;
import com.galvonex.ui.adapter.HybridColorEggsSettingAdapter;
import com.galvonex.ui.adapter.model.AdapterItem;
import com.galvonex.ui.adapter.viewholder.ViewHolderCallback;
import com.galvonex.ui.adapter.viewholder.ViewHolderTypes;
import com.google.gson.JsonSyntaxException;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩蛋: the developer settings that the About page opens. The hybrid switch turns on local load
 * paths for light apps, and the list below holds one app id and path per row; it is saved on
 * leaving.
 */
public class ColorEggsActivity extends SwipeBackActivity {

    /** One row of the settings list; a Boolean value makes it a switch. */
    public static class SettingItem {
        public int titleResId;
        public Object mValue;
        public ViewHolderCallback<SettingItem> clickListener;
    }

    /**
     * The working copy of the saved hybrid rows; add and delete change it and then call
     * notifyDataSetChanged, and onPause serialises its current contents.
     */
    private final List<SettingEntity> hybridSettings = new ArrayList<>();
    private HybridColorEggsSettingAdapter hybridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_color_eggs);
        initActionBar(this);

        SettingItem hybridSwitch = new SettingItem();
        hybridSwitch.titleResId = R.string.color_eggs_hybrid_enable;
        // mValue holds a Boolean for this row, and the click listener casts it back to Boolean
        // before storing it.
        hybridSwitch.mValue = AppPrefs.isHybridColorEggsEnable();
        hybridSwitch.clickListener = new ViewHolderCallback<SettingItem>() {
            @Override
            public void onItemClick(SettingItem item, int pos) {
                // Stores whatever mValue holds at click time; the cast fails if anything other
                // than a Boolean was put there.
                AppPrefs.setHybridColorEggsEnable((Boolean) item.mValue);
            }
        };
        AdapterItem row = new AdapterItem();
        row.viewType = ViewHolderTypes.ViewTypes.TYPE_SIMPLE;
        row.data = hybridSwitch;
        List<AdapterItem> rows = new ArrayList<>();
        rows.add(row);
        CommonAdapter settingsAdapter = new CommonAdapter();
        settingsAdapter.setData(rows);
        RecyclerView settingsList = findViewById(R.id.rv_color_eggs_settings);
        settingsList.setLayoutManager(new LinearLayoutManager(this));
        settingsList.setAdapter(settingsAdapter);

        // The saved rows are loaded before the adapter is built, so the list already has them when
        // the adapter first receives it.
        loadHybridSettings();
        hybridAdapter = new HybridColorEggsSettingAdapter();
        hybridAdapter.setMData(hybridSettings);
        hybridAdapter.setMOnItemDeleteClick(new HybridColorEggsSettingAdapter.OnSettingItemListener() {
            @Override
            public void onItemClick(int pos, SettingEntity entity) {
                // remove(Object) drops the first entry equal to entity; the pos argument is not
                // used.
                hybridSettings.remove(entity);
                hybridAdapter.notifyDataSetChanged();
            }
        });
        RecyclerView hybridList = findViewById(R.id.rv_color_eggs_hybrid);
        hybridList.setLayoutManager(new LinearLayoutManager(this));
        hybridList.setAdapter(hybridAdapter);
        findViewById(R.id.tv_color_eggs_hybrid_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends a blank SettingEntity for the user to fill in; onPause saves it with the
                // rest even if it stays empty.
                hybridSettings.add(new SettingEntity());
                hybridAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(R.string.color_eggs_title);
    }

    private void loadHybridSettings() {
        // Malformed JSON is logged and leaves the list empty; a null result or a null list from
        // Gson also leaves it empty.
        try {
            HybridSetting setting = GsonProvider.getGsonSerializeNulls()
                    .fromJson(AppPrefs.getHybridColorEggsSetting(), HybridSetting.class);
            if (setting != null && setting.getList() != null) {
                hybridSettings.addAll(setting.getList());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        HybridSetting setting = new HybridSetting();
        // The saved object gets its own copy of the list, and because onPause runs each time the
        // screen goes to the background, edits are stored even if the screen is never destroyed.
        setting.setList(new ArrayList<>(hybridSettings));
        AppPrefs.setHybridColorEggsSetting(GsonProvider.getGsonSerializeNulls().toJson(setting));
    }
}
