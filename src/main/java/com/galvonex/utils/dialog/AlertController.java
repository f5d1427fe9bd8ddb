/*
 * Holds a dialog's content settings and builds its whole view tree in code. AlertParams.a copies
 * what a builder collected into a controller; then installContent builds the title row, scrolling
 * message, custom view, list and button panel into one root and sets it on the window. Setters
 * called before installContent only store values. Afterwards, the title, message and icon setters
 * also update the built views, while views, buttons or a list set later take effect only on the
 * next installContent. All three buttons share two arrays indexed through slot.
 */
package com.galvonex.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Builds the content of a {@link HookAlertDialog} on tablets (and of a COUIAlertDialog, through
 * its COUIAlertController): title (or custom title) with icon,
 * message, custom view, list and the three buttons, set into the dialog's window by
 * {@link #installContent()}.
 */
public class AlertController {
    /** With this hint the button panel stands beside the content instead of below it. */
    static final int LAYOUT_HINT_SIDE = 1;

    private final Context mContext;
    /**
     * Passed to button and list listeners, and dismissed after each button click.
     */
    private final DialogInterface mDialog;
    private final Window mWindow;

    private CharSequence mTitle;
    private View mCustomTitleView;
    private CharSequence mMessage;
    private View mView;
    /**
     * Zero means no layout. Each setView variant leaves only one of mView and this id set.
     */
    private int mViewLayoutResId;
    /**
     * True only after the five-argument setView; only then is the custom view padded.
     */
    private boolean mViewSpacingSpecified;
    private int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
    private int mIconId;
    private Drawable mIcon;
    /**
     * Compared with LAYOUT_HINT_SIDE. Any other value, the default 0 included, puts the buttons
     * below the content.
     */
    private int mButtonPanelLayoutHint;

    /**
     * Indexed by slot: 0 positive, 1 negative, 2 neutral. A null entry means that button was never
     * set.
     */
    private final ButtonSpec[] mButtonSpecs = new ButtonSpec[3];
    /**
     * Filled by installContent, so getButton returns null before then, and also for a button that
     * has neither text nor icon.
     */
    private final Button[] mButtons = new Button[3];
    private ListView mListView;
    /**
     * -1 means no item is preselected; createListView copies the builder's value here.
     */
    private int mCheckedItem = -1;
    /**
     * Built by installContent; until then the key methods return false.
     */
    private ScrollView mScrollView;
    /**
     * These three views are null until installContent builds them, which is why the setters check
     * before touching them.
     */
    private TextView mTitleView;
    private TextView mMessageView;
    private ImageView mIconView;

    /**
     * What setButton records for one button until installContent turns it into a real Button.
     */
    private static class ButtonSpec {
        CharSequence text;
        DialogInterface.OnClickListener listener;
        Message message;
        Drawable icon;
    }

    public AlertController(Context context, DialogInterface dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
    }

    /**
     * Maps DialogInterface's button constants to array indexes, for example BUTTON_NEGATIVE to 1.
     * Any other value throws, so setButton and getButton reject unknown ids.
     */
    private static int slot(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return 0;
            case DialogInterface.BUTTON_NEGATIVE:
                return 1;
            case DialogInterface.BUTTON_NEUTRAL:
                return 2;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Used only if set before installContent; it then replaces the built title row, icon included.
     */
    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
            // An empty message hides only the text view. The surrounding ScrollView's visibility
            // is set once, in installContent.
            mMessageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Clears the view object and any spacing so that only the layout id is used. installContent
     * inflates it with no parent.
     */
    public void setView(int layoutResId) {
        mView = null;
        mViewLayoutResId = layoutResId;
        mViewSpacingSpecified = false;
    }

    public void setView(View view) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = false;
    }

    public void setView(View view, int left, int top, int right, int bottom) {
        mView = view;
        mViewLayoutResId = 0;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = left;
        mViewSpacingTop = top;
        mViewSpacingRight = right;
        mViewSpacingBottom = bottom;
    }

    public void setButtonPanelLayoutHint(int layoutHint) {
        mButtonPanelLayoutHint = layoutHint;
    }

    /**
     * A click sends a copy of {@code msg} when one is given, otherwise calls {@code listener}; the
     * dialog is dismissed afterwards either way.
     */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener,
                   Message msg, Drawable icon) {
        // A new spec replaces any earlier one for the same button. A spec with no text and no icon
        // is still stored, but installContent skips it.
        ButtonSpec spec = new ButtonSpec();
        spec.text = text;
        spec.listener = listener;
        spec.message = msg;
        spec.icon = icon;
        mButtonSpecs[slot(whichButton)] = spec;
    }

    public void setIcon(int resId) {
        // Clears the drawable so that only one icon source is left; a resId of 0 hides the icon
        // view.
        mIcon = null;
        mIconId = resId;
        if (mIconView != null) {
            mIconView.setImageResource(resId);
            mIconView.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setIcon(Drawable icon) {
        // Clears the resource id; a null drawable hides the icon view.
        mIcon = icon;
        mIconId = 0;
        if (mIconView != null) {
            mIconView.setImageDrawable(icon);
            mIconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);
        }
    }

    public Button getButton(int whichButton) {
        return mButtons[slot(whichButton)];
    }

    public ListView getListView() {
        return mListView;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Lets the message ScrollView use key events, such as arrow keys to scroll; false before
        // installContent.
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mScrollView != null && mScrollView.executeKeyEvent(event);
    }

    /**
     * Builds a fresh tree on each call. Views the controller keeps (custom title, custom view,
     * list) are detached from any earlier parent first, because a view can have only one parent.
     */
    public void installContent() {
        // 16 dp in pixels: density 2.0 gives 32 px, and 1.5 gives 24 px.
        int pad = Math.round(16 * mContext.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);

        if (mCustomTitleView != null) {
            detach(mCustomTitleView);
            content.addView(mCustomTitleView);
        } else {
            LinearLayout titleRow = new LinearLayout(mContext);
            titleRow.setPadding(pad, pad, pad, 0);
            mIconView = new ImageView(mContext);
            if (mIcon != null) {
                mIconView.setImageDrawable(mIcon);
            } else if (mIconId != 0) {
                mIconView.setImageResource(mIconId);
            }
            // Shown when a drawable or an id is set; if both were somehow set, the drawable is the
            // one applied.
            mIconView.setVisibility(mIcon != null || mIconId != 0 ? View.VISIBLE : View.GONE);
            titleRow.addView(mIconView);
            mTitleView = new TextView(mContext);
            mTitleView.setText(mTitle);
            mTitleView.setTextSize(18);
            titleRow.addView(mTitleView);
            // An empty title hides the whole row, so an icon without a title is not shown.
            titleRow.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            content.addView(titleRow);
        }

        mScrollView = new ScrollView(mContext);
        mMessageView = new TextView(mContext);
        mMessageView.setPadding(pad, pad, pad, pad);
        mScrollView.addView(mMessageView);
        // Routes the text and the text view's visibility through the same path that later
        // setMessage calls use.
        setMessage(mMessage);
        // Hidden for an empty message, so an empty message leaves no padded gap.
        mScrollView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);
        content.addView(mScrollView);

        // A view object wins over a layout id.
        View custom = mView != null ? mView
                : mViewLayoutResId != 0 ? View.inflate(mContext, mViewLayoutResId, null) : null;
        if (custom != null) {
            detach(custom);
            FrameLayout frame = new FrameLayout(mContext);
            if (mViewSpacingSpecified) {
                frame.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
            frame.addView(custom);
            content.addView(frame);
        }

        if (mListView != null) {
            detach(mListView);
            // Checks and scrolls to the preselected item again; -1 skips this.
            if (mCheckedItem > -1) {
                mListView.setItemChecked(mCheckedItem, true);
                mListView.setSelection(mCheckedItem);
            }
            // Zero height with weight 1 lets the list take the height the other children leave.
            content.addView(mListView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }

        LinearLayout buttonPanel = new LinearLayout(mContext);
        // The side hint turns the panel vertical so the buttons stack beside the content.
        boolean side = mButtonPanelLayoutHint == LAYOUT_HINT_SIDE;
        buttonPanel.setOrientation(side ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // Neutral, negative, positive: the positive button ends the row.
        final int[] order = {DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE};
        boolean anyButton = false;
        for (final int which : order) {
            final ButtonSpec spec = mButtonSpecs[slot(which)];
            // A button with neither text nor icon is not built, so getButton returns null for it.
            if (spec == null || (TextUtils.isEmpty(spec.text) && spec.icon == null)) {
                continue;
            }
            Button button = new Button(mContext);
            button.setText(spec.text);
            if (spec.icon != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(spec.icon, null, null, null);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (spec.message != null) {
                        // The stored message is copied because a sent Message is recycled after
                        // handling; sending the copy keeps the original usable for later clicks.
                        Message.obtain(spec.message).sendToTarget();
                    } else if (spec.listener != null) {
                        spec.listener.onClick(mDialog, which);
                    }
                    // Dismisses after every click, even when neither a message nor a listener was
                    // given.
                    mDialog.dismiss();
                }
            });
            // Replaces any Button built by an earlier installContent.
            mButtons[slot(which)] = button;
            buttonPanel.addView(button);
            anyButton = true;
        }
        // With no buttons the panel is hidden, so it leaves no empty strip.
        buttonPanel.setVisibility(anyButton ? View.VISIBLE : View.GONE);

        LinearLayout root = new LinearLayout(mContext);
        // With the side hint, the content takes the width the buttons leave (width 0, weight 1)
        // and the buttons sit to its right. Otherwise the content spans the full width above a
        // horizontal button row.
        root.setOrientation(side ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(
                side ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                side ? 1f : 0f));
        root.addView(buttonPanel);
        mWindow.setContentView(root);
    }

    /**
     * addView throws if the child still has a parent, so reused views are removed from their old
     * parent first.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * What a {@link HookAlertDialog.Builder} collects on tablets; {@link #a(AlertController)}
     * hands it to the controller of the dialog it creates.
     */
    public static class AlertParams {
        public final Context mContext;
        public int mIconId;
        public Drawable mIcon;
        public CharSequence mTitle;
        public View mCustomTitleView;
        public CharSequence mMessage;
        public CharSequence mPositiveButtonText;
        public Drawable mPositiveButtonIcon;
        public DialogInterface.OnClickListener mPositiveButtonListener;
        public CharSequence mNegativeButtonText;
        public Drawable mNegativeButtonIcon;
        public DialogInterface.OnClickListener mNegativeButtonListener;
        public CharSequence mNeutralButtonText;
        public Drawable mNeutralButtonIcon;
        public DialogInterface.OnClickListener mNeutralButtonListener;
        public boolean mCancelable = true;
        public DialogInterface.OnCancelListener mOnCancelListener;
        public DialogInterface.OnDismissListener mOnDismissListener;
        public DialogInterface.OnKeyListener mOnKeyListener;
        public CharSequence[] mItems;
        public ListAdapter mAdapter;
        public DialogInterface.OnClickListener mOnClickListener;
        public View mView;
        public int mViewLayoutResId;
        public int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
        public boolean mViewSpacingSpecified;
        public boolean[] mCheckedItems;
        public boolean mIsMultiChoice;
        public boolean mIsSingleChoice;
        /**
         * -1 means no item is preselected.
         */
        public int mCheckedItem = -1;
        public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        public Cursor mCursor;
        public String mLabelColumn;
        public String mIsCheckedColumn;
        public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
        public boolean mForceInverseBackground;
        public boolean mRecycleOnMeasure = true;

        public AlertParams(Context context) {
            mContext = context;
        }

        /** Applies these parameters to {@code controller}. */
        public void a(AlertController controller) {
            // A custom title replaces the title and icon, so those are not applied when it is set.
            if (mCustomTitleView != null) {
                controller.setCustomTitle(mCustomTitleView);
            } else {
                if (mTitle != null) {
                    controller.setTitle(mTitle);
                }
                if (mIcon != null) {
                    controller.setIcon(mIcon);
                }
                // Applied after the drawable, so when both are set the id wins; setIcon(int) also
                // clears the drawable.
                if (mIconId != 0) {
                    controller.setIcon(mIconId);
                }
            }
            if (mMessage != null) {
                controller.setMessage(mMessage);
            }
            // A button is set when it has text or an icon; a null listener means a click only
            // dismisses.
            if (mPositiveButtonText != null || mPositiveButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText,
                        mPositiveButtonListener, null, mPositiveButtonIcon);
            }
            if (mNegativeButtonText != null || mNegativeButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText,
                        mNegativeButtonListener, null, mNegativeButtonIcon);
            }
            if (mNeutralButtonText != null || mNeutralButtonIcon != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText,
                        mNeutralButtonListener, null, mNeutralButtonIcon);
            }
            // Any one of items, cursor or adapter makes a list.
            if (mItems != null || mCursor != null || mAdapter != null) {
                createListView(controller);
            }
            // A view object wins over a layout id, matching installContent's order.
            if (mView != null) {
                if (mViewSpacingSpecified) {
                    controller.setView(mView, mViewSpacingLeft, mViewSpacingTop,
                            mViewSpacingRight, mViewSpacingBottom);
                } else {
                    controller.setView(mView);
                }
            } else if (mViewLayoutResId != 0) {
                controller.setView(mViewLayoutResId);
            }
        }

        /**
         * Builds the list now, not in installContent, and hands the list and the preselected
         * position to the controller.
         */
        private void createListView(final AlertController controller) {
            final ListView listView = new ListView(mContext);
            ListAdapter adapter;
            int row = mIsMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                    : mIsSingleChoice ? android.R.layout.simple_list_item_single_choice
                    : android.R.layout.simple_list_item_1;
            // An explicit adapter wins over a cursor, and either wins over items. The items branch
            // runs only when both are null, and a(...) calls this only when items are then set.
            if (mCursor != null && mAdapter == null) {
                adapter = new SimpleCursorAdapter(mContext, row, mCursor,
                        new String[]{mLabelColumn}, new int[]{android.R.id.text1}, 0);
            } else if (mAdapter != null) {
                adapter = mAdapter;
            } else {
                adapter = new ArrayAdapter<>(mContext, row, android.R.id.text1, mItems);
            }
            if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // ListView has already toggled the item before onItemClick runs, so this
                        // reads the new state.
                        boolean checked = listView.isItemChecked(position);
                        // Mirrors the new state into the caller's array, skipping positions past
                        // its end.
                        if (mCheckedItems != null && position < mCheckedItems.length) {
                            mCheckedItems[position] = checked;
                        }
                        if (mOnCheckboxClickListener != null) {
                            mOnCheckboxClickListener.onClick(controller.mDialog, position, checked);
                        }
                    }
                });
            } else {
                if (mIsSingleChoice) {
                    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnClickListener != null) {
                            mOnClickListener.onClick(controller.mDialog, position);
                        }
                        // A single-choice list stays open so the choice can be confirmed.
                        if (!mIsSingleChoice) {
                            // Any other click ends the dialog; a plain list acts as a one-tap
                            // menu.
                            controller.mDialog.dismiss();
                        }
                    }
                });
            }
            if (mOnItemSelectedListener != null) {
                listView.setOnItemSelectedListener(mOnItemSelectedListener);
            }
            listView.setAdapter(adapter);
            controller.mCheckedItem = mCheckedItem;
            controller.mListView = listView;
            // Initial checks come from the array when one is given; otherwise from the cursor
            // column, where 1 means checked.
            if (mIsMultiChoice && mCheckedItems != null) {
                for (int i = 0; i < mCheckedItems.length; i++) {
                    listView.setItemChecked(i, mCheckedItems[i]);
                }
            } else if (mIsMultiChoice && mCursor != null && mIsCheckedColumn != null) {
                int column = mCursor.getColumnIndexOrThrow(mIsCheckedColumn);
                // moveToPosition returns false past the last row, which ends the loop; the cursor
                // is left off its rows.
                for (int i = 0; mCursor.moveToPosition(i); i++) {
                    listView.setItemChecked(i, mCursor.getInt(column) == 1);
                }
            }
        }
    }
}
