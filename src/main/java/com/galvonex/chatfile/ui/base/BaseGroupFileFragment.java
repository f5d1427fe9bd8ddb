/*
 * Base for group file screens. It inflates a layout the subclass supplies, reads the group info
 * from the arguments, finds the content and empty views, and then hands the view to initContent.
 * Subclasses supply the layout id, the content setup and whether their list is empty.
 */
package com.galvonex.chatfile.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.alnedex.im.R;
import com.galvonex.chatfile.data.GroupTransfer;

public abstract class BaseGroupFileFragment extends KDBaseFragment {

    private GroupTransfer groupTransfer;
    private View contentView;
    private View emptyView;

    protected abstract int getLayoutId();

    protected abstract void initContent(View contentView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The order matters: the group args are read and the views bound before initContent, so a
     * subclass can call getGroupId, isGroupAdmin or setEmptyVisible there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadGroupArgs();
        bindViews(view);
        initContent(view);
    }

    private void bindViews(View view) {
        contentView = view.findViewById(R.id.ll_content);
        emptyView = view.findViewById(R.id.ll_empty);
    }

    /**
     * Needs the layout to contain ll_empty and onViewCreated to have run; before that, emptyView
     * is null.
     */
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void loadGroupArgs() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupTransfer = bundle.getParcelable("BUNDLE_GROUP_INFO");
        }
    }

    /**
     * Null when the fragment has no arguments or no group info under that key.
     */
    protected String getGroupId() {
        return groupTransfer != null ? groupTransfer.groupId : null;
    }

    protected boolean isGroupAdmin() {
        return groupTransfer != null && groupTransfer.isAdmin;
    }

    public abstract boolean isListEmpty();


}
