/*
 * Binds a voice chat message to its row: a bubble with play and pause buttons, a progress bar the
 * user can drag, a seconds label and optional recognized text. bind first calls
 * bindRecognizedText, which records the measured text width in measuredTextWidth. It then sizes
 * the bubble from msgLen and that width, fills in the progress, and wires click and scrub
 * listeners. These listeners route playback through the shared AudioController by comparing the
 * entity's msgId with getPlayingMsgId. updateProgress repeats only the progress and button part,
 * and status 4 is treated as playing throughout.
 */
package com.galvonex.im.chat.adapter.viewholder.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.TimeBar;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.euterpelib.util.Logger2;
import com.galvonex.euterpelib.exoplayer.DefaultTimeBarV2;
import com.galvonex.im.chat.adapter.actions.AudioController;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.im.chat.view.YZJTextView;

public class NewVoiceMsgHolder extends ContentHolder {
    private AudioController chatListener;
    private Activity mActivity;

    private View voiceItemView;
    private YZJTextView recognizedTextView;
    private ImageView playButton;
    private ImageView pauseButton;
    private DefaultTimeBarV2 timeBar;
    private TextView durationText;

    /**
     * Text size for the edit label, 13dp converted to pixels; it is handed to ClickableLinkSpan
     * only on API 23 and later.
     */
    private int mSize;
    /**
     * Pixel width of the recognized text plus textPadding. bindRecognizedText writes it and bind
     * reads it to size the bubble; it is 0 when there is no text.
     */
    private int measuredTextWidth;

    /**
     * Bubble widths in pixels for short messages (up to 10 s) and medium ones (up to 30 s). When
     * FoldUtils.isHomeActivity is true the narrower pair, 120/150dp, is used instead of 150/200dp.
     */
    private int minBubbleWidth;
    private int maxBubbleWidth;
    private int textPadding;

    public NewVoiceMsgHolder(Activity activity, View itemView, AudioController chatListener) {
        super(itemView);
        this.mActivity = activity;
        this.chatListener = chatListener;

        voiceItemView = itemView.findViewById(R.id.chatting_msg_item_voice);
        recognizedTextView = (YZJTextView) itemView.findViewById(R.id.transfer_content);
        playButton = (ImageView) itemView.findViewById(R.id.voice_play);
        pauseButton = (ImageView) itemView.findViewById(R.id.voice_pause);
        timeBar = (DefaultTimeBarV2) itemView.findViewById(R.id.exo_progress);
        durationText = (TextView) itemView.findViewById(R.id.voice_duration);
        mSize = CommonUtils.dip2px(activity, 13.0F);

        if (FoldUtils.isHomeActivity(activity)) {
            minBubbleWidth = DensityUtils.dip2px(activity, 120.0F);
            maxBubbleWidth = DensityUtils.dip2px(activity, 150.0F);
        } else {
            minBubbleWidth = DensityUtils.dip2px(activity, 150.0F);
            maxBubbleWidth = DensityUtils.dip2px(activity, 200.0F);
        }
        // Added to the measured text width so the bubble has room for the text plus its
        // surrounding space.
        textPadding = DensityUtils.dip2px(activity, 24.0F);
    }

