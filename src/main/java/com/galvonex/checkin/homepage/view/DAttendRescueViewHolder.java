/*
 * Binds one offline check-in record to a list row: it formats the record's time, builds an address
 * caption from the clock-in type, shows an upload status icon or spinner, and shows the first
 * photo thumbnail with a count badge. bind is the entry point. It stores the listener and tags the
 * content view with the record, so a long press on that view passes the record to the listener's
 * onRescue. Photos come from the record's attachment list or, when that list is empty, from
 * comma-separated photo ids. The badge view is cached in the photo container's tag, so a recycled
 * row reuses its badge.
 */
package com.galvonex.checkin.homepage.view;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DAttendRescueAdapter;
import com.galvonex.checkin.utils.CheckinFileUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAttendRescueViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
    private TextView timeView;
    private TextView addressView;
    private ImageView statusView;
    private View progressView;
    private View contentView;
    private View picSignView;
    private ImageView picView;
    /**
     * Replaced on every bind, so a recycled row always reports to the listener of its latest
     * binding.
     */
    private DAttendRescueAdapter.RescueListener longClickListener;

    public DAttendRescueViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.tv_time);
        addressView = itemView.findViewById(R.id.tv_address);
        statusView = itemView.findViewById(R.id.iv_status);
        progressView = itemView.findViewById(R.id.progress);
        contentView = itemView.findViewById(R.id.rl_content);
        picSignView = itemView.findViewById(R.id.ll_pic_sign);
        picView = itemView.findViewById(R.id.iv_pic);
        contentView.setOnLongClickListener(this);
    }

    /**
     * The record is stored in the content view's tag only after the row is filled, and onLongClick
     * reads that tag back. A row that was never bound has no tag and ignores long presses.
     */
    public void bind(DASignOfflineData signOfflineData, DAttendRescueAdapter.RescueListener longClickListener) {
        this.longClickListener = longClickListener;
        // The record's time is read as a millisecond timestamp and shown as month, day, hour and
        // minute.
        String time = DateUtils.formatWithPattern(new Date(signOfflineData.time), "MM月dd日 HH:mm");
        timeView.setText(time);
        addressView.setText(buildFeatureText(signOfflineData));
        updateStatus(signOfflineData);
        loadPhotos(this, signOfflineData);
        contentView.setTag(signOfflineData);
    }

    /**
     * An uploadState of 1 shows the spinner and hides the icon, and 0 shows the failure icon.
     * Every other value, including unknown ones, shows the success icon.
     */
    private void updateStatus(DASignOfflineData data) {
        if (data.uploadState == 1) {
            statusView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        } else if (data.uploadState == 0) {
            statusView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            statusView.setImageResource(R.drawable.ic_attend_failure);
        } else {
            statusView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            statusView.setImageResource(R.drawable.ic_attend_success);
        }
    }

    /**
     * Types 1 and 3 show the bare feature text. Types 2 and 4 add the remark through
     * buildOuterFeatureText. Types 5 and 6 wrap the feature in the photo template with an inner or
     * outer label. Type 7 uses the intelligent template. Any other type falls back to the bare
     * feature.
     */
    private String buildFeatureText(DASignOfflineData data) {
        switch (data.clockInType) {
            case 1:
            case 3:
                return data.feature;
            case 2:
            case 4:
                // 外勤类型
                return buildOuterFeatureText(data);
            case 5:
                // 拍照, 内勤
                return String.format(ResourceUtils.getStringById(R.string.checkin_homepage_photo_item_tag),
                        ResourceUtils.getStringById(R.string.checkin_type_inner), data.feature);
            case 6:
                // 拍照, 外勤
                return String.format(ResourceUtils.getStringById(R.string.checkin_homepage_photo_item_tag),
                        ResourceUtils.getStringById(R.string.checkin_type_outer), data.feature);
            case 7:
                // 智能
                return String.format(ResourceUtils.getStringById(R.string.checkin_homepage_intelligent_item_tag), data.feature);
            default:
                break;
        }
        return data.feature;
    }

    private String buildOuterFeatureText(DASignOfflineData data) {
        String locName = data.feature;
        String remark = data.featureDetail;
        String f = "";
        // An empty or null remark selects the one-argument template with only the location name.
        // Otherwise the two-argument template receives the location and the remark.
        if (TextUtils.isEmpty(remark)) {
            f = String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag_1), locName);
        } else {
            f = String.format(ResourceUtils.getStringById(R.string.checkin_homepage_outer_item_tag), locName, remark);
        }
        return f;
    }

    @Override
    public boolean onLongClick(View v) {
        // The listener is reached only for the content view, with a listener set and a tag
        // present.
        if (v == contentView) {
            if (longClickListener != null) {
                if (v.getTag() != null) {
                    DASignOfflineData data = (DASignOfflineData) v.getTag();
                    longClickListener.onRescue(data);
                }
            }
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * The record's attachments are first copied into PhotoAttachment objects and later rebuilt as
     * StatusAttachment objects for display. Photo ids are read only when that copy is empty.
     */
    private void loadPhotos(DAttendRescueViewHolder holder, final DASignOfflineData data) {
        final Context context = holder.itemView.getContext();
        List<DASignFinalData.PhotoAttachment> photoAttachments = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(data.attachment)) {
            DASignFinalData.PhotoAttachment pa;
            for (StatusAttachment statusAttachment : data.attachment) {
                pa = new DASignFinalData.PhotoAttachment();
                pa.setOriginalUrl(statusAttachment.getOriginalUrl());
                pa.setThumbUrl(statusAttachment.getThumbUrl());
                photoAttachments.add(pa);
            }
        }
        // The photo area is hidden only when there are no attachments and no photo ids. In the
        // other branch at least one source is non-empty, so the split below always yields at least
        // one entry.
        if (TextUtils.isEmpty(data.photoIds) && photoAttachments.size() <= 0) {
            holder.picSignView.setVisibility(View.GONE);
        } else {
            holder.picSignView.setVisibility(View.VISIBLE);
            ArrayList<StatusAttachment> statusAttachments = new ArrayList<>();

            if (!ResourceUtils.isCollectionEmpty(photoAttachments)) {
                for (DASignFinalData.PhotoAttachment photoAttachment : photoAttachments) {
                    StatusAttachment attachment = new StatusAttachment();
                    String largeUrl = photoAttachment.getOriginalUrl();
                    String thumbUrl = photoAttachment.getThumbUrl();
                    // 缩略图为空或本地文件不存在时使用原图显示
                    if (TextUtils.isEmpty(thumbUrl) || !new File(thumbUrl).exists()) {
                        thumbUrl = largeUrl;
                    }
                    attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                    attachment.setmBmiddleUrl(largeUrl);
                    attachment.setOriginalUrl(largeUrl);
                    attachment.setThumbUrl(thumbUrl);
                    statusAttachments.add(attachment);
                }
            } else {
                // For example, "a,b" yields two attachments, and each id is also stored as the
                // service id.
                String[] ids = data.photoIds.split(",");
                for (String id : ids) {
                    StatusAttachment attachment = new StatusAttachment();
                    attachment.setType(StatusAttachment.AttachmentType.IMAGE);
                    attachment.setServiceID(id);
                    String str = id;

                    // An id containing the external storage path is treated as a local file and
                    // used unchanged for all three URLs.
                    if (id.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        attachment.setmBmiddleUrl(str);
                        attachment.setOriginalUrl(str);
                        attachment.setThumbUrl(str);
                    } else {
                        // For a remote id, the middle URL gets the ORIGINAL size, the original URL
                        // gets BIG, and the thumbnail gets W280.
                        String bigUrl = YzjRemoteUrlAssembler.assemble(id, YzjRemoteUrlAssembler.DownloadType.BIG);
                        String thumbUrl = YzjRemoteUrlAssembler.assemble(id, YzjRemoteUrlAssembler.DownloadType.W280);
                        str = YzjRemoteUrlAssembler.assemble(id, YzjRemoteUrlAssembler.DownloadType.ORIGINAL);
                        attachment.setmBmiddleUrl(str);
                        attachment.setOriginalUrl(bigUrl);
                        attachment.setThumbUrl(thumbUrl);
                    }
                    statusAttachments.add(attachment);
                }
            }
            showPhotos(context, holder, statusAttachments);
        }
    }

    /**
     * Only the first photo's thumbnail is loaded, with the account's openToken sent as a request
     * header and a placeholder drawable. The whole list is stored in the image's tag so a tap can
     * preview every photo.
     */
    private void showPhotos(Context context, DAttendRescueViewHolder holder, ArrayList<StatusAttachment> photos) {
        if (!ResourceUtils.isCollectionEmpty(photos)) {
            Map<String, String> headers = new HashMap<>();
            headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
            String url = photos.get(0).getThumbUrl();
            ImageLoader.loadFileOrUrlWithHeaders(context, url, url, holder.picView, R.drawable.dm_img_forpic_normal, headers, null);
            holder.picView.setTag(photos);
            holder.picView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null) {
                        List<StatusAttachment> photos = (List<StatusAttachment>) ResourceUtils.cast(v.getTag());
                        // The row's context is cast to Activity, so the views must be inflated
                        // with an Activity context for the preview to open.
                        CheckinFileUtils.previewPhotos((Activity) context, photos);
                    }
                }
            });
            updateBadge(context, holder, photos.size());
        } else {
            updateBadge(context, holder, 0);
        }
    }

    /**
     * A badge appears only for more than one photo; for example, three photos show "3". For one or
     * zero photos, a badge left on a recycled row from an earlier record is hidden rather than
     * removed.
     */
    private void updateBadge(Context context, DAttendRescueViewHolder holder, int number) {
        if (number > 1) {
            BadgeView badgeView = (BadgeView) holder.picSignView.getTag();
            if (badgeView == null) {
                // The badge is created once per container and kept in its tag, so later binds
                // update the same badge instead of adding new ones.
                badgeView = new BadgeView(context, holder.picSignView);
                holder.picSignView.setTag(badgeView);
            }
            badgeView.setBadgePosition(4);
            badgeView.setText(String.valueOf(number));
            badgeView.showCustomBadge(2, R.drawable.bg_signrecord_picnum);
        } else {
            BadgeView badgeView = (BadgeView) holder.picSignView.getTag();
            if (badgeView != null) {
                badgeView.hide();
            }
        }
    }
}
