package com.galvonex.im.forward.contract;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.forward.ForwardTarget;

import java.util.List;

/**
 * The title area of the forward dialog: who the messages go to.
 */
public interface ForwardTitleView {

    void bindView(Context context, FrameLayout container);

    void showPersons(Context context, List<PersonDetail> persons);

    void showItems(Context context, List<ForwardTarget> targets);

    void showItem(Context context, ForwardTarget target);
}
