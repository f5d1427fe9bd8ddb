/*
 * Title area for forwarding to several targets, showing their avatars in a six-column grid.
 * bindView must run first, because showItems sets a fresh MultiTitleAdapter on the RecyclerView
 * that bindView finds.
 */
package com.galvonex.im.forward.title;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.contract.ForwardTitleView;

import java.util.List;

public class MultiTitleView implements ForwardTitleView {

    private MultiTitleAdapter adapter;
    private RecyclerView mRecyclerView;

    @Override
    public void bindView(Context context, FrameLayout fl) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.forward_multi_title, fl, true);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        // Six columns, so seven targets fill one full row and put one avatar on a second row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 6));
    }

    @Override
    public void showPersons(Context context, List<PersonDetail> persons) {

    }

    @Override
    public void showItems(Context context, List<ForwardTarget> persons) {
        // Each call builds a new adapter that replaces the previous one, so the grid shows only
        // the latest list.
        adapter = new MultiTitleAdapter(context, persons);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showItem(Context context, ForwardTarget item) {

    }
}
