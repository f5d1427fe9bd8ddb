/*
 * Binds a document card: the title, the source app name and an icon chosen from the title's file
 * extension. It then registers the layout with the frame holder and forwards taps, with the
 * entity, to openSmartDocument.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.SmartDocumentHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

import org.apache.commons.io.FilenameUtils;

public class SmartDocumentMsgHolder extends ContentHolder {

    private Context context;

    private View layout;
    private TextView titleView;
    private TextView sizeView;
    private ImageView iconView;

    private SmartDocumentHandler.SmartDocumentMsgCallback clickListener;

    public SmartDocumentMsgHolder(View convertView, SmartDocumentHandler.SmartDocumentMsgCallback clickListener) {
        super(convertView);
        context = convertView.getContext();

        titleView = convertView.findViewById(R.id.fileName);
        sizeView = convertView.findViewById(R.id.fileSize);
        iconView = convertView.findViewById(R.id.fileIcon);
        layout = convertView.findViewById(R.id.layout);
        this.clickListener = clickListener;
    }

    /**
     * Expects a non-null entity and, once tapped, a non-null callback. The frame holder must exist
     * too, since it is used without a null check.
     */
    public void bind(final SmartDocumentEntity entity) {
        titleView.setText(entity.title);
        // the size slot shows the source app's name
        sizeView.setText(entity.appName);
        // The extension is the text after the last dot, so "plan.xlsx" gives "xlsx". A title with
        // no dot gives an empty string, and that empty string is what the icon lookup receives.
        String ext = FilenameUtils.getExtension(entity.title);
        iconView.setImageResource(ImageUitls.scanImageWithFlags(ext, true, false, true));

        getFrameHolder().bindContentView(layout, entity);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.openSmartDocument(v, entity);
            }
        });
    }
}
