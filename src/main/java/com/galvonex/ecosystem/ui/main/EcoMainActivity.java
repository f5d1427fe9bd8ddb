/*
 * Runs a drill-down picker over spaces, leagues, organisations and people. A root EcoMainFragment
 * sits in the container, and deeper levels are added over it. Each EcoSysViewModel LiveData that
 * carries a loaded level is observed here and passed to pushFragment. That method adds the
 * fragment to the back stack under a random UUID and appends a matching breadcrumb to
 * navigationItems. onBackPressed and popToLevel remove both together, so breadcrumb n matches
 * back-stack entry n-1 and breadcrumb 0 stands for the root. Selected people gather in the bottom
 * tag bar, and confirming returns them through CloudRouter under the intent's callback_id.
 */
package com.galvonex.ecosystem.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.shared.res.AppResources;
import com.galvonex.ecosystem.data.EcoOrgWrapper;
import com.galvonex.ecosystem.data.LeagueEnterpriseWrapper;
import com.galvonex.ecosystem.data.SpaceBean;
import com.galvonex.ecosystem.data.SpaceSelectionItem;
import com.galvonex.ecosystem.model.EcoSysViewModel;
import com.galvonex.ecosystem.ui.one.league.EcoLeagueOneFragment;
import com.galvonex.ecosystem.ui.one.space.SpaceOneFragment;
import com.galvonex.ecosystem.ui.second.league.LeagueSecondFragment;
import com.galvonex.ecosystem.ui.second.space.SpaceSecondFragment;
import com.galvonex.ecosystem.ui.user.SpaceUserFragment;
import com.galvonex.framework.router.CloudRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EcoMainActivity extends SwipeBackActivity {
    private static final String TAG = "EcoMainActivity";
    private RecyclerView navigationRecycler;
    private RecyclerView bottomRecycler;
    private EcoNavigationAdapter navigationAdapter;
    private EcoBottomTagAdapter bottomTagAdapter;
    private List<EcoNavigationItem> navigationItems;
    private EcoSysViewModel viewModel;
    /**
     * A new value is made for each activity instance. It serves as the root fragment's tag and as
     * breadcrumb 0's uuid. It is never a back-stack name, which is why popToLevel handles level 0
     * on its own.
     */
    private String rootFragmentTag = UUID.randomUUID().toString();
    private TextView confirmButton;
    /**
     * Stays null when the launching intent has no groupId extra; it is handed to EcoMainFragment,
     * which loads spaces and leagues for it.
     */
    private String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.eco_act_main);

        initActionBar(EcoMainActivity.this);

        fullMyStatusBar(AppResources.color.bg1);
        // Navigation and the bottom bar are built before observeViewModel, because its observers
        // push into navigationRecycler and add tags to bottomTagAdapter.
        initNavigation();
        initBottomBar();
        observeViewModel();

        if (getIntent().hasExtra("groupId")) {
            groupId = getIntent().getStringExtra("groupId");
        }
        // Only a fresh launch adds the root; after recreation the FragmentManager restores it. The
        // root is kept off the back stack, so a back-stack count of zero means only the root list
        // is showing, which onBackPressed relies on.
        if (savedInstanceState == null) {
            // 这里不添加到回退栈
            getSupportFragmentManager().beginTransaction().add(AppResources.id.container, EcoMainFragment.newInstance(groupId), rootFragmentTag)
                    .commitAllowingStateLoss();
        } else {
            // The restored root fragment is kept; the breadcrumbs start empty, so return to it before
            // the restored fragments, which lost their data, make their views.
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AppResources.string.eco_space_text);
        mTitleBar.setTitleBackgroundResource(AppResources.color.bg1);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        // The close button is hidden but still takes space; its listener finishes without sending
        // any result.
        mTitleBar.setBtnClose(View.INVISIBLE);
        mTitleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The top-left button goes through onBackPressed so breadcrumbs are removed together with
        // fragments.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTitleBar.setTitleDividelineVisible(View.GONE);
    }

    private void observeViewModel() {
        // Every observer below uses the activity as lifecycle owner, so it receives values only
        // while the activity is active.
        viewModel = EcoSysViewModel.getInstance(this);
        viewModel.getSelectedSpace().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSelectedSpace((SpaceBean) o);
            }

            public void handleSelectedSpace(SpaceBean spaceBean) {
                if (spaceBean != null) {
                    // The space label is used as the root title only if this is the first push,
                    // when breadcrumb 0 is created.
                    pushFragment(SpaceOneFragment.newInstance(spaceBean), spaceBean.getName(), ResourceUtils.getString(AppResources.string.eco_space_text));
                }
            }
        });
        viewModel.getLeagueEnterprises().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLeagueEnterprise((LeagueEnterpriseWrapper) o);
            }

            public void handleLeagueEnterprise(LeagueEnterpriseWrapper wrapper) {
                // Closes the loading dialog that EcoMainFragment shows before
                // loadLeagueEnterprises; a null wrapper or leagueBean then pushes nothing.
                LoadingDialogHelper.getInstance().dismissLoading();

                if (wrapper != null && wrapper.leagueBean != null) {
                    pushFragment(EcoLeagueOneFragment.newInstance(wrapper.leagueBean.getId(),wrapper.leagueBean.isChecked(),wrapper.enterpriseBeans), wrapper.leagueBean.getName(), ResourceUtils.getString(AppResources.string.eco_league_text));
                }
            }
        });
        viewModel.getRoleGroups().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleRoleGroup((SpaceSelectionItem) o);
            }

            public void handleRoleGroup(SpaceSelectionItem item) {
                LoadingDialogHelper.getInstance().dismissLoading();

                // A null item means the chosen node has nothing below it, so a short "no more
                // data" toast is shown instead of a push.
                if (item != null) {
                    pushFragment(SpaceSecondFragment.newInstance(item), item.title, item.subtitle);
                } else {
                    Toast.makeText(EcoMainActivity.this, "该节点没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewModel.getPartners().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handlePartner((SpaceSelectionItem) o);
            }

            public void handlePartner(SpaceSelectionItem item) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // Unlike role groups, a null partner result is dropped without any message.
                if (item != null) {
                    pushFragment(SpaceSecondFragment.newInstance(item), item.title, item.subtitle);
                }
            }
        });
        viewModel.getSpaceOrgs().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleSpaceOrg((EcoOrgWrapper) o);
            }

            public void handleSpaceOrg(EcoOrgWrapper orgWrapper) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (orgWrapper != null) {
                    pushFragment(SpaceUserFragment.newInstance(orgWrapper), orgWrapper.title, ResourceUtils.getString(AppResources.string.eco_space_text));
                }
            }
        });
        viewModel.getLeagueOrgs().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleLeagueOrg((EcoOrgWrapper) o);
            }

            public void handleLeagueOrg(EcoOrgWrapper orgWrapper) {
                LoadingDialogHelper.getInstance().dismissLoading();
                if (orgWrapper != null) {
                    // The root title is null here, so if a league org is the first push,
                    // breadcrumb 0 has no title.
                    pushFragment(LeagueSecondFragment.newInstance(orgWrapper), orgWrapper.title, null);
                }
            }
        });
        viewModel.getPersons().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handlePersons((List<PersonDetail>) o);
            }

            public void handlePersons(List<PersonDetail> details) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // People loaded by loadPersons are appended to the list returned for the already
                // selected people, and the combined list becomes the result.
                List<PersonDetail> allPersons = viewModel.getTagManager().getPersonData().getSelectedPersons();
                if (!CollectionUtils2.isEmpty(details)) {
                    allPersons.addAll(details);
                }
                // With nobody selected and nothing loaded, no result is sent, but the activity
                // still finishes.
                if (!allPersons.isEmpty()) {
                    CloudRouter.notifyResult(true, getIntent().getStringExtra("callback_id"), allPersons);
                }
                finish();
            }
        });
        viewModel.getTagAdded().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleTagAdded((EcoTagData) o);
            }

            public void handleTagAdded(EcoTagData data) {
                // The bottom bar mirrors the view model's tag additions; removals arrive through
                // getTagRemoved below.
                bottomTagAdapter.addTag(data);
            }
        });
        viewModel.getTagRemoved().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleTagRemoved((EcoTagData) o);
            }

            public void handleTagRemoved(EcoTagData data) {
                bottomTagAdapter.removeTag(data);
            }
        });
    }

    private void initNavigation() {
        navigationRecycler = findViewById(AppResources.id.eco_act_main_rv_navigation);
        navigationItems = new ArrayList<>();
        navigationAdapter = new EcoNavigationAdapter(this, navigationItems, new EcoNavigationAdapter.OnNavigationClickListener() {
            @Override
            public void onNavigationClick(int position, EcoNavigationItem item) {
                // The tapped breadcrumb's index is used as the level to return to.
                popToLevel(item.getUuid(), position);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        navigationRecycler.setLayoutManager(manager);
        navigationRecycler.setAdapter(navigationAdapter);
    }

    private void initBottomBar() {
        bottomRecycler = findViewById(AppResources.id.eco_bottom_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        EcoBottomTagAdapter.OnTagClickListener listener = new EcoBottomTagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(int position, EcoTagData data) {
                // Tag taps go to viewModel.handleTagAction, and any change comes back through the
                // tag LiveData observed above.
                viewModel.handleTagAction(data);
            }
        };
        bottomTagAdapter = new EcoBottomTagAdapter(this, listener);
        bottomRecycler.setLayoutManager(manager);
        bottomRecycler.setAdapter(bottomTagAdapter);

        confirmButton = findViewById(AppResources.id.eco_bottom_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases. With nothing in the data container and no selected
                // people, the activity closes without a result. With data present, people are
                // loaded first and handlePersons returns them. Otherwise only selected people
                // exist, and they are returned at once.
                if (viewModel.getDataContainer().isEmpty() && viewModel.getTagManager().getPersonData().getSelectedPersons().isEmpty()) {
                    finish();
                } else if (!viewModel.getDataContainer().isEmpty()) {
                    // This dialog is closed in the getPersons observer, which also finishes the
                    // activity.
                    LoadingDialogHelper.getInstance().showLoading(EcoMainActivity.this, "");
                    viewModel.loadPersons();
                } else if (viewModel.getDataContainer().isEmpty() && !viewModel.getTagManager().getPersonData().getSelectedPersons().isEmpty()) {
                    List<PersonDetail> allPersons = viewModel.getTagManager().getPersonData().getSelectedPersons();
                    CloudRouter.notifyResult(true, getIntent().getStringExtra("callback_id"), allPersons);
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With breadcrumbs [root, A, B], the back stack holds A and B. A count of 2 drops B's
        // breadcrumb and pops B. A count of 1 clears every breadcrumb and hides the bar, since the
        // root alone needs none. A count of 0 means the root list is showing, so back acts as
        // confirm.
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count == 0) {
            confirmButton.performClick();
        } else if (count == 1) {
            navigationItems.clear();
            navigationRecycler.setVisibility(View.GONE);
            getSupportFragmentManager().popBackStack();
        } else {
            navigationItems.remove(navigationItems.size() - 1);
            navigationAdapter.notifyDataSetChanged();
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Here level is a breadcrumb index. With breadcrumbs [root, A, B] and a tap on A (level 1),
     * popBackStack(A's uuid, 0) pops B but keeps A. Then subList(2, 3).clear() leaves [root, A].
     */
    private void popToLevel(String fragmentTag, int level) {
        // 用户点击导航根 弹出所有 fragment
        if (level == 0) {
            // Level 0 is the root, which has no back-stack entry, so the whole stack is popped
            // inclusively and the bar is hidden.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            navigationItems.clear();
            navigationRecycler.setVisibility(View.GONE);
        } else {
            // 弹出目标 fragment 以上的所有 fragment
            getSupportFragmentManager().popBackStack(fragmentTag, 0);
            // 移除目标 fragment 以上的所有 item
            navigationItems.subList(level + 1, navigationItems.size()).clear();
            // Items above the target are removed in place through the subList view, which the
            // adapter shares.
            navigationAdapter.notifyDataSetChanged();
        }
    }

    private void pushFragment(Fragment fragment, String title, String rootTitle) {
        navigationRecycler.setVisibility(View.VISIBLE);
        // Breadcrumb 0 is created only on the first push, so its title comes from whichever kind
        // of level is opened first.
        if (navigationItems.size() == 0) {
            navigationItems.add(new EcoNavigationItem(rootTitle, rootFragmentTag));
        }
        // The same UUID is the fragment tag, the back-stack name and the breadcrumb uuid;
        // popToLevel looks the entry up by it.
        String juid = UUID.randomUUID().toString();
        navigationItems.add(new EcoNavigationItem(title, juid));
        navigationAdapter.notifyDataSetChanged();
        navigationRecycler.smoothScrollToPosition(navigationAdapter.getItemCount() - 1);
        // The fragment is added rather than replaced, so lower levels stay underneath.
        // commitAllowingStateLoss lets the push go ahead even if state was already saved, at the
        // risk that it is not restored.
        getSupportFragmentManager().beginTransaction().add(AppResources.id.container, fragment, juid)
                // 添加到回退栈
                .addToBackStack(juid)
                .commitAllowingStateLoss();
    }
}
