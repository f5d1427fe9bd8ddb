/*
 * Shows a small popup of up to four action buttons beside a list row and reports which button was
 * tapped. The caller first passes the buttons with setButtons and the click listener with
 * setListener, then calls showPopup, which inflates the layout, binds buttons and dividers, places
 * the window next to a handle view and plays slide-and-fade show animations. A tap records the row
 * position and button index and starts the hide animations; the arrow's fade-out is set to dismiss
 * the window when it ends and then call onBtnClick2 with those values and the app id. Animation
 * sets are built once per instance and reused across shows.
 */
package com.galvonex.todonoticenew.item.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.util.DensityUtils;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.galvonex.resource.todo.ResourceIds;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams.BtnParam;
import com.galvonex.todonoticenew.item.TodoNoticeItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ItemControlPopup {
    private AnimationSet dismissAnim = null;
    /**
     * Arrow fade-out whose end closes the window and reports the tap to the listener.
     */
    private AnimationSet iconHideAnim = null;

    private PopupWindow popupWindow;
    private ImageView arrowIcon = null;

    private LinearLayout contentLayout = null;
    public TextView actionText1;
    public TextView actionText2;
    public TextView actionText3;
    public TextView actionText4;

    public View divider2;
    public View divider3;
    public View divider4;

    /**
     * Index-aligned with the four action TextViews: rebuilt on every showPopup and emptied after a
     * tap.
     */
    private List<TextView> actionViews = new ArrayList<TextView>();
    /**
     * Stays null until setButtons runs, and showPopup and calcPopupWidth read it without a check.
     */
    private List<BtnParam> btnParams = null;

    private AnimationSet contentShowAnim = null;
    private AnimationSet contentHideAnim = null;
    private AnimationSet iconShowAnim = null;

    /**
     * True from showPopup until the first button tap, so extra taps during the 150 ms hide
     * animation are ignored.
     */
    private boolean showing = false;
    private String appid = "";

    private TodoNoticeItemClickListener listener = null;

    public void setListener(TodoNoticeItemClickListener listener) {
        this.listener = listener;
    }

    public void setButtons(List<BtnParam> params) {
        // Copies into a new list, so clearing it after a tap leaves the caller's list untouched;
        // params must not be null, since ArrayList.addAll rejects null.
        btnParams = new ArrayList<BtnParam>();
        btnParams.addAll(params);
    }

    /**
     * Shows the view at actionIndex with the button's text and routes its click, with the row
     * position captured at show time, to onButtonClicked.
     */
    private void bindButton(int actionIndex, final int position, BtnParam data) {
        actionViews.get(actionIndex).setText(data.btnText);
        actionViews.get(actionIndex).setVisibility(View.VISIBLE);

        actionViews.get(actionIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClicked(position, actionIndex);
            }
        });
    }

    /**
     * Written by onButtonClicked and read later by the arrow hide animation's end callback, which
     * is why they are fields rather than locals.
     */
    private int itemPosition = 0;
    private int clickedIndex = 0;

    private void onButtonClicked(int pos, int idx) {
        if (!showing) {
            return;
        }

        // Stored so the animation callback can report the tap after the 150 ms fade.
        itemPosition = pos;
        clickedIndex = idx;

        showing = false;

        if (arrowIcon != null) {
            // Both hide animations start together; the arrow's is the one whose end dismisses the
            // window and notifies the listener.
            arrowIcon.startAnimation(iconHideAnim);
        }

        if (contentLayout != null) {
            contentLayout.startAnimation(contentHideAnim);
        }

        // Empties both lists, so the next showPopup shows no buttons unless setButtons is called
        // again first.
        btnParams.clear();
        actionViews.clear();
    }

    /**
     * handle is the view the popup is placed by, position is the list row handed back on a tap,
     * and appid is handed back unchanged.
     */
    public void showPopup(Activity context, View handle, int position, String appid) {
        this.showing = true;

        this.appid = appid;
        // Builds the animation sets on first use only; later calls reuse them.
        initAnimations();

        View contentView = LayoutInflater.from(context)
                                         .inflate(ResourceIds.LayoutRes.todo_notice_msg_ctrl_dlg, null);

        arrowIcon = (ImageView) contentView.findViewById(ResourceIds.IdRes.iv_item_control_right);
        contentLayout = (LinearLayout) contentView.findViewById(ResourceIds.IdRes.todo_notice_control_content);
        actionText1 = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_todo_notice_ctrl_text1);
        actionText2 = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_todo_notice_ctrl_text2);
        actionText3 = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_todo_notice_ctrl_text3);
        actionText4 = (TextView) contentView.findViewById(ResourceIds.IdRes.tv_todo_notice_ctrl_text4);

        divider2 = contentView.findViewById(ResourceIds.IdRes.v_divide_2);
        divider3 = contentView.findViewById(ResourceIds.IdRes.v_divide_3);
        divider4 = contentView.findViewById(ResourceIds.IdRes.v_divide_4);

        // The order here matches indexes 0 to 3 in bindButton, so button i of btnParams lands in
        // actionText i+1.
        actionViews.clear();
        actionViews.add(actionText1);
        actionViews.add(actionText2);
        actionViews.add(actionText3);
        actionViews.add(actionText4);

        // All entries start hidden; only the ones bound below become visible.
        divider2.setVisibility(View.GONE);
        divider3.setVisibility(View.GONE);
        divider4.setVisibility(View.GONE);

        actionText1.setVisibility(View.GONE);
        actionText2.setVisibility(View.GONE);
        actionText3.setVisibility(View.GONE);
        actionText4.setVisibility(View.GONE);

        // Binds at most four buttons; any beyond the fourth are ignored, and an empty list leaves
        // all four hidden.
        for (int i = 0; i < 4; i++) {
            if (btnParams.size() > i) {
                bindButton(i, position, btnParams.get(i));
            }
        }

        // A divider sits before each button after the first: e.g. three buttons show divider2 and
        // divider3, while divider4 stays hidden.
        if (btnParams.size() > 1) {
            divider2.setVisibility(View.VISIBLE);
        }

        if (btnParams.size() > 2) {
            divider3.setVisibility(View.VISIBLE);
        }

        if (btnParams.size() > 3) {
            divider4.setVisibility(View.VISIBLE);
        }

        // The true last argument makes the window focusable; with outside touch enabled, a tap
        // outside closes it.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(ResourceIds.StyleRes.todo_popwin_anim_style);

        // Returning false lets every touch go on to normal handling instead of being consumed
        // here.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Runs on every dismissal, whether it follows a button tap or an outside tap.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                GloabDialogHelp.getInstance().hideAllDialog();
            }
        });

        // A transparent background is set because a PopupWindow without one may not close on
        // outside touches on older Android versions.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        int[] xy = new int[2];
        // Screen coordinates of the handle, used as the base for placing the popup.
        handle.getLocationOnScreen(xy);

        int width = calcPopupWidth(btnParams, 0);
        // measure(0, 0) passes UNSPECIFIED specs, so the handle reports its wrapped content size
        // rather than its laid-out size.
        handle.measure(0, 0);
        int popupHeight = handle.getMeasuredHeight();
        int popupWidth = handle.getMeasuredWidth();
        // x is the handle's measured width plus half its screen x, pulled left by 8 dp; e.g. width
        // 100 px, screen x 600 and 8 dp = 24 px at density 3 give 100 + 300 - 24 = 376. y sits 8
        // dp above the handle's top.
        int x = popupWidth + xy[0] / 2 - DensityUtils.dip2px(context, 8);
        int y = xy[1] - DensityUtils.dip2px(context, 8);

        // On fold phones a different share of the screen x is used: when isFoldStatus is false,
        // three quarters (100 + 450 - 24 = 526 with the numbers above), otherwise a third (100 +
        // 200 - 24 = 276); integer division drops any remainder.
        if (FoldUIConfigUtils.isFoldPhone(context)) {
            if (!FoldUIConfigUtils.isFoldStatus(context)) {
                x = popupWidth + xy[0] * 3 / 4 - DensityUtils.dip2px(context, 8);
            } else {
                x = popupWidth + xy[0] / 3 - DensityUtils.dip2px(context, 8);
            }
        }

        // NO_GRAVITY is treated like top-left, so x and y are offsets from the top-left corner;
        // the shown window is then handed to the shared helper, whose hideAllDialog runs again on
        // dismiss.
        popupWindow.showAtLocation(handle, Gravity.NO_GRAVITY, x, y);
        GloabDialogHelp.getInstance().setPopupWindow(popupWindow);

        // Made visible before animating so the slide-in is drawn.
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.startAnimation(contentShowAnim);

        arrowIcon.setVisibility(View.GONE);
        arrowIcon.startAnimation(iconShowAnim);
    }

    //根据按钮个数与按钮文字长度估算弹窗宽度
    private int calcPopupWidth(List<BtnParam> btnParams, int popupType) {
        // Looks up a fixed width from the button count, popupType and label lengths: btnText for
        // the leading buttons, and btnDoneText for the last one when popupType is 1. Any
        // combination not listed, including zero or more than three buttons, returns 0. showPopup,
        // the only caller, passes type 0.
        int width = 0;

        // Single button with type 1: a done text of 6 characters gives 270, one of 2 characters
        // gives 110.
        if (btnParams.size() == 1 && popupType == 1) {
            if (btnParams.get(0).btnDoneText.length() == 6) {
                width = 270;
            } else if (btnParams.get(0).btnDoneText.length() == 2) {
                width = 110;
            }
        } else if (btnParams.size() == 1 && popupType == 0) {
            // Single button with type 0 gives 180 whatever the text.
            width = 180;
        } else if (btnParams.size() == 2 && popupType == 1) {
            // Two buttons with type 1: the first label's length (1 to 4) and the second button's
            // done text length (6 or 2) select the width; e.g. a first label of 3 and a done text
            // of 2 give 270.
            if (btnParams.get(0).btnText.length() == 1) {
                if (btnParams.get(1).btnDoneText.length() == 6) {
                    width = 355;
                } else if (btnParams.get(1).btnDoneText.length() == 2) {
                    width = 195;
                }
            } else if (btnParams.get(0).btnText.length() == 2) {
                if (btnParams.get(1).btnDoneText.length() == 6) {
                    width = 385;
                } else if (btnParams.get(1).btnDoneText.length() == 2) {
                    width = 205;
                }
            } else if (btnParams.get(0).btnText.length() == 3) {
                if (btnParams.get(1).btnDoneText.length() == 6) {
                    width = 430;
                } else if (btnParams.get(1).btnDoneText.length() == 2) {
                    width = 270;
                }
            } else if (btnParams.get(0).btnText.length() == 4) {
                if (btnParams.get(1).btnDoneText.length() == 6) {
                    width = 470;
                } else if (btnParams.get(1).btnDoneText.length() == 2) {
                    width = 310;
                }
            }
        } else if (btnParams.size() == 2 && popupType == 0) {
            // Two buttons with type 0: only the first label's length counts; e.g. length 3 gives
            // 360.
            if (btnParams.get(0).btnText.length() == 1) {
                width = 275;
            } else if (btnParams.get(0).btnText.length() == 2) {
                width = 395;
            } else if (btnParams.get(0).btnText.length() == 3) {
                width = 360;
            } else if (btnParams.get(0).btnText.length() == 4) {
                width = 395;
            }
        } else if (btnParams.size() == 3 && popupType == 1) {
            // Three buttons with type 1: both leading label lengths and the last done text length
            // select the width; e.g. 2, 4 and 6 give 590.
            if (btnParams.get(0).btnText.length() == 1) {
                if (btnParams.get(1).btnText.length() == 1) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 425;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 285;
                    }
                } else if (btnParams.get(1).btnText.length() == 2) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 470;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 310;
                    }
                } else if (btnParams.get(1).btnText.length() == 3) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 510;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 350;
                    }
                } else if (btnParams.get(1).btnText.length() == 4) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 550;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 390;
                    }
                }
            } else if (btnParams.get(0).btnText.length() == 2) {
                if (btnParams.get(1).btnText.length() == 1) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 470;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 310;
                    }
                } else if (btnParams.get(1).btnText.length() == 2) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 510;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 350;
                    }
                } else if (btnParams.get(1).btnText.length() == 3) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 550;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 390;
                    }
                } else if (btnParams.get(1).btnText.length() == 4) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 590;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 430;
                    }
                }
            } else if (btnParams.get(0).btnText.length() == 3) {
                if (btnParams.get(1).btnText.length() == 1) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 510;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 350;
                    }
                } else if (btnParams.get(1).btnText.length() == 2) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 550;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 390;
                    }
                } else if (btnParams.get(1).btnText.length() == 3) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 590;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 430;
                    }
                } else if (btnParams.get(1).btnText.length() == 4) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 630;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 470;
                    }
                }
            } else if (btnParams.get(0).btnText.length() == 4) {
                if (btnParams.get(1).btnText.length() == 1) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 550;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 390;
                    }
                } else if (btnParams.get(1).btnText.length() == 2) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 590;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 430;
                    }
                } else if (btnParams.get(1).btnText.length() == 3) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 630;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 470;
                    }
                } else if (btnParams.get(1).btnText.length() == 4) {
                    if (btnParams.get(2).btnDoneText.length() == 6) {
                        width = 670;
                    } else if (btnParams.get(2).btnDoneText.length() == 2) {
                        width = 510;
                    }
                }
            }
        } else if (btnParams.size() == 3 && popupType == 0) {
            // Three buttons with type 0: the two leading label lengths select the width; e.g. 1
            // and 1 give 360, 2 and 4 give 510.
            if (btnParams.get(0).btnText.length() == 1) {
                if (btnParams.get(1).btnText.length() == 1) {
                    width = 360;
                } else if (btnParams.get(1).btnText.length() == 2) {
                    width = 390;
                } else if (btnParams.get(1).btnText.length() == 3) {
                    width = 430;
                } else if (btnParams.get(1).btnText.length() == 4) {
                    width = 470;
                }
            } else if (btnParams.get(0).btnText.length() == 2) {
                if (btnParams.get(1).btnText.length() == 1) {
                    width = 390;
                } else if (btnParams.get(1).btnText.length() == 2) {
                    width = 430;
                } else if (btnParams.get(1).btnText.length() == 3) {
                    width = 470;
                } else if (btnParams.get(1).btnText.length() == 4) {
                    width = 510;
                }
            } else if (btnParams.get(0).btnText.length() == 3) {
                if (btnParams.get(1).btnText.length() == 1) {
                    width = 430;
                } else if (btnParams.get(1).btnText.length() == 2) {
                    width = 470;
                } else if (btnParams.get(1).btnText.length() == 3) {
                    width = 510;
                } else if (btnParams.get(1).btnText.length() == 4) {
                    width = 550;
                }
            } else if (btnParams.get(0).btnText.length() == 4) {
                if (btnParams.get(1).btnText.length() == 1) {
                    width = 470;
                } else if (btnParams.get(1).btnText.length() == 2) {
                    width = 510;
                } else if (btnParams.get(1).btnText.length() == 3) {
                    width = 550;
                } else if (btnParams.get(1).btnText.length() == 4) {
                    width = 590;
                }
            }
        }

        return width;
    }

    /**
     * Creates each animation set only while it is still null, so listeners are attached once and
     * every show reuses the same objects.
     */
    private void initAnimations() {

        if (contentShowAnim == null) {
            // Content show: fades from 0 to 1 while sliding from one own width to the right into
            // place over 150 ms; fill-after keeps the end state.
            contentShowAnim = new AnimationSet(true);

            AlphaAnimation alphaIn = new AlphaAnimation(0, 1);
            TranslateAnimation translate =
                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 1f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0);
            // AnimationSet(true) shares its interpolator with its children, so the set's
            // AccelerateInterpolator also applies to this translation.
            translate.setInterpolator(new AccelerateDecelerateInterpolator());
            contentShowAnim.addAnimation(alphaIn);
            contentShowAnim.addAnimation(translate);
            contentShowAnim.setInterpolator(new AccelerateInterpolator());
            contentShowAnim.setDuration(150);
            contentShowAnim.setFillAfter(true);
            contentShowAnim.setFillEnabled(true);
        }

        if (iconShowAnim == null) {
            // Arrow show is a plain 150 ms fade-in without fill-after.
            iconShowAnim = new AnimationSet(true);
            AlphaAnimation animIn = new AlphaAnimation(0, 1);
            iconShowAnim.addAnimation(animIn);

            iconShowAnim.setInterpolator(new AccelerateInterpolator());
            iconShowAnim.setDuration(150);
        }

        if (contentHideAnim == null) {
            // Content hide mirrors the show: fades from 1 to 0 while sliding one own width to the
            // right; fill-after keeps it hidden until the window closes.
            contentHideAnim = new AnimationSet(true);
            AlphaAnimation animIn = new AlphaAnimation(1, 0);

            TranslateAnimation translate =
                    new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0);

            contentHideAnim.addAnimation(animIn);
            contentHideAnim.addAnimation(translate);
            contentHideAnim.setInterpolator(new AccelerateInterpolator());
            contentHideAnim.setDuration(150);
            contentHideAnim.setFillAfter(true);
            contentHideAnim.setFillEnabled(true);
        }

        if (dismissAnim == null) {
            // Fade-out whose end dismisses the window, guarded by null and isShowing checks.
            dismissAnim = new AnimationSet(true);
            AlphaAnimation alphaOut = new AlphaAnimation(1, 0);
            alphaOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            dismissAnim.addAnimation(alphaOut);

            dismissAnim.setDuration(150);

            dismissAnim.setInterpolator(new AccelerateInterpolator());
        }

        if (iconHideAnim == null) {
            // The listener sits on the inner alpha animation; its end closes the window and then
            // reports the tap, so the listener runs only after the 150 ms fade.
            iconHideAnim = new AnimationSet(true);
            AlphaAnimation animIn = new AlphaAnimation(1, 0);

            animIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismissal comes before the callback, so the listener runs with the popup
                    // already closed.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    // 通知监听者点击了按钮
                    if (listener != null) {
                        // itemPosition, clickedIndex and appid are read at this moment, so they
                        // hold the values from the latest tap and the latest showPopup call.
                        listener.onBtnClick2(itemPosition, clickedIndex, appid);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            iconHideAnim.addAnimation(animIn);
            iconHideAnim.setDuration(150);
            iconHideAnim.setInterpolator(new AccelerateInterpolator());
        }

    }

}
