/*
 * Shows a post-call feedback bottom sheet and submits the gathered answers for the meeting when it
 * closes. showDialog attaches it to the current activity and starts a 5-second timer that closes
 * it unless a negative rating has been given. A positive rating closes the sheet after a short
 * pause. A negative rating reveals six toggleable issue items, a comment box and a confirm button,
 * and each item writes 0 or 1 into its own rating field of the shared QuestionnaireInfo. The close
 * button, the ratings, confirm and the timer all close through dismissAllowingStateLoss, which
 * submits that object, while a layout listener measures the keyboard so the sheet can be lifted
 * above it during typing.
 */
package com.oppo.video.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.video.res.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.oppo.video.meeting.MeetingApi;
import com.oppo.video.meeting.QuestionnaireInfo;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.MainThread;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class CallFeedBackDialog extends BottomSheetDialogFragment {

    private LinearLayout itemLayout;
    private LinearLayout otherLayout;
    private LinearLayout actionLayout;
    private ImageView badIcon;
    private ImageView goodIcon;
    private EditText otherInput;
    private EditText otherInput2;
    private String meetingId;
    private TextView item1;
    private TextView item2;
    private TextView item3;
    private TextView item4;
    private TextView item5;
    private TextView item6;
    private TextView goodTip;
    private TextView confirmButton;
    /**
     * Set in onCreateView and cleared by a negative rating; the 5-second timer closes the sheet
     * only while it is still true.
     */
    private boolean canAutoDismiss;
    /**
     * Texts of the currently highlighted items; toggleItem adds or removes by text, and the item
     * handlers read membership to set their rating to 1 or 0.
     */
    private List<String> selectedItems = new ArrayList();
    /**
     * Created in onViewCreated with the meeting id; collects the ratings and comment and is passed
     * to MeetingApi on dismissal.
     */
    private QuestionnaireInfo feedbackManager;
    private RelativeLayout rootViewGroup;
    /**
     * Visible window height from the first global layout, used as the keyboard-free baseline; 0
     * means no baseline has been recorded yet.
     */
    private int initialWindowHeight = 0;
    /**
     * Baseline minus the latest differing visible height; it keeps its last value after the
     * keyboard closes and is used as the sheet's bottom margin while typing.
     */
    private int softKeyboardHeight;
    /**
     * Held in a field so that dismissAllowingStateLoss can remove the same listener instance it
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = () -> onGlobalLayout();

    public CallFeedBackDialog(String roomId) {
        this.meetingId = roomId;
    }

    public static CallFeedBackDialog newInstance(String meetingId) {
        return new CallFeedBackDialog(meetingId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme supplies the bottom-sheet look.
        this.setStyle(STYLE_NORMAL, R.style.BottomSheetEdit);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.call_feed_back_layout, container, false);
        // Posted so it runs once the view is attached and has the sheet container as parent.
        // Making it transparent lets the layout's own background show.
        contentView.post(new Runnable() {
            public void run() {
                View parent = (View) contentView.getParent();
                parent.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        if (this.getDialog().getWindow() != null) {
            // The window shrinks for the keyboard, and onGlobalLayout measures that shrink.
            this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Each newly created view starts out eligible for auto-dismiss again.
        this.canAutoDismiss = true;
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The close button also submits, because it goes through dismissAllowingStateLoss.
        ViewClickUtils.setOnViewClick(view, R.id.feed_back_close, () -> onCloseClicked());
        this.goodIcon = (ImageView) view.findViewById(R.id.feed_back_action_good);
        this.badIcon = (ImageView) view.findViewById(R.id.feed_back_action_bad);
        this.item1 = (TextView) view.findViewById(R.id.feed_back_item_1);
        this.item2 = (TextView) view.findViewById(R.id.feed_back_item_2);
        this.item3 = (TextView) view.findViewById(R.id.feed_back_item_3);
        this.item4 = (TextView) view.findViewById(R.id.feed_back_item_4);
        this.item5 = (TextView) view.findViewById(R.id.feed_back_item_5);
        this.item6 = (TextView) view.findViewById(R.id.feed_back_item_6);
        this.goodIcon.setOnClickListener(clicked -> onGoodClicked(clicked));
        this.badIcon.setOnClickListener(clicked -> onBadClicked(clicked));
        this.itemLayout = (LinearLayout) view.findViewById(R.id.feed_back_item);
        this.otherLayout = (LinearLayout) view.findViewById(R.id.feed_back_other);
        this.confirmButton = (TextView) view.findViewById(R.id.feed_back_confirm_btn);
        this.goodTip = (TextView) view.findViewById(R.id.feed_back_good_tip);
        this.actionLayout = (LinearLayout) view.findViewById(R.id.feed_back_action);
        this.otherInput = (EditText) view.findViewById(R.id.feed_back_other_input);
        this.otherInput2 = (EditText) view.findViewById(R.id.feed_back_other_input_2);
        // A fresh object per view, so answers start empty each time the view is built.
        this.feedbackManager = new QuestionnaireInfo();
        this.feedbackManager.setMeetingId(this.meetingId);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // The keyboard handlers swap the two inputs and copy text between them, so the
                // visible one holds the current comment.
                if (otherInput2.getVisibility() == View.VISIBLE) {
                    feedbackManager.setComment(otherInput2.getText().toString());
                } else {
                    feedbackManager.setComment(otherInput.getText().toString());
                }

                // The comment is stored first and the sheet closes 300 ms later; the actual
                // submission happens inside dismissAllowingStateLoss.
                MainThread.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        CallFeedBackDialog.this.dismissAllowingStateLoss();
                    }
                }, 300L);
            }
        });
        this.rootViewGroup = (RelativeLayout) view.findViewById(R.id.root_view_group);
        view.findViewById(R.id.root_view);
        this.bindItemListeners();
        // The KeyboardListener callbacks rearrange the layout, while the decor-view listener
        // registered next supplies the keyboard height they apply as a bottom margin.
        this.observeKeyboard(this.rootViewGroup);
        this.getDialog().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private void onCloseClicked() {
        this.dismissAllowingStateLoss();
    }

    private void onGoodClicked(View view) {
        this.selectFeedback(true);
    }

    private void onBadClicked(View view) {
        this.selectFeedback(false);
    }

    /**
     * Restyles both icons to mark the choice. Good: the rating 0 is written only after 500 ms,
     * together with the close, and auto-dismiss stays allowed. Bad: rating 1 is written at once,
     * the detail section is revealed and auto-dismiss is disabled, which leaves confirm or close
     * to end the sheet.
     */
    private void selectFeedback(boolean good) {
        if (good) {
            this.goodIcon.setImageResource(R.drawable.feed_back_good);
            this.goodIcon.setBackground(this.getResources().getDrawable(R.drawable.feed_back_good_bg));
            this.badIcon.setImageResource(R.drawable.feed_back_bad);
            this.badIcon.setBackground(this.getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            MainThread.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    feedbackManager.setRatingAudio(0);
                    CallFeedBackDialog.this.dismissAllowingStateLoss();
                }
            }, 500L);
        } else {
            this.feedbackManager.setRatingAudio(1);
            this.goodIcon.setImageResource(R.drawable.feed_back_good_normal);
            this.goodIcon.setBackground(this.getResources().getDrawable(R.drawable.feed_back_bad_normal_bg));
            this.badIcon.setImageResource(R.drawable.feed_back_bad_normal_avalible);
            this.badIcon.setBackground(this.getResources().getDrawable(R.drawable.feed_back_bad_bg));
            this.goodTip.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.otherLayout.setVisibility(View.VISIBLE);
            this.itemLayout.setVisibility(View.VISIBLE);
            this.canAutoDismiss = false;
        }

    }

    private void bindItemListeners() {
        this.item1.setOnClickListener(view -> onItem1Clicked(view));
        this.item2.setOnClickListener(view -> onItem2Clicked(view));
        this.item3.setOnClickListener(view -> onItem3Clicked(view));
        this.item4.setOnClickListener(view -> onItem4Clicked(view));
        this.item5.setOnClickListener(view -> onItem5Clicked(view));
        this.item6.setOnClickListener(view -> onItem6Clicked(view));
        // Lets each comment box keep scroll gestures away from its parent.
        this.otherInput2.setOnTouchListener((view, event) -> onOtherInput2Touch(view, event));
        this.otherInput.setOnTouchListener((view, event) -> onOtherInputTouch(view, event));
    }

    /**
     * Each item handler toggles its item and then maps its selection to one rating field, with 1
     * for selected and 0 for deselected. Items 1 to 6 drive video, network, sound, echo,
     * smoothness and overall in that order. For example, tapping item 3 twice sets sound to 1 and
     * then back to 0.
     */
    private void onItem1Clicked(View view) {
        this.toggleItem(this.item1);
        if (selectedItems.contains(item1.getText().toString())) {
            this.feedbackManager.setRatingVideo(1);
        } else {
            this.feedbackManager.setRatingVideo(0);
        }

    }

    private void onItem2Clicked(View view) {
        this.toggleItem(this.item2);
        if (selectedItems.contains(item2.getText().toString())) {
            this.feedbackManager.setRatingNetwork(1);
        } else {
            this.feedbackManager.setRatingNetwork(0);
        }

    }

    private void onItem3Clicked(View view) {
        this.toggleItem(this.item3);
        if (selectedItems.contains(item3.getText().toString())) {
            this.feedbackManager.setRatingSound(1);
        } else {
            this.feedbackManager.setRatingSound(0);
        }

    }

    private void onItem4Clicked(View view) {
        this.toggleItem(this.item4);
        if (selectedItems.contains(item4.getText().toString())) {
            this.feedbackManager.setRatingEcho(1);
        } else {
            this.feedbackManager.setRatingEcho(0);
        }

    }

    private void onItem5Clicked(View view) {
        this.toggleItem(this.item5);
        if (selectedItems.contains(item5.getText().toString())) {
            this.feedbackManager.setRatingSmooth(1);
        } else {
            this.feedbackManager.setRatingSmooth(0);
        }

    }

    private void onItem6Clicked(View view) {
        this.toggleItem(this.item6);
        if (selectedItems.contains(item6.getText().toString())) {
            this.feedbackManager.setRatingOverall(1);
        } else {
            this.feedbackManager.setRatingOverall(0);
        }

    }

    /**
     * Stops the parent from intercepting the rest of the gesture so that the text field can scroll
     * its own content. Returning false still lets the field handle the touch itself.
     */
    private static boolean onOtherInput2Touch(View view, MotionEvent event) {
        if (view.getId() == R.id.feed_back_other_input_2) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    /**
     * Same handling as for the second input, applied to the first.
     */
    private static boolean onOtherInputTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.feed_back_other_input) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }

    /**
     * Removes the layout listener from the window when a dialog exists, submits the questionnaire
     * with whatever has been gathered so far, and then closes the sheet.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (this.getDialog() != null) {
            this.getDialog().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        MeetingApi.submitQuestionnaire(this.feedbackManager, null);
        super.dismissAllowingStateLoss();
    }


    /**
     * Selects or deselects by the item's text and swaps text color and background to match. For
     * example, if an item shows X, the first tap adds X and highlights it, and a second tap
     * removes it and restores the normal look.
     */
    private void toggleItem(TextView itemView) {
        String text = itemView.getText().toString();
        if (!this.selectedItems.contains(text)) {
            this.selectedItems.add(text);
            itemView.setTextColor(this.getResources().getColor(R.color.feed_back_item_select));
            itemView.setBackground(this.getResources().getDrawable(R.drawable.feed_back_item_select_bg));
        } else {
            this.selectedItems.remove(text);
            itemView.setTextColor(this.getResources().getColor(R.color.feed_back_item_normal));
            itemView.setBackground(this.getResources().getDrawable(R.drawable.feed_back_item_bg));
        }
    }

    /**
     * Shows the sheet only if the current activity is a FragmentActivity. A null activity fails
     * the instanceof test, so nothing is shown and no timer starts. The fragment is tagged with
     * the class's canonical name.
     */
    public void showDialog() {
        Activity currentActivity = AppContext.getCurrentActivity();
        if (AppContext.getCurrentActivity() instanceof FragmentActivity && currentActivity != null) {
            this.show(((FragmentActivity) AppContext.getCurrentActivity()).getSupportFragmentManager(), CallFeedBackDialog.class.getCanonicalName());
            this.scheduleAutoDismiss();
        }

    }

    /**
     * After 5 s the sheet closes only if canAutoDismiss is still true, that is, if no negative
     * rating was given in the meantime.
     */
    private void scheduleAutoDismiss() {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                Logger2.debug("CallFeedBackDialog#autoDismiss:" + canAutoDismiss);
                if (canAutoDismiss) {
                    dismissAllowingStateLoss();
                }

            }
        }, 5000L);
    }

    /**
     * Registers with the KeyboardListener singleton for the given view; only the shown and hidden
     * events change anything here.
     */
    public void observeKeyboard(final View view) {
        KeyboardListener.getInstance().addKeyboardListener(view, new KeyboardListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                CallFeedBackDialog.this.onKeyboardShown2(view, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                CallFeedBackDialog.this.onKeyboardHidden2(view);
            }

            @Override
            public void onKeyboardChanged() {

            }
        }, false);
    }

    /**
     * Restores the full layout 100 ms later. The detail section and rating row come back, and the
     * first input is shown carrying the text typed in the second, so confirm reads the current
     * comment.
     */
    private void onKeyboardHidden2(View view) {
        view.postDelayed(new Runnable() {
            public void run() {
                goodTip.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                otherInput2.setVisibility(View.GONE);
                otherInput.setVisibility(View.VISIBLE);
                otherInput.setText(otherInput2.getText().toString());
                // New params replace any rules set in the layout file, and a bottom margin of 0
                // drops the sheet back down.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = 0;
                rootViewGroup.setLayoutParams(params);
            }
        }, 100L);
    }


    /**
     * Switches to the typing layout 100 ms later. It hides the items and rating row and shows the
     * second input with focus, holding the first input's text with the cursor at its end. It then
     * lifts the sheet by the softKeyboardHeight measured in onGlobalLayout rather than by the
     * height passed in. The detail section is also shown even if no negative rating was given.
     */
    private void onKeyboardShown2(View view, final int keyboardHeight) {
        view.postDelayed(new Runnable() {
            public void run() {
                goodTip.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.VISIBLE);
                itemLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                otherInput2.setVisibility(View.VISIBLE);
                otherInput.setVisibility(View.GONE);
                otherInput2.requestFocus();
                otherInput2.setText(otherInput.getText().toString());
                otherInput2.setSelection(otherInput.getText().toString().length());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.bottomMargin = softKeyboardHeight;
                rootViewGroup.setLayoutParams(params);
            }
        }, 100L);
    }


    /**
     * The first visible frame height becomes the baseline, and on later passes any different
     * height is taken as the keyboard. For example, a baseline of 2000 and a visible height of
     * 1200 give a softKeyboardHeight of 800. Equal heights leave the last measured value
     * unchanged.
     */
    private void onGlobalLayout() {
        Rect visibleFrame = new Rect();
        this.getDialog().getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int visibleHeight = visibleFrame.height();
        if (this.initialWindowHeight == 0) {
            this.initialWindowHeight = visibleHeight;
        } else {
            int initialHeight = this.initialWindowHeight;
            if (initialHeight != visibleHeight) {
                this.softKeyboardHeight = initialHeight - visibleHeight;
                Logger2.debug("CallFeedBackDialog#softKeyboardHeight:" + this.softKeyboardHeight);
            }

        }
    }
}
