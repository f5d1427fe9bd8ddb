/*
 * Binds a file message into a chat row: its name, its size or a no-permission notice, a type icon,
 * tap handling and a progress ring. bind parses the entity, fills the views, tags the clickable
 * layout with the entity so the click listener reads the message from the tag, and registers the
 * layout with the frame holder outside select mode before updateProgress sets the ring. The name
 * is first set plainly and re-ellipsized after layout, once its width is known.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.ui.view2.EllipsizedMultilineTextView;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.common.ui.widget.CircleProgressView;
import com.galvonex.im.chat.adapter.actions.FileMsgClickHandler;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.log.Logger2;
import com.galvonex.utils.FilePreviewDelegate;

public class FileMsgHolder extends ContentHolder {

    private EllipsizedMultilineTextView fileNameView;
    private TextView fileSizeView;
    private ImageView fileIconView;

    private View progressLayout;
    private CircleProgressView progressView;
    private View layout;

    private FileMsgClickHandler.FileMsgClickListener listener;

    public FileMsgHolder(View itemView, FileMsgClickHandler.FileMsgClickListener listener) {
        super(itemView);

        fileNameView = itemView.findViewById(R.id.fileName);
        fileSizeView = itemView.findViewById(R.id.fileSize);
        fileIconView = itemView.findViewById(R.id.fileIcon);
        progressView = itemView.findViewById(R.id.circle_progress);
        progressLayout = itemView.findViewById(R.id.fl_progress);
        layout = itemView.findViewById(R.id.layout);

        this.listener = listener;

        //文件名
        fileNameView.setMaxLines(4);
        // Four lines with middle truncation keep both the start and the end of a long name, such
        // as its extension.
        fileNameView.setTruncateAt(TextUtils.TruncateAt.MIDDLE);
    }

    public void bind(final FileMsgEntity entity, boolean isSelectModel) {
        if (entity == null) return;

        // Fills name, ext, size and the other fields, so it runs before any of them is read.
        entity.parseParam();
        //文件名
        fileNameView.setText(entity.name);
        // Posted so it runs after layout, when width and line count are valid; it re-ellipsizes
        // only when width is positive and the name fills four lines or more, and falls back to the
        // plain name if that throws.
        fileNameView.post(new Runnable() {
            @Override
            public void run() {
                if (fileNameView.getWidth() > 0 && fileNameView.getLineCount() >= 4) {
                    try {
                        fileNameView.setEllipsizedText(entity.name, fileNameView.getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger2.logDebugIf("edmund",Log.getStackTraceString(e),true);
                        fileNameView.setText(entity.name);
                    }
                }
            }
        });

        // The size is shown only when the extension passes the permission check; otherwise a
        // notice in a different color takes its place.
        if (FilePreviewDelegate.hasFilePermissionByName(entity.ext)) {
            setSizeText(fileSizeView, StringUtils2.formatFileSize(entity.size));
            fileSizeView.setTextColor(ResourceUtils.getColor(R.color.fc2));
        } else {
            fileSizeView.setTextColor(ResourceUtils.getColor(R.color.mr));
            fileSizeView.setText(R.string.fm_file_no_read_perm);
        }
        //文件图标
        fileIconView.setImageResource(ImageUitls.scanImage(entity.ext, false));
        //点击事件监听
        layout.setTag(entity);
        // A null listener makes taps do nothing; otherwise the entity comes from the view's tag
        // set just above.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    FileMsgEntity fileMsg = (FileMsgEntity) v.getTag();
                    listener.onFileClick(v, fileMsg);
                }
            }
        });

        // In select mode the layout is not bound to the frame holder.
        if (!isSelectModel && getFrameHolder() != null) {
            getFrameHolder().bindContentView(layout, entity);
        }

        updateProgress(entity);
    }

    private void updateProgress(FileMsgEntity entity) {
        // Layouts without the progress views skip this step.
        if (progressLayout == null || progressView == null) {
            return;
        }

        // Hidden first so a recycled row resets; only messages not shown on the left with status 3
        // get a ring, e.g. percent 40 shows it at 40, while percent 100 sets the value but keeps
        // it hidden.
        progressLayout.setVisibility(View.GONE);
        if (!entity.isLeftShow()) {
            if (entity.status == 3) {
                if (entity.percent < 100) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                progressView.setProgress(entity.percent);
            }
        }
    }

    /**
     * An empty size clears the text on the view, so a recycled row shows no earlier file's size.
     */
    private void setSizeText(TextView textView, String fileSize) {
        if (TextUtils.isEmpty(fileSize)) {
            textView.setText("");
            return;
        }
        textView.setText(fileSize);
    }
}
