/*
 * Screen for picking the ecosystem spaces and leagues to link. Ids passed in the spaces and
 * leagues extras are preselected into an EcoDataSource, which the row delegate reads and updates
 * as the user toggles rows. Space and league lists arrive separately from EcoSysViewModel
 * observers and are appended to the adapter as they come. The confirm button requires at least one
 * selection. It then hands both id lists back through CloudRouter under the callback_id extra and
 * closes the screen.
 */
package com.galvonex.ecosystem.ui.linkspace;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.ecosystem.data.LeagueBean;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.manager.EcoDataSource;
import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.shared.res.AppResources;

import java.util.ArrayList;
import java.util.List;

public class EcoLinkSpaceActivity extends SwipeBackActivity {

    private LinkSpaceAdapter adapter;
    /**
     * Shared with LinkSpaceItemDelegate, so it must exist before initView builds the adapter. The
     * preselection made here is what the rows first show as checked.
     */
    private EcoDataSource selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.layout.eco_act_space_select);
        initActionBar(this);
        fullMyStatusBar(AppResources.color.bg1);

        selection = new EcoDataSource();
        if (getIntent().hasExtra("spaces")) {
            ArrayList<String> spaceIds = getIntent().getStringArrayListExtra("spaces");
            if (!CollectionUtils2.isEmpty(spaceIds)) {
                for (String spaceId : spaceIds) {
                    // Only the id is known here, which is enough because rows check selection by
                    // id.
                    selection.selectSpace(new SpaceBean(spaceId), Boolean.TRUE);
                }
            }
        }

        if (getIntent().hasExtra("leagues")) {
            ArrayList<String> leagueIds = getIntent().getStringArrayListExtra("leagues");
            if (!CollectionUtils2.isEmpty(leagueIds)) {
                for (String leagueId : leagueIds) {
                    selection.selectLeague(new LeagueBean(leagueId), Boolean.TRUE);
                }
            }
        }

        // Must run before the observers are registered, because they append to the adapter that
        // initView creates.
        initView();

        EcoSysViewModel model = EcoSysViewModel.getInstance(this);

        model.getSpaces().observe(this, new Observer<List<SpaceBean>>() {
            @Override
            public void onChanged(List<SpaceBean> spaceBeans) {
                bindSpaces(spaceBeans);
            }

            public void bindSpaces(List<SpaceBean> spaceBeans) {
                if (!CollectionUtils2.isEmpty(spaceBeans)) {
                    List<AbsSpaceItemView> viewData = new ArrayList<>(spaceBeans);
                    // Marks the first item of each batch so its row shows the section title. The
                    // empty check above guards this get(0) and the one inside addData.
                    viewData.get(0).setShowTitle(true);
                    adapter.addData(viewData);
                }
            }
        });

        model.getLeagues().observe(this, new Observer<List<LeagueBean>>() {
            @Override
            public void onChanged(List<LeagueBean> leagueBeans) {
                bindLeagues(leagueBeans);
            }

            public void bindLeagues(List<LeagueBean> leagueBeans) {
                if (!CollectionUtils2.isEmpty(leagueBeans)) {
                    List<AbsSpaceItemView> viewData = new ArrayList<>(leagueBeans);
                    viewData.get(0).setShowTitle(true);
                    adapter.addData(viewData);
                }
            }
        });

        model.loadSpaces(null);
        model.loadLeagues(null);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("选择关联的生态圈");
        mTitleBar.setTitleBackgroundResource(AppResources.color.bg1);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setBtnClose(View.INVISIBLE);
        // Back closes the screen without calling CloudRouter.notifyResult.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    private void initView() {
        TextView tv = findViewById(AppResources.id.eco_bottom_confirm);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> spaces = selection.getSelectedSpaceIds();
                List<String> leagues = selection.getSelectedLeagueIds();
                // An empty selection keeps the screen open with a toast saying the group must be
                // linked to at least one space or league.
                if (spaces.isEmpty() && leagues.isEmpty()) {
                    Toast.makeText(EcoLinkSpaceActivity.this,"商务群必须关联一个生态圈或生态同盟",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Key 1 holds the selected space ids and key 2 the league ids. Either list may be
                // empty, but not both.
                SparseArray<List<String>> result = new SparseArray<>(2);
                result.put(1, spaces);
                result.put(2, leagues);

                String callbackId = getIntent().getStringExtra("callback_id");
                CloudRouter.notifyResult(true, callbackId, result);
                finish();
            }
        });

        RecyclerView listView = findViewById(AppResources.id.eco_space_select_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Thin dividing line between rows, inset on the left by eco_dp_50.
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .marginResId(AppResources.dimen.eco_dp_50, AppResources.dimen.eco_dp_0)
                        .sizeResId(AppResources.dimen.eco_dp_05)
                        .colorResId(AppResources.color.dividing_line)
                        .build()
        );
        listView.addItemDecoration(
                new HorizontalDividerItemDecoration.Builder(this)
                        .sizeResId(AppResources.dimen.eco_dp_8)
                        .colorResId(AppResources.color.bg1)
                        .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                            @Override
                            public boolean shouldHideDivider(int position, RecyclerView parent) {
                                // Returning true hides this wide gap. So it is hidden wherever
                                // shouldShowDivider is true and drawn only below position
                                // spaceCount - 1, the last space row. With three spaces it appears
                                // under position 2; with none it never appears.
                                return adapter.shouldShowDivider(position);
                            }
                        })
                        .build()
        );
        // The visibility provider reads this field when the list draws, so it sees the adapter
        // assigned here.
        listView.setAdapter(adapter = new LinkSpaceAdapter(this, selection));
    }
}
