/*
 * Draws a 3 by 3 dot grid and turns one touch stroke into an ordered list of cells. Touch events
 * pass through trackTo, which hit-tests the point and hands each new cell to addCell. addCell also
 * inserts a skipped middle dot and notifies the listener. The pattern list and the drawn matrix
 * are kept in step, and onDraw paints both, plus a tail to the finger while a stroke is in
 * progress.
 */
package com.melvenix.android.unlockgesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3 by 3 grid on which a gesture password is drawn. A stroke joins the dots it passes over, in
 * order; the listener hears when it starts, grows and ends. The display mode colours the drawing as
 * correct or wrong.
 */
public class LockPatternView extends View {

    /** How a drawn pattern is shown. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /** One dot of the grid. Cells are shared, so equal positions are the same object. */
    public static final class Cell {
        /**
         * All nine cells are made once here, so of returns the same instance for a position and
         * cells can be compared by identity. A row or column outside 0 to 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cells in the order drawn. The capacity is nine because trackTo only adds cells whose drawn
     * flag is still clear.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    /**
     * drawn[row][column] marks the cells in pattern. It is what stops a dot from being added
     * twice, and what onDraw uses to enlarge and colour dots.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean tactileFeedback;
    /**
     * True from a down event until up or cancel; move events are ignored while it is false.
     */
    private boolean inProgress;
    /**
     * Last finger position, or -1 after a stroke ends; onDraw treats -1 as no tail.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public List<Cell> getPattern() {
        // A read-only view over the live list, so it changes with the next stroke; listeners get
        // copies instead.
        return Collections.unmodifiableList(pattern);
    }

    /** Shows the given pattern in the given mode. */
    public void setPattern(DisplayMode mode, List<Cell> cells) {
        // Replaces the current drawing. Cells are added as given, without the middle-dot insertion
        // that a stroke gets.
        resetPattern();
        for (Cell cell : cells) {
            pattern.add(cell);
            drawn[cell.getRow()][cell.getColumn()] = true;
        }
        setDisplayMode(mode);
    }

    /** Clears the drawing and shows the empty grid. */
    public void clearDisplay() {
        resetPattern();
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : drawn) {
            java.util.Arrays.fill(row, false);
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The dot under the point, within its hit radius, or null. */
    private Cell hitCell(float x, float y) {
        // The hit radius is 35% of the smaller cell side. In a 300 px square view without padding,
        // cells are 100 px and the radius is 35 px, so hit circles never overlap and at most one
        // cell matches.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // A stroke from one dot over the middle of a straight line also takes the dot between.
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Both offsets must be 0 or ±2 for a dot to lie halfway between. From (0,0) to (0,2)
            // the middle is (0,1), and from (0,0) to (2,2) it is (1,1); a jump such as (0,0) to
            // (1,2) has no middle.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                // A middle dot that is already drawn is passed over, not added again.
                if (!drawn[middle.getRow()][middle.getColumn()]) {
                    drawn[middle.getRow()][middle.getColumn()] = true;
                    pattern.add(middle);
                }
            }
        }
        // The middle dot goes in before the target, so the order matches the stroke's path.
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            // Listeners get a copy, so later strokes cannot change a list they kept.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views while input is off.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke always starts empty and in Correct mode, wiping any wrong result
                // still on show.
                resetPattern();
                displayMode = DisplayMode.Correct;
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // Tracking the down point lets a stroke start on a dot.
                trackTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    trackTo(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    trackTo(x, y);
                    inProgress = false;
                    touchX = -1;
                    touchY = -1;
                    invalidate();
                    if (listener != null) {
                        // A stroke that touched no dot reports cleared rather than detected.
                        if (pattern.isEmpty()) {
                            listener.onPatternCleared();
                        } else {
                            listener.onPatternDetected(new ArrayList<>(pattern));
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is thrown away and reported as cleared, never as detected.
                inProgress = false;
                resetPattern();
                invalidate();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void trackTo(float x, float y) {
        Cell cell = hitCell(x, y);
        if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
            addCell(cell);
        }
        touchX = x;
        touchY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = Math.min(cellWidth(), cellHeight());
        // Only Wrong changes the colour; Correct and Animate are drawn alike.
        int color = displayMode == DisplayMode.Wrong ? Color.rgb(0xE0, 0x40, 0x40) : Color.rgb(0x30, 0x80, 0xF0);
        pathPaint.setColor(color);
        pathPaint.setStrokeWidth(unit * 0.06f);
        if (!pattern.isEmpty()) {
            Path path = new Path();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float cx = centerX(cell.getColumn());
                float cy = centerY(cell.getRow());
                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            // The tail to the finger is drawn only mid-stroke, since up resets touchX and both up
            // and cancel clear inProgress.
            if (inProgress && touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(drawn[row][column] ? color : Color.LTGRAY);
                // Drawn dots are larger, with a radius of 0.16 of the unit against 0.1: 16 px
                // against 10 px for 100 px cells.
                canvas.drawCircle(centerX(column), centerY(row), unit * (drawn[row][column] ? 0.16f : 0.1f), dotPaint);
            }
        }
    }
}
