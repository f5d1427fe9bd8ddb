/*
 * Base chat screen whose input area switches between the soft keyboard and an emoji panel. A
 * global-layout listener works out keyboard height and visibility from changes in the visible
 * window frame. It stores them in keyboardHeight and keyboardVisible and then calls
 * onKeyboardShown or onKeyboardHidden. Showing the keyboard also sizes the emoji container to the
 * keyboard height, so hiding the keyboard from the emoji button can leave the panel in its place,
 * while any other hide closes it. The button icon and the pager fade both follow the container's
 * measured height, which is read after layout.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvenix.android.data.item.TextItem;
import com.melvenix.android.data.item.EmotionItem;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.ui.view.emotion.ItemClickCallback;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.im.recentemoji.RecentEmojiManager;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.utils.StatusBarConfig;

public abstract class ChatSlideUpDownActivity extends BaseSlideUpDownActivity {

    EditText inputEditText;

    ViewGroup exprContainer;

    EmotionPackageViewPager emotionPager;

    ImageView emojiButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        exprContainer = findViewById(R.id.vg_expr_container);
        emotionPager = findViewById(R.id.expr_pager);
        inputEditText = findViewById(R.id.et);
        emojiButton = findViewById(R.id.iv_expr);

        dragLayout.attachPanel(exprContainer);
        emotionPager.setItemClickListener(new ExprItemClickListener());

        // Both callbacks store the height and visibility before calling the hooks, so the hooks
        // read the new state.
        observeKeyboard(this, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardVisible = true;
                onKeyboardShown();
            }
        }, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                keyboardHeight = value;
                keyboardVisible = false;
                onKeyboardHidden();
            }
        });

    }

    /**
     * Last measured keyboard height in pixels. It stays zero until a keyboard change is seen, and
     * showExprPanel fills it with a guess while it is still zero.
     */
    int keyboardHeight;
    boolean keyboardVisible;

    @Override
    public void onBackPressed() {

        // Back first closes an open emoji panel, and only leaves the screen when the panel has no
        // height.
        if (exprContainer.getHeight() > 0) {
            hideExprPanel();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onSlideDismissed() {
        hideInputPanel();
    }

    /**
     * @param keyboardShownCallback  keyboard height will be passed
     */
    private static void observeKeyboard(final Activity activity,
                                        final ValueCallback<Integer> keyboardShownCallback,
                                        final ValueCallback<Integer> keyboardHiddenCallback) {
        final FrameLayout content = activity.findViewById(android.R.id.content);
        final View contentView = content.getChildAt(0);
        // Fires on every layout pass, so each pass compares the visible height with the value
        // stored by the previous pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);
                int vh = r.bottom - r.top;

                // For full-screen activities the frame top is added back, so the status bar area
                // counts toward the visible height.
                if (StatusBarConfig.isFullScreen(activity)) {
                    // 适配全面屏: activity为沉浸式状态
                    vh += r.top;
                }

                int fullHeight = contentView.getHeight();
                // The view's tag holds the visible height from the previous pass; only the first
                // pass falls back to the view's own height.
                if (contentView.getTag() != null
                        && contentView.getTag() instanceof Integer) {
                    fullHeight = ((Integer) contentView.getTag()).intValue();
                }
                contentView.setTag(Integer.valueOf(vh));
                // Example: a visible height of 1100 against a stored 1800 reports shown with 700,
                // and a later 1800 against the stored 1100 reports hidden with 700, so both
                // callbacks receive the keyboard height. Equal heights report nothing.
                if (vh > fullHeight) {
                    keyboardHiddenCallback.onReceiveValue(Math.abs(vh - fullHeight));
                } else if (vh < fullHeight) {
                    keyboardShownCallback.onReceiveValue(Math.abs(vh - fullHeight));
                }
            }
        });

    }

    /**
     * When false, the next keyboard hide keeps the emoji panel open and resets this back to true;
     * onClickExpr clears it just before hiding the keyboard.
     */
    boolean ignoreHide = true;

    protected void onKeyboardShown() {
        updateExprButton();
        // Opening the panel under the keyboard reserves the same height, so a later switch to
        // emojis only changes what fills that space.
        showExprPanel();
    }

    protected void onKeyboardHidden() {
        updateExprButton();
        if (ignoreHide) {
            hideExprPanelIfShown();
        } else {
            ignoreHide = true;
        }
    }


    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    boolean isInputPanelShown() {
        return keyboardVisible || exprContainer.getHeight() > 0;
    }

    void hideInputPanel() {
        hideKeyboard();
        hideExprPanelIfShown();
    }

    void showKeyboard() {
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showExprPanel() {

        if (keyboardHeight > 0) {
            if (inputEditText != null) {
                inputEditText.requestFocus();
            }
            ViewGroup.LayoutParams lp = exprContainer.getLayoutParams();
            lp.height = keyboardHeight;
            exprContainer.setLayoutParams(lp);
            // The new height only shows in getHeight after layout, so the button update is posted
            // instead of run at once.
            exprContainer.post(new Runnable() {
                @Override
                public void run() {
                    updateExprButton();
                }
            });

        } else {
            // 默认至少240dp高
            keyboardHeight = Math.max(ConcernCache.getGuessSoftKBHeight(), 
            		DensityUtils.dip2px(this, 240));
            // With no keyboard seen yet, the height becomes the larger of the cached guess and
            // 240dp (720px at density 3), and the recursive call then sizes the panel with it.
            showExprPanel();
        }

    }

    private void hideExprPanel() {
        ViewGroup.LayoutParams lp = exprContainer.getLayoutParams();
        lp.height = 0;
        exprContainer.setLayoutParams(lp);
        exprContainer.post(new Runnable() {
            @Override
            public void run() {
                updateExprButton();
            }
        });
    }

    private void hideExprPanelIfShown() {
        if (exprContainer.getHeight() > 0) {
            hideExprPanel();
        }
    }

    private void updateExprButton() {
        // The emoji icon is selected and the pager shown only when the panel has height and the
        // keyboard is down; otherwise the normal icon returns and the pager fades out.
        boolean exprsShowing = exprContainer.getHeight() > 0;
        if (keyboardVisible || !exprsShowing) {

            if (emojiButton != null) {
                emojiButton.setImageResource(R.drawable.message_btn_smile_normal);
            }
            hideEmotionPager();

        } else {
            // 表情
            if (emojiButton != null) {
                emojiButton.setImageResource(R.drawable.message_btn_smile_select);
            }
            showEmotionPager();
        }
    }

    public void onClickExpr(View v) {

        // Keyboard up: hide it and mark the coming hide event to keep the panel, which swaps the
        // keyboard for emojis. Panel only: bring the keyboard back. Neither: open the panel at the
        // known or guessed height.
        if (keyboardVisible) {
            hideKeyboard();
            ignoreHide = false;

        } else if (exprContainer.getHeight() > 0) {
            showKeyboard();

        } else {
            showExprPanel();
        }

    }

    private void showEmotionPager() {
        emotionPager.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(emotionPager, "alpha", 0, 1.0f).setDuration(200).start();
    }

    private void hideEmotionPager() {
        // After the fade, alpha goes back to 1 while the view becomes GONE, ready for the next
        // fade-in.
        ObjectAnimator animator = ObjectAnimator.ofFloat(emotionPager, "alpha", 1.0f, 0.0f).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter2() {
            @Override
            public void onAnimationEnd(Animator animation) {
                emotionPager.setAlpha(1.0f);
                emotionPager.setVisibility(View.GONE);
            }
        });

        animator.start();
    }


    class ExprItemClickListener implements ItemClickCallback {

        @Override
        public void onItemClick(View view, int type, int index, EmotionItem item) {

            if (item.getType() != -2) {
                String info = item.getInfo();
                if (info == null) {
                    info = "";
                }
                // Replacing the selection range inserts at the cursor when nothing is selected and
                // overwrites selected text otherwise; a null info inserts nothing.
                inputEditText.getText().replace(inputEditText.getSelectionStart(), inputEditText.getSelectionEnd(), info);

                //表情item入库
                if(item instanceof TextItem) {
                    String sImg = item.getInfo();
                    // Only TextItem emojis are recorded as recent for the current user, on the
                    // computation scheduler, with the result ignored.
                    RecentEmojiManager.getInstance().insertRecentEmoji(Me.get().userId, sImg)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe();
                }
            } else {
                // 删除键
                ActivityUtils.sendKeyEvent(KeyEvent.KEYCODE_DEL);
            }
        }


    }


}
