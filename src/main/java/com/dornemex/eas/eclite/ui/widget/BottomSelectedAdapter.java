/*
 * Binds each selected PersonDetail to an item_bottom_selected row that shows only its avatar. The
 * avatar is loaded from the photo URL after ImageLoader.appendSpecParam adds 180 to it.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BottomSelectedAdapter extends CommonAdapter<PersonDetail> {

    public BottomSelectedAdapter(Context context, List<PersonDetail> datas) {
        super(context, R.layout.item_bottom_selected, datas);
    }

    @Override
    protected void convert(ViewHolder holder, PersonDetail item, int layoutPosition) {
        ImageLoader.loadAvatar(getContext(), ImageLoader.appendSpecParam(item.photoUrl, 180), (ImageView) holder.getView(R.id.item_bottom_selected_avatar));
    }
}
