/*
 * Builds the meeting's audio/video dialogs. create turns a dialog type into a
 * MeetingDialogFragment.Builder setup: a title, a tip, button labels and click handlers. The
 * handlers call back into the given view model, finish the hosting activity, release the audio
 * player or open the app provider. Every path ends in builder.create(), so a type that is not
 * handled still yields a dialog, just one with nothing set on the builder.
 */
package com.galvonex.meeting.av.home;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.audio.AudioPlayerManager;
import com.galvonex.meeting.av.R;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.ui.dialog.MeetingDialogFragment;

public class AVDialogFactory {

    /**
     * Only INIT_FAIL reads errDesc, and only the EXIT, DESTROY, UPGRADE_REMIND and ASKED_EXIT
     * titles format in title. ROOM_DISCONNECT, ASKED_EXIT and UPGRADE_REMIND never touch
     * viewModel.
     */
    public static MeetingDialogFragment create(AbsAVDataInstance.CommonDialogType type, String errDesc, final IAVViewModel viewModel, String title) {
        MeetingDialogFragment.Builder builder = new MeetingDialogFragment.Builder();
        switch (type) {
            case INIT_FAIL: {
                builder.setTitle(R.string.meeting_av_dialog_init_fail_title);
                builder.setLeft(R.string.meeting_av_dialog_init_fail_left);
                builder.setTip(errDesc);
                // The left button closes the view model first and then finishes the activity, so
                // the meeting is shut down before the screen goes away.
                builder.setOnLeftClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        viewModel.close();
                        dialog.getActivity().finish();
                    }
                });
                builder.setRight(R.string.meeting_av_dialog_init_fail_right);
                builder.setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        // The right button retries by running login and join again through the
                        // view model.
                        viewModel.loginAndJoin();
                    }
                });
                // Back is disabled here, as it is for ROOM_DISCONNECT and ASKED_EXIT.
                builder.setDisableBack(true);
            }
            break;
            case EXIT: {
                // Unlike INIT_FAIL and UPGRADE_REMIND, no button labels are set here; only the
                // title and the right-button action are set.
                builder.setTitle(ResourceUtils.getStringFormatted(R.string.meeting_av_dialog_format_exit_title, title));
                builder.setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        viewModel.close();
                        dialog.getActivity().finish();
                    }
                });
            }
            break;
            case DESTROY: {
                builder.setTitle(ResourceUtils.getStringFormatted(R.string.meeting_av_dialog_format_destroy_title, title));
                builder.setTip(R.string.meeting_av_dialog_destroy_tip);
                builder.setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        // DESTROY closes through the view model but, unlike EXIT, does not finish
                        // the activity.
                        viewModel.close();
                    }
                });
            }
            break;
            case UPGRADE_REMIND: {
                builder.setTitle(ResourceUtils.getStringFormatted(R.string.meeting_av_dialog_format_upgrade_title, title));
                builder.setTip(R.string.meeting_av_dialog_upgrade_content);
                builder.setLeft(R.string.meeting_av_dialog_upgrade_left);
                builder.setRight(R.string.meeting_av_dialog_upgrade_right);
                builder.setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        // The right button hands the activity to the app provider from
                        // FeedbackHelper; the left button has no listener.
                        FeedbackHelper.getInstance().getAppProvider().open(dialog.getActivity());
                    }
                });
            }
            break;
            case ROOM_DISCONNECT: {
                // SINGLE process type takes a sure listener instead of left and right listeners.
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                builder.setTitle(R.string.meeting_av_dialog_room_disconnect_title);
                builder.setOnSureClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        // Finishes the activity and then releases the shared audio player; the
                        // view model is not closed on this path.
                        dialog.getActivity().finish();
                        AudioPlayerManager.getInstance().release();
                    }
                });
                builder.setDisableBack(true);
            }
            break;
            case ASKED_EXIT: {
                builder.setProcessType(MeetingDialogFragment.ProcessType.SINGLE);
                builder.setTitle(ResourceUtils.getStringFormatted(R.string.meeting_av_dialog_format_asked_exit_title, title));
                builder.setOnSureClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                    @Override
                    public void onClick2(MeetingDialogFragment dialog) {
                        dialog.getActivity().finish();
                        AudioPlayerManager.getInstance().release();
                    }
                });
                builder.setDisableBack(true);
            }
            break;
            // Any other type leaves the builder untouched.
            default:
                break;
        }
        return builder.create();
    }

}
