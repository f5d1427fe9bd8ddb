/*
 * Draws one vertical bar per frame gain, with column x showing frame offset + x, so frames and
 * pixels are the same unit throughout. The owner sets the span, offset and playback position
 * through setParameters and setPlayback, and the view does no scrolling of its own. Drags and
 * flings go to the listener, and every draw ends with onWaveformMeasured. The conversion helpers
 * turn seconds and milliseconds into frame-pixels and back, using the sound file's rate and frame
 * size.
 */
package com.melvenix.android.recordediter.ringdroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Draws the loudness of a {@link SoundFile}, one frame a pixel, scrolled by an offset, with the
 * chosen span (between start and end) and the playback position marked. Touches are handed to
 * the {@link WaveformListener}, which moves the offset.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void onWaveformDragStart(float x);

        void onWaveformDrag(float x);

        void onWaveformDragEnd();

        void onWaveformFling(float x);

        void onWaveformMeasured();
    }

    private final Paint mGridPaint = new Paint();
    private final Paint mSelectedPaint = new Paint();
    private final Paint mUnselectedPaint = new Paint();
    private final Paint mPlaybackPaint = new Paint();

    private SoundFile mSoundFile;
    private WaveformListener mListener;
    private final GestureDetector mGestureDetector;
    private int mZoomLevel;
    private float mDensity = 1.0f;
    private int mSampleRate;
    private int mSamplesPerFrame;
    private int mOffset;
    private int mSelectionStart;
    private int mSelectionEnd;
    /**
     * -1 means no playback line is drawn.
     */
    private int mPlaybackPos = -1;
    private boolean mEdit;
    private boolean mInitialized;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mGridPaint.setColor(Color.rgb(0xE0, 0xE3, 0xE8));
        mSelectedPaint.setColor(Color.rgb(0x3C, 0x8C, 0xF0));
        mUnselectedPaint.setColor(Color.rgb(0xA8, 0xB0, 0xBC));
        mPlaybackPaint.setColor(Color.rgb(0xF0, 0x50, 0x3C));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null) {
                    mListener.onWaveformFling(vx);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    /** In edit mode the span between the markers is drawn apart from the rest. */
    public void setEdit(boolean edit) {
        mEdit = edit;
        invalidate();
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        // The conversion helpers read this rate and frame size; before this call both are 0.
        mSampleRate = soundFile.getSampleRate();
        mSamplesPerFrame = soundFile.getSamplesPerFrame();
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setDensity(float density) {
        mDensity = density;
        mPlaybackPaint.setStrokeWidth(density);
    }

    /** Only level 0 (one frame a pixel) is drawn. */
    public void setZoomLevel(int zoomLevel) {
        mZoomLevel = Math.max(0, zoomLevel);
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public int maxPos() {
        // Number of frames, the upper bound of the offset space; 0 when there is no file.
        return mSoundFile == null ? 0 : mSoundFile.getNumFrames();
    }

    public int secondsToFrames(double seconds) {
        // Rounds to the nearest frame: 1 second at 44100 Hz is 44100/1024 = 43.07, so 43 frames.
        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    public int secondsToPixels(double seconds) {
        // Frames and pixels coincide, so this is the same number.
        return secondsToFrames(seconds);
    }

    public double pixelsToSeconds(int pixels) {
        return mSampleRate == 0 ? 0 : (pixels * (double) mSamplesPerFrame) / mSampleRate;
    }

    public int millisecsToPixels(int msecs) {
        // 500 ms at 44100 Hz gives 21.53, which rounds to 22 pixels.
        return (int) ((msecs * 1.0 * mSampleRate) / (1000.0 * mSamplesPerFrame) + 0.5);
    }

    public int pixelsToMillisecs(int pixels) {
        // The inverse: 22 pixels at 44100 Hz give 510.8, which rounds to 511 ms; a zero rate gives
        // 0.
        return mSampleRate == 0 ? 0 : (int) (pixels * (1000.0 * mSamplesPerFrame) / mSampleRate + 0.5);
    }

    public static String formatSeconds(double seconds) {
        return String.format(Locale.US, "%.2f", seconds);
    }

    public void setParameters(int start, int end, int offset) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports a fling, the up event that ended it is consumed here, so
        // onWaveformDragEnd is not called for it.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (mListener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // View coordinates, unlike the raw screen x that MarkerView reports.
                mListener.onWaveformDragStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.onWaveformDrag(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.onWaveformDragEnd();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int center = height / 2;
        canvas.drawLine(0, center, width, center, mGridPaint);
        if (mSoundFile != null) {
            int[] gains = mSoundFile.getFrameGains();
            // Gains reach at most 181, so dividing by 182 keeps the loudest frame just inside half
            // the height.
            float scale = (height / 2f) / 182f;
            for (int x = 0; x < width; x++) {
                int frame = mOffset + x;
                if (frame < 0 || frame >= gains.length) {
                    continue;
                }
                // Outside edit mode every bar is drawn as selected; in edit mode only frames from
                // start up to, but not including, end are.
                boolean selected = !mEdit || (frame >= mSelectionStart && frame < mSelectionEnd);
                // At least one pixel tall, so silent frames still show a bar.
                float h = Math.max(1f, gains[frame] * scale);
                canvas.drawLine(x, center - h, x, center + h, selected ? mSelectedPaint : mUnselectedPaint);
            }
            if (mPlaybackPos >= 0) {
                // Converts the playback frame to a column, which may fall outside the view and is
                // then clipped.
                int x = mPlaybackPos - mOffset;
                canvas.drawLine(x, 0, x, height, mPlaybackPaint);
            }
        }
        if (mListener != null) {
            // Called on every draw, so the listener hears of it again after each invalidate.
            mListener.onWaveformMeasured();
        }
    }
}
