/*
 * Runs the cast device search screen. onCreate wires the views and BrowseAdapter, gets
 * CastHomeViewModel and observes three LiveData streams before starting discovery. The device list
 * feeds adapter.refresh, connection states feed adapter.onConnectStateChanged, and a StateInfo
 * value switches between the list, a searching progress bar and a no-wifi or empty placeholder.
 * Choosing a device first asks SystemAlertHelper for permission. Only on success does the view
 * model connect; failure posts an empty connection state that resets the adapter's selection.
 */
package com.galvonex.cast.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.alert.AlertPermission;
import com.galvonex.cast.R;
import com.galvonex.cast.wifi.AbsCastConnectActivity;
import com.galvonex.common.floatwindow.SystemAlertHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏主页面
 */
public class CastHomeActivity extends AbsCastConnectActivity {

    private RecyclerView recyclerView;
    private BrowseAdapter adapter;
    private CastHomeViewModel viewModel;

    private LinearLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private ProgressBar progressBar;
    private SystemAlertHelper systemAlertHelper = new SystemAlertHelper();

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CastHomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cast_act_home);
        initActionBar(this);
        // initView must run before initRecyclerView, which uses the recyclerView field, and the
        // adapter must exist before observeViewModel, whose observers call into it; startBrowse
        // comes last, after the observers are attached.
        initView();
        initRecyclerView();
        viewModel = CastHomeViewModel.obtain(this);
        observeViewModel();
        bindViewModel(viewModel);
        viewModel.startBrowse();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.cast_home_search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the request code to the helper that connectDevice used to request permission
        // from this activity.
        systemAlertHelper.onActivityResult(requestCode);
    }

    private void initView() {
        recyclerView = findViewById(R.id.cast_act_home_rv);
        stateLayout = findViewById(R.id.cast_act_home_state_other);
        stateImage = findViewById(R.id.cast_act_home_state_other_image);
        stateText = findViewById(R.id.cast_act_home_state_other_text);
        progressBar = findViewById(R.id.cast_act_home_searching);
    }

    private void initRecyclerView() {
        adapter = new BrowseAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(R.dimen.meeting_dp_48, R.dimen.meeting_dp_0)
                .colorResId(R.color.cast_eeeff5)
                .sizeResId(R.dimen.meeting_dp_divider)
                .build());
        recyclerView.setAdapter(adapter);
        adapter.setOnDeviceSelectListener(new BrowseAdapter.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(final LelinkServiceInfo info) {
                // The adapter has already moved the chosen device to position 0, so the list
                // scrolls there to keep it in view.
                connectDevice(info);
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    private void connectDevice(final LelinkServiceInfo serviceInfo) {
        systemAlertHelper.requestPermission(this, new AlertPermission.AlertCallback() {
            @Override
            public void onSuccess(boolean isAllow, boolean isNeedRestart) {
                super.onSuccess(isAllow, isNeedRestart);
                viewModel.connectDevice(CastHomeActivity.this, serviceInfo);
            }

            @Override
            public void onFail() {
                super.onFail();
                // A state with a null device makes the adapter drop connectedInfo, rebind the
                // previously chosen row without marks and accept clicks again.
                viewModel.getSelectedDeviceLiveData().setValue(new DeviceConnectState(null, false));
            }
        });
    }

    private void observeViewModel() {
        viewModel.getDeviceListLiveData().observe(this, new Observer<List<LelinkServiceInfo>>() {
            @Override
            public void onChanged(List<LelinkServiceInfo> data) {
                adapter.refresh(data);
                // An empty result leaves the progress bar as it is; only a non-empty list hides
                // it.
                if (!data.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Each connection update is passed straight to the adapter, which refreshes only the
        // affected rows.
        viewModel.getSelectedDeviceLiveData().observe(this, new Observer<DeviceConnectState>() {
            @Override
            public void onChanged(DeviceConnectState state) {
                adapter.onConnectStateChanged(state);
            }
        });

        viewModel.getStateLiveData().observe(this, new Observer<StateInfo>() {
            @Override
            public void onChanged(StateInfo stateInfo) {
                switch (stateInfo) {
                    case NORMAL:
                        //列表为空时继续显示搜索进度
                        progressBar.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        stateLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        break;
                    // NO_WIFI and EMPTY hide both the list and the progress bar and reuse one
                    // placeholder layout with a different image and text.
                    case NO_WIFI:
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        stateLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.cast_browse_state_network);
                        stateText.setText(R.string.cast_home_state_no_wifi);
                        break;
                    case EMPTY:
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        stateLayout.setVisibility(View.VISIBLE);
                        stateImage.setImageResource(R.drawable.cast_browse_state_empty);
                        stateText.setText(R.string.cast_home_state_empty);
                        break;
                    // Any other value leaves the views as they were.
                    default:
                        break;
                }
            }
        });
    }
}
