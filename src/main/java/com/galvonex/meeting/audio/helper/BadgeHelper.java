/*
 * Shows or hides a per-person status badge on a BadgeView. updateBadge inspects a PersonDetail and
 * routes to setLeftBadge or setUnactivatedBadge, which set the badge text and size it to the mid
 * avatar dimension. A null view or person is ignored, and the current user never gets a badge.
 */
package com.galvonex.meeting.audio.helper;

import com.melvenix.android.ui.view2.BadgeView;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;

public class BadgeHelper {

    public static void updateBadge(BadgeView unactivatedView, PersonDetail personDetail) {
        if (unactivatedView == null) {
            return;
        }
        if (personDetail == null) {
            return;
        }

        // The current user's own entry is matched by id against Me.get(); a null id skips this
        // check.
        if (personDetail.id != null && personDetail.id.equals(Me.get().id)) {
            unactivatedView.hide();
            return;
        }
        unactivatedView.hide();
        // Mutates the passed PersonDetail: an external person with status 0 is rewritten to status
        // 1 before the checks below, so the caller's object keeps that change.
        if (personDetail.status == 0 && personDetail.isExtPerson()) {
            personDetail.status = 1;
        }
        // Both badges need a non-blank name. isAcitived is tested before hasOpened, so a person
        // failing both checks gets the leave badge.
        if (!personDetail.isAcitived() && !StringUtils2.isBlank(personDetail.name)) {
            BadgeHelper.setLeftBadge(unactivatedView, true);
        } else if (!personDetail.hasOpened() && !StringUtils2.isBlank(personDetail.name)) {
            BadgeHelper.setUnactivatedBadge(unactivatedView, false);
        } else {
            unactivatedView.hide();
        }
    }

    public static void setUnactivatedBadge(BadgeView badgeView, boolean isActived) {
        if (badgeView == null) {
            return;
        }
        if (isActived) {
            badgeView.hide();
        } else {
            badgeView.setText(VoiceMeetingResources.Strings.user_status_unactived);
            // Width and height both take the same dimension, truncated from float to int.
            badgeView.setTargetSize((int) badgeView.getContext().getResources().getDimension(VoiceMeetingResources.Dimens.agroa_mid_avatar_size),
                    (int) badgeView.getContext().getResources().getDimension(VoiceMeetingResources.Dimens.agroa_mid_avatar_size));
        }
    }

    public static void setLeftBadge(BadgeView badgeView, boolean isLeft) {
        if (badgeView == null) {
            return;
        }
        if (!isLeft) {
            badgeView.hide();
        } else {
            badgeView.setText(VoiceMeetingResources.Strings.user_is_leave);
            badgeView.setTargetSize((int) badgeView.getContext().getResources().getDimension(VoiceMeetingResources.Dimens.agroa_mid_avatar_size),
                    (int) badgeView.getContext().getResources().getDimension(VoiceMeetingResources.Dimens.agroa_mid_avatar_size));
        }

    }
}
