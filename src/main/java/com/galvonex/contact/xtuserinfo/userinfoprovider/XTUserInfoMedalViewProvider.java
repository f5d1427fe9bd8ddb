/*
 * Renders the medal row of a user's card: a horizontal list of medal badges, a medal count, and a
 * tappable area that opens the medal page in the in-app web view. onCreateViewHolder inflates the
 * row and sets up the horizontal list once. Each onBindViewHolder call builds a fresh
 * MedalRecycleAdapter from the bound UserInfoMedalData and rewires the click handler to that data.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.util.MyFilePresenter;
import com.galvonex.contact.xtuserinfo.model.UserInfoMedalData;
import com.galvonex.ui.adapter.MedalRecycleAdapter;
import com.galvonex.web.ui.WebLauncher;

import yzj.multitype.BaseFragment;

public class XTUserInfoMedalViewProvider extends BaseFragment {

    private Context context;

    /**
     * Replaced on every bind, so it holds only the adapter of the most recently bound row.
     */
    private MedalRecycleAdapter medalAdapter;

    public XTUserInfoMedalViewProvider(Context context) {
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createMedalViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object info) {
        bindMedal((MedalViewHolder) viewHolder, (UserInfoMedalData) info);
    }

    protected MedalViewHolder createMedalViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.xtuserinfo_medal_item_view, parent, false);
        return new MedalViewHolder(view);
    }


    protected void bindMedal(MedalViewHolder viewHolder, final UserInfoMedalData medalData) {
        medalAdapter = new MedalRecycleAdapter(context);
        // A null medal list leaves the new adapter empty.
        if (medalData.getMedals() != null) {
            medalAdapter.setMedals(medalData.getMedals());
        }
        viewHolder.medalList.setAdapter(medalAdapter);
        // An empty count leaves the text unchanged, which on a recycled holder means the previous
        // row's count stays visible.
        if (!StringUtils2.isEmpty(medalData.getMedalCount())) {
            viewHolder.medalCountText.setText(medalData.getMedalCount());
        }
        viewHolder.medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id is appended as a query parameter before formatUrl processes the
                // result. For example, url "a/medal" and id "u1" yield "a/medal?TgUser=u1".
                String url = MyFilePresenter.formatUrl(medalData.getUrl() + "?TgUser=" + medalData.getWbUserId());
                WebLauncher.openAppUrl(context, "100000", url);
                // The click is reported to analytics under the Contact category after the page is
                // launched.
                AnalyticsTracker.trackSimple("Contact", "business card_medal_click");
            }
        });

        if (context != null) {
            if (context.getPackageName().equals("")) {
                viewHolder.medalLayout.setVisibility(View.GONE);
            }
        }
    }

    static class MedalViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout medalLayout;
        private RecyclerView medalList;
        private TextView medalCountText;

        public MedalViewHolder(View itemView) {
            super(itemView);
            medalLayout = itemView.findViewById(R.id.ll_check_medal);
            medalList = itemView.findViewById(R.id.recycle_medal);
            // The horizontal layout manager is attached once per holder, so binds only need to
            // swap the adapter.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            medalList.setLayoutManager(layoutManager);
            medalCountText = itemView.findViewById(R.id.tv_medal_number);
        }
    }
}
