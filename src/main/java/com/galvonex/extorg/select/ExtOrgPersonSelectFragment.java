/*
 * Shows one level of an external organisation as a list and lets the user pick people from it. Its
 * arguments carry a FragmentUiParams. Once the view exists, the fragment builds a
 * SearchResultAdapter seeded with the activity view model's selection. It then asks its own view
 * model to load the organisation; the results arrive through a live data and are appended to the
 * list. Tapping a person goes to the activity view model, while tapping an organisation sets the
 * activity's org live data, which the activity turns into a new fragment.
 */
package com.galvonex.extorg.select;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectActivityViewModel;
import com.galvonex.extorg.select.viewmodel.ExtOrgPersonSelectFragmentViewModel;
import com.galvonex.log.Logger2;
import com.galvonex.search.SearchConfig;
import com.galvonex.search.SearchResultAdapter;
import com.galvonex.search.entity.SearchInfo;

import java.util.List;

/**
 * 外部机构选人页面的fragment
 */
public class ExtOrgPersonSelectFragment extends Fragment {
    private static final String TAG = ExtOrgPersonSelectFragment.class.getSimpleName();

    private ListView mListView;
    private View noResultView;

    /**
     * The activity view model is fetched with the same call the activity uses. The fragment view
     * model below is scoped to this fragment alone through ViewModelProviders.of(this).
     */
    private ExtOrgPersonSelectActivityViewModel activityViewModel;
    private ExtOrgPersonSelectFragmentViewModel fragmentViewModel;

    private SearchResultAdapter searchAdapter;

    /**
     * This is null only when the fragment has no arguments. initView reads it without a null
     * check, so the arguments set by newInstance are required.
     */
    private FragmentUiParams uiParams;

    public static ExtOrgPersonSelectFragment newInstance(
            FragmentUiParams uiParams) {
        ExtOrgPersonSelectFragment fragment = new ExtOrgPersonSelectFragment();
        Bundle args = new Bundle();
        // The key must match the one initData reads.
        args.putParcelable("fragment_ui_params", uiParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ext_org_person_select_child, container, false);
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        activityViewModel = ExtOrgPersonSelectActivityViewModel.getInstance(getActivity());
        fragmentViewModel = ViewModelProviders.of(ExtOrgPersonSelectFragment.this).get(ExtOrgPersonSelectFragmentViewModel.class);

        // initData must run first because initView reads uiParams. initView must run before
        // observeViewModels so that searchAdapter and noResultView exist when results arrive.
        initData();
        initView(rootView);
        observeViewModels();
    }

    /**
     * 观察viewModel改变
     */
    private void observeViewModels() {
        //监听搜索结果
        fragmentViewModel.getSearchResults().observe(getViewLifecycleOwner(), new Observer<List<SearchInfo>>() {
            @Override
            public void onChanged(List<SearchInfo> searchInfos) {
                // Null or empty results, or a missing adapter, show the no-result view instead of
                // touching the list.
                if (searchAdapter != null
                        && searchInfos != null
                        && searchInfos.size() > 0) {
                    searchAdapter.appendData(searchInfos, true);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                }
            }
        });
        //监听已选择人
        activityViewModel.getSelectedPersonsLive().observe(getViewLifecycleOwner(), new Observer<List<PersonDetail>>() {
            @Override
            public void onChanged(List<PersonDetail> personDetails) {
                Logger2.dumpSilently(TAG, "更新选择信息, personDetails = " + personDetails);
                // Only redraws the rows; no list is passed to the adapter here, so row state comes
                // from what the adapter already holds.
                searchAdapter.notifyDataSetChanged();
            }
        });

        //首次加载机构数据
        if (uiParams != null) {
            // Without params nothing is loaded and the list stays empty.
            fragmentViewModel.loadOrgInfo(uiParams.getOrgId(), uiParams.getOrgInfoId(), uiParams.getSpaceId());
        }
    }


