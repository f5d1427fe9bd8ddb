package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.model.NewMsgViewModel;
import com.alnedex.im.R;

/**
 * The fold screen's page for a message list that NewMsgActivity shows on a phone: it reads the
 * same extras, hands them to the list through NewMsgViewModel and holds the list as a child.
 */
public class FoldNewMsgFragmentContainer extends KDBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_fold_new_msg_container, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int showType = args.getInt("ShowType", 1);
        NewMsgViewModel.from(this).setup(showType, null,
                (Group) args.getSerializable("CurrentGroup"), true, args.getString("networkId"));
        // The list reads its public id back from the view model when it builds its view.
        NewMsgViewModel.from(this).publicId = args.getString("PublicId");
        if (getChildFragmentManager().findFragmentById(R.id.fold_new_msg_container) == null) {
            NewMsgFragment fragment = NewMsgFragment.newInstance(showType);
            fragment.setPublicId(args.getString("PublicId"));
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fold_new_msg_container, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