    /**
     * Refreshes only the progress bar, the seconds label and the play/pause buttons, leaving
     * layout and listeners as bind set them. It does nothing if the time bar is missing.
     */
    public void updateProgress(VoiceMsgEntity entity, int playStatus) {
        if (timeBar == null) {
            return;
        }
        // With no position or duration yet, the bar starts at 0 and its duration is msgLen seconds
        // in milliseconds. For example, msgLen 12 gives 12000 and the label shows the full length
        // as 12".
        if (entity.curPositionTime == 0 || entity.durationTime == 0) {
            timeBar.setPosition(0L);
            timeBar.setDuration(entity.msgLen * 1000);
            durationText.setText(entity.msgLen + "\"");
        } else {
            timeBar.setPosition(entity.curPositionTime);
            timeBar.setDuration(entity.durationTime);
            // Converts the position to whole seconds, so 12500 ms gives 12. If that exceeds
            // msgLen, the label is left unchanged.
            int currentSec = (int) entity.curPositionTime / 1000;
            if (currentSec <= entity.msgLen) {
                durationText.setText(currentSec + "\"");
            }
        }

        boolean isPlaying = entity.status == 4;
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);

    }

    /**
     * bindRecognizedText must run first, because the width rules below read the measuredTextWidth
     * it sets. Listeners are replaced on every call and capture this entity, so a reused row acts
     * on the message it currently shows.
     */
    public void bind(final VoiceMsgEntity entity, ChatDataStore dataStore) {
        bindRecognizedText(entity, dataStore);

        // Bubble width follows the message length; it widens, up to full width, when the recognized text needs more room
        int bubbleWidth = 0;
        // Worked example on a home activity (120/150dp): an 8 s message starts at 120dp. Text
        // measuring 140dp widens it to 150dp. Text measuring 170dp still overflows, so the width
        // becomes 0. Messages over 30 s have 0 from the start.
        if (entity.msgLen <= 10) {
            bubbleWidth = minBubbleWidth;
        } else if (entity.msgLen <= 30) {
            bubbleWidth = maxBubbleWidth;
        }

        if (bubbleWidth != 0 && measuredTextWidth > bubbleWidth) {
            bubbleWidth = maxBubbleWidth;
        }
        if (measuredTextWidth > bubbleWidth) {
            bubbleWidth = 0;
        }

        ViewGroup.LayoutParams params = voiceItemView.getLayoutParams();
        // A width of 0 makes the bubble fill its parent.
        params.width = bubbleWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : bubbleWidth;
        voiceItemView.setLayoutParams(params);


        // Same progress logic as updateProgress, so a fresh bind shows the entity's stored
        // position.
        if (entity.curPositionTime == 0 || entity.durationTime == 0) {
            timeBar.setPosition(0L);
            timeBar.setDuration(entity.msgLen * 1000);
            durationText.setText(entity.msgLen + "\"");
        } else {
            timeBar.setPosition(entity.curPositionTime);
            timeBar.setDuration(entity.durationTime);
            int currentSec = (int) entity.curPositionTime / 1000;
            if (currentSec <= entity.msgLen) {
                durationText.setText(currentSec + "\"");
            }
        }

        timeBar.setListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar scrubBar, long position) {
                Logger2.log("DefaultTimeBarV2: onScrubStart ---- " + position);
            }

            @Override
            public void onScrubMove(TimeBar scrubBar, long position) {
                Logger2.log("DefaultTimeBarV2: onScrubMove = " + position);
                // While not playing, dragging previews the target second in the label; during
                // playback the label is left alone here. Dragging on a message other than the one
                // playing pauses the current playback.
                if (durationText != null) {
                    if (entity.status != 4) {
                        int currentSec = (int) position / 1000;
                        if (currentSec <= entity.msgLen) {
                            durationText.setText(currentSec + "\"");
                        }
                    }
                    if (!entity.msgId.equals(chatListener.getPlayingMsgId())) {
                        chatListener.onPause();
                    }
                }
            }

            @Override
            public void onScrubStop(TimeBar scrubBar, long position, boolean canceled) {
                Logger2.log("DefaultTimeBarV2: onScrubStop ---- " + position);
                if (chatListener != null) {
                    // If this message is playing, the bar and the player jump to the dropped
                    // position at once. Otherwise the position is stored as a pending seek under
                    // this msgId before clickVoiceMessage is called for this message, so the
                    // controller already holds it during that call.
                    if (entity.msgId.equals(chatListener.getPlayingMsgId())) {
                        scrubBar.setPosition(position);
                        chatListener.seekTo(position);
                    } else {
                        chatListener.setPendingSeek(entity.msgId, position);
                        chatListener.clickVoiceMessage(entity);
                    }
                }
            }
        });

        // Exactly one of the two buttons is visible: pause while status is 4, play otherwise.
        boolean isPlaying = entity.status == 4;
        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                chatListener.clickVoiceMessage(entity);
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses only when this message is the one the controller is playing, so this
                // button cannot stop a different message.
                if (entity.msgId.equals(chatListener.getPlayingMsgId())) {
                    chatListener.onPause();
                }
            }
        });

        voiceItemView.setTag(entity);
        // Tapping the bubble toggles playback: it pauses if this message is playing, otherwise it
        // asks the controller to play it. If the status is 4 but the msgId is not the playing one,
        // the tap does nothing.
        voiceItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatListener != null) {
                    if (entity.status == 4) {
                        if (entity.msgId.equals(chatListener.getPlayingMsgId())) {
                            chatListener.onPause();
                        }
                    } else {
                        chatListener.clickVoiceMessage(entity);
                    }
                }
            }
        });

        // Round-corner frames get the rounded drawables and other frames get the classic bubbles;
        // in both cases isLeftShow picks the left or right variant.
        if (getFrameHolder() != null && getFrameHolder().isRoundCornerStyle()) {
            voiceItemView.setBackgroundResource(entity.isLeftShow() ? R.drawable.roundrect_corner12_fc20
                    : R.drawable.roundrect_corner12_fc18_10);
        } else {
            voiceItemView.setBackgroundResource(entity.isLeftShow() ? R.drawable.message_bubble_left
                    : R.drawable.message_bubble_right);
        }

    }

    /**
     * Shows the recognized text when present and records its measured width. With empty or null
     * text the view is hidden and the width is reset to 0, so bubble sizing then depends on msgLen
     * alone.
     */
    private void bindRecognizedText(final VoiceMsgEntity entity, ChatDataStore dataStore) {
        if (!TextUtils.isEmpty(entity.recognizedText)) {
            recognizedTextView.setText(entity.recognizedText);
            recognizedTextView.setVisibility(View.VISIBLE);
            recognizedTextView.setTag(entity);
            // Long press uses the data store's item listener; without a store, no long-press
            // listener is set.
            recognizedTextView.setOnLongClickListener(
                    dataStore == null ? null : dataStore.itemLongClickListener);
            // Tapping the text follows the same pause-or-play rule as tapping the bubble.
            recognizedTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatListener != null) {
                        if (entity.status == 4) {
                            if (entity.msgId.equals(chatListener.getPlayingMsgId())) {
                                chatListener.onPause();
                            }
                        } else {
                            chatListener.clickVoiceMessage(entity);
                        }
                    }
                }
            });

            // The edit label is appended only when all of these hold: the message is not shown on
            // the left, it allows fixing, its status is not 5, and a data store exists whose
            // selectable flag is off.
            if (!entity.isLeftShow() && entity.isCanFix() && entity.status != 5 && dataStore != null && !dataStore.selectable) {
                // The trailing space keeps the span end, which is length minus 1, off the last
                // character. For example, 5 characters of text and a 3-character label give 9
                // characters, and the span covers positions 5 to 8, which is the label alone.
                String editButtonText = mActivity.getString(R.string.fix_voice_transfer) + " ";

                SpannableString spannableString = new SpannableString(entity.recognizedText + editButtonText);
                // Both branches build the same span; on API 23 and later it also gets the mSize
                // text size and two extra flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    spannableString.setSpan(new ClickableLinkSpan(editButtonText, mActivity.getResources().getColor(R.color.fc32), new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onClick(String url) {
                            // Status is read at tap time, not at bind time, and statuses 5 and 3
                            // block the edit screen. The entity travels as the "msg" extra, and
                            // the screen is started with request code 18 for its result.
                            if (entity.status != 5 && entity.status != 3) {
                                TrackUtils.reportEvent("voitransfer_correct");
                                Intent intent = new Intent(mActivity, FixVoiceMsgActivity.class);
                                intent.putExtra("msg", entity);
                                mActivity.startActivityForResult(intent, 18);
                            }
                        }
                    }, false, mSize, false), entity.recognizedText.length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    spannableString.setSpan(new ClickableLinkSpan(editButtonText, mActivity.getResources().getColor(R.color.fc32), new ClickableLinkSpan.LinkClickListener() {

                        @Override
                        public void onClick(String url) {
                            if (entity.status != 5 && entity.status != 3) {

                                TrackUtils.reportEvent("voitransfer_correct");
                                Intent intent = new Intent(mActivity, FixVoiceMsgActivity.class);
                                intent.putExtra("msg", entity);
                                mActivity.startActivityForResult(intent, 18);
                            }
                        }
                    }, false), entity.recognizedText.length(), spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                // Replaces the plain text set earlier; requestLayout makes the view measure again
                // for the longer content.
                recognizedTextView.setText(spannableString);
                recognizedTextView.requestLayout();
            }
            // A link movement method is needed for taps to reach the clickable span.
            recognizedTextView.setYZJMovementMethod(YZJTextView.LinkMovement.getInstance());
            recognizedTextView.setDoubleClickCallBack(new YZJTextView.DoubleClickCallBack() {
                @Override
                public void onDoubleClick(View v) {
                    // Reads the entity from the view tag set above. The recognized text, with its
                    // link markup stripped, is passed to notifyChatFragment.
                    VoiceMsgEntity entity = (VoiceMsgEntity) v.getTag();
                    if (TextUtils.isEmpty(entity.recognizedText)) {
                        return;
                    }
                    String content = RichTextLinkHelper.stripLinkMarkup(entity.recognizedText);
                    chatListener.notifyChatFragment(content);
                }
            });

            // Measures the full displayed text, edit label included, as one line with the view's
            // own paint, then adds the 24dp padding.
            measuredTextWidth = (int) recognizedTextView.getPaint().measureText(recognizedTextView.getText().toString()) + textPadding;
        } else {
            recognizedTextView.setVisibility(View.GONE);
            measuredTextWidth = 0;
        }
    }
}
