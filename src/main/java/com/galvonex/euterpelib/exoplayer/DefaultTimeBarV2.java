package com.galvonex.euterpelib.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ui.TimeBar;

/**
 * Seek bar of a voice message, in milliseconds. The user's drag is reported to one scrub
 * listener: start, each move, and stop with the final position.
 */
public class DefaultTimeBarV2 extends SeekBar implements TimeBar {

    private OnScrubListener listener;
    private long position;
    private long duration;

    public DefaultTimeBarV2(Context context) {
        this(context, null);
    }

    public DefaultTimeBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onScrubStart(DefaultTimeBarV2.this, seekBar.getProgress());
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onScrubMove(DefaultTimeBarV2.this, progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onScrubStop(DefaultTimeBarV2.this, seekBar.getProgress(), false);
                }
            }
        });
    }

    public void setListener(OnScrubListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        apply();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        apply();
    }

    // The maximum is set before the progress, so a position set ahead of its duration is kept.
    private void apply() {
        setMax((int) Math.max(duration, 0));
        setProgress((int) Math.min(Math.max(position, 0), Integer.MAX_VALUE));
    }
}