    private void initView(final View rootView) {
        SearchConfig params = new SearchConfig();
        params.setKeyWord("");
        // Choose mode is on for counts above 0 or below -1: 1, 5 and -2 turn it on, while 0 and -1
        // turn it off. The activity's bottom bar uses a different test, so a count of 1 gives
        // checkable rows with no confirm bar.
        params.setChooseMode(uiParams.getChooseCount() > 0 || uiParams.getChooseCount() < -1);
        FragmentActivity activity = getActivity();
        mListView = rootView.findViewById(R.id.ext_org_listview);
        searchAdapter = new SearchResultAdapter(activity, params);
        // The adapter starts from the ids passed in the intent and the selected-persons value held
        // by the activity view model at this moment.
        searchAdapter.setSelectedIds(activityViewModel.getSelectedIds());
        searchAdapter.setSelectedPersons(activityViewModel.getSelectedPersonsLive().getValue());
        mListView.setAdapter(searchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInfo searchInfo = searchAdapter.getSearchInfo(position);
                // Positions with no SearchInfo are ignored.
                if (searchInfo == null) {
                    return;
                }

                int viewType = searchInfo.getSearchType();
                // Entries of any other search type do nothing.
                switch (viewType) {
                    // person entry
                    case 130:
                        activityViewModel.onItemClick(requireActivity(), searchInfo);
                        break;
                    // external organisation entry
                    case 510:
                        // Setting this value is the only navigation step here; the activity's
                        // observer adds the fragment for this organisation.
                        activityViewModel.getOrgLiveData().setValue(searchInfo.getExtOrgInfo());
                        break;
                }

            }
        });

        noResultView = rootView.findViewById(R.id.query_no_result);

        TextView noResultTxt = (TextView) rootView.findViewById(R.id.search_main_no_results_tv);
        noResultTxt.setText(R.string.contact_dept_group_search_empty_tips);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getParcelable rebuilds the params through FragmentUiParams.CREATOR when the
            // arguments have been parceled, for example after the fragment is recreated.
            uiParams = arguments.getParcelable("fragment_ui_params");
        }
    }

    /**
     * UI参数，用于生成不同ui
     */
    public static class FragmentUiParams implements Parcelable {

        private String orgId;
        private String orgInfoId;
        private int chooseCount;
        private String spaceId;

        /**
         * Package-private, so ExtOrgPersonSelectActivity in the same package can create the params
         * and fill them through setters.
         */
        FragmentUiParams() {

        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order orgId, orgInfoId, chooseCount, spaceId. The Parcel
            // constructor must read them in the same order.
            dest.writeString(this.orgId);
            dest.writeString(this.orgInfoId);
            dest.writeInt(this.chooseCount);
            dest.writeString(this.spaceId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * If the read order changes on only one side, every later field shifts and gets the wrong
         * value.
         */
        protected FragmentUiParams(Parcel in) {
            this.orgId = in.readString();
            this.orgInfoId = in.readString();
            this.chooseCount = in.readInt();
            this.spaceId = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Creator<FragmentUiParams> CREATOR = new Creator<FragmentUiParams>() {
            @Override
            public FragmentUiParams createFromParcel(Parcel source) {
                return new FragmentUiParams(source);
            }

            @Override
            public FragmentUiParams[] newArray(int size) {
                return new FragmentUiParams[size];
            }
        };

        public String getOrgId() {
            return orgId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public String getOrgInfoId() {
            return orgInfoId;
        }

        public void setOrgInfoId(String orgInfoId) {
            this.orgInfoId = orgInfoId;
        }

        public int getChooseCount() {
            return chooseCount;
        }

        /**
         * This takes the activity's select mode; initView maps it to choose mode.
         */
        public void setChooseCount(int chooseCount) {
            this.chooseCount = chooseCount;
        }

        public String getSpaceId() {
            return spaceId;
        }

        public void setSpaceId(String spaceId) {
            this.spaceId = spaceId;
        }
    }

}
