/*
 * Builds and places a full-screen, transparent popup that is shown when a chat message is
 * long-pressed: a grid of share or action items, rows of quick emoji reactions, and an expandable
 * full emoji list. The constructor inflates the layout, hides every section, sizes the root and
 * the action grid by the style value (0, 1 or anything else) and by the folded state, and works
 * out how many rows the grid needs. showPopup reads the touch point stored on the message content
 * view, decides whether the panel fits above it, shows the sections for that style and side, and
 * opens the window. The expand toggle and the emoji taps all work on the same shared views and on
 * the message passed in.
 */
package com.melvenix.android.dailog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.ChatEventListener;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.utils.EmojiAliasTable;

import java.util.List;

public class MsgLongClickPopup {
    private Activity activity;
    private ChatFragment chatFragment;
    private int style;
    private View anchorView;
    private PopupWindow popupWindow;
    private View popupView;
    private ViewGroup rootLayout;
    private SimpleGridView itemGrid;
    private SimpleGridView upExprGrid;
    private View messageContentView;

    private Point anchorPoint;

    private SimpleGridView downExprGrid;

    private RecMessageItem message;
    private int rowCount;

    private View divider1;
    private View divider2;
    private RecyclerView exprRecycler;
    /**
     * The gap in pixels between the touch point and the panel edge. It is static and is recomputed
     * by each construction.
     */
    private static int popupOffsetPx;
    /**
     * Holds the six keys the quick-emoji grids draw. It is static and replaced on each
     * construction, so every grid adapter reads the set from the most recent instance.
     */
    private static String[] quickExprKeys;

    public MsgLongClickPopup(Activity activity, ChatFragment chatFragment, int style, View anchorView, RecMessageItem message, List<ShareOtherDialog.ShareOtherItem> shareItems) {
        this.activity = activity;
        this.chatFragment = chatFragment;
        this.style = style;
        this.anchorView = anchorView;
        this.message = message;

        // The sixth slot starts as null and is filled just below by style.
        quickExprKeys = new String[] {
                activity.getResources().getString(R.string.oppo_43_meiwenti),
                activity.getResources().getString(R.string.oppo_115_zan),
                activity.getResources().getString(R.string.oppo_109_jia1),
                activity.getResources().getString(R.string.oppo_111_bixin),
                activity.getResources().getString(R.string.oppo_90_paishou),
                null};


        // Style 2 gets a sixth emoji. Every other style gets the "_expand_" sentinel, which
        // QuickExprGridAdapter draws as the expand toggle instead of an emoji.
        if (MsgLongClickPopup.this.style == 2) {
            quickExprKeys[5] = activity.getResources().getString(R.string.oppo_61_jiayou);
        } else {
            quickExprKeys[5] = "_expand_";
        }


        popupOffsetPx = dpToPx(activity, 16);
        // The window is match-parent in both directions, so the visible panel is placed inside it
        // later through margins or a translation, not through the window position.
        this.popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_chat_msg_long_click,
                null, false);

        this.popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Any tap that reaches the full-screen backdrop dismisses the popup.
        this.popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // The transparent background lets outside touches dismiss the window. With clipping
        // disabled the window may cover the system bars, which lets the raw touch coordinates be
        // used directly for placement.
        this.popupWindow.setBackgroundDrawable(this.activity.getResources().getDrawable(R.color.transparent));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setClippingEnabled(false);

        rootLayout = (ViewGroup) this.popupView.findViewById(R.id.actual_root);
        itemGrid = (SimpleGridView) this.popupView.findViewById(R.id.grid);

        upExprGrid = this.popupView.<SimpleGridView>findViewById(R.id.sgv_fix_top_exprs_up);
        downExprGrid = this.popupView.<SimpleGridView>findViewById(R.id.sgv_fix_top_exprs_down);

        divider1 = this.popupView.findViewById(R.id.divider1);
        divider2 = this.popupView.findViewById(R.id.divider2);
        exprRecycler = (RecyclerView) this.popupView.findViewById(R.id.rview_expr);

        // Every section starts hidden; showPopup reveals only the ones for the chosen style and
        // side.
        itemGrid.setVisibility(View.GONE);
        upExprGrid.setVisibility(View.GONE);
        downExprGrid.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);

        exprRecycler.setVisibility(View.GONE);

        exprRecycler.setHasFixedSize(true);
        // The folded state uses 5 columns and every other state uses 6. The same rule is repeated
        // below for the action grid and for the quick rows.
        if(FoldUIConfigUtils.isFoldPhone(this.activity) && FoldUIConfigUtils.isFoldStatus(this.activity)){
            exprRecycler.setLayoutManager(new GridLayoutManager(this.activity, 5));
        }else{
            exprRecycler.setLayoutManager(new GridLayoutManager(this.activity, 6));
        }
        exprRecycler.setAdapter(new QuickExprRecyclerAdapter());

        DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
        // Screen width in dp, used to cap the grid and root widths.
        int screenWidthDp = (int) (dm.widthPixels / dm.density);

        // A null share list counts as empty; the grid adapter then reports zero cells and never
        // reads the list.
        int itemCount = shareItems == null ? 0 : shareItems.size();
        int numColumn = 0;

        // Style 0 wraps the root around the grid and caps the columns at the item count. For
        // example, 3 items unfolded give 3 columns and a width of min(162, screenWidthDp - 32) dp.
        if (this.style == 0) {
            if(FoldUIConfigUtils.isFoldPhone(this.activity) && FoldUIConfigUtils.isFoldStatus(this.activity)){
                numColumn = Math.min(5, itemCount);
            }else {
                numColumn = Math.min(6, itemCount);
            }
            ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.setLayoutParams(lp);

            // 54dp per column, at most the screen width less 32dp
            int itemGridWidth = Math.min(54 * numColumn, screenWidthDp - 16 - 16);
            lp = itemGrid.getLayoutParams();
            lp.width = dpToPx(this.activity, itemGridWidth);
            itemGrid.setLayoutParams(lp);

        } else if (this.style == 1) {
            if(FoldUIConfigUtils.isFoldPhone(this.activity) && FoldUIConfigUtils.isFoldStatus(this.activity)){
                numColumn = 5;
            }else {
                numColumn = 6;
            }
            if (screenWidthDp > 450) {
                ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
                lp.width = dpToPx(this.activity, 450);
                rootLayout.setLayoutParams(lp);
            }
        } else {
            if (screenWidthDp > 450) {
                ViewGroup.LayoutParams lp = rootLayout.getLayoutParams();
                lp.width = dpToPx(this.activity, 450);
                rootLayout.setLayoutParams(lp);
            }
        }

        // The message view stores the raw down-touch coordinates as a tag. Without them
        // anchorPoint stays null and showPopup shows nothing.
        messageContentView = anchorView.findViewById(R.id.message_content);
        if (messageContentView != null) {
            anchorPoint = (Point) messageContentView.getTag(R.id.tag_action_down_raw_xy);
        }

        // Ceiling division: 8 items in 6 columns give 1 full row plus 1 partial row, so 2 rows.
        // The zero check avoids dividing by zero.
        if (numColumn == 0) {
            rowCount = 0;
        } else {
            int filledLineCount = itemCount / numColumn;
            int restLineCount = itemCount % numColumn;
            rowCount = filledLineCount + (restLineCount == 0 ? 0 : 1);
        }

        itemGrid.setNumColumns(numColumn);
        itemGrid.setLineSpacePx(dpToPx(this.activity, 24));
        // Each cell is inflated fresh on every getView call. Type 0 items use local title and icon
        // resources; every other type loads its app name and remote icon. A tap runs the item's
        // own listener first and then closes the popup.
        itemGrid.setAdapter(new SimpleGridView.GridAdapter() {
            @Override
            public int getCount() {
                return itemCount;
            }

            @Override
            public View getView(int position, ViewGroup parent) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View itemView = inflater.inflate(R.layout.item_chat_msg_long_click, parent, false);
                TextView textView = (TextView) itemView.findViewById(R.id.text);
                ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
                final ShareOtherDialog.ShareOtherItem item = shareItems.get(position);
                if (item.type == 0) {
                    textView.setText(activity.getString(item.titleRes));
                    imageView.setImageResource(item.iconRes);
                } else {
                    textView.setText(item.extraData.getAppName());
                    ImageLoader.loadImage(activity, item.extraData.getIconUrl(), imageView, 0);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        item.clickListener.onClick(view);
                        popupWindow.dismiss();
                    }
                });
                return itemView;
            }
        });


        // The up and down rows share a column count and differ only in the isUp flag, which picks
        // the toggle icon and the divider the toggle reveals.
        if(FoldUIConfigUtils.isFoldPhone(this.activity) && FoldUIConfigUtils.isFoldStatus(this.activity)){
            upExprGrid.setNumColumns(5);
            upExprGrid.setAdapter(new QuickExprGridAdapter(true));

            downExprGrid.setNumColumns(5);
            downExprGrid.setAdapter(new QuickExprGridAdapter(false));
        }else {
            upExprGrid.setNumColumns(6);
            upExprGrid.setAdapter(new QuickExprGridAdapter(true));

            downExprGrid.setNumColumns(6);
            downExprGrid.setAdapter(new QuickExprGridAdapter(false));
        }

        // However the popup closes, the message loses its selected highlight and the global helper
        // hides its dialogs.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (messageContentView != null) {
                    messageContentView.setSelected(false);
                }
                GloabDialogHelp.getInstance().hideAllDialog();
            }
        });

    }

    /**
     * Returns null without showing anything when no touch point was recorded. Otherwise it returns
     * the window it just showed.
     */
    public PopupWindow showPopup() {
        if (anchorPoint == null) {
            return null;
        }

        if (messageContentView != null) {
            messageContentView.setSelected(true);
        }

        // This height is only an estimate used to choose a side. Style 0 counts the grid alone,
        // style 1 adds the emoji row, and other styles use the fixed 332dp fallback.
        int popupHeightPx = 0;
        if (this.style == 0) {
            popupHeightPx = calcPopupHeightPx(this.activity, rowCount, false);
        } else if (this.style == 1) {
            popupHeightPx = calcPopupHeightPx(this.activity, rowCount, true);
        } else {
            popupHeightPx = getFallbackHeightPx(this.activity);
        }

        boolean atTop = false;
        if (chatFragment != null) {
            // atTop means the panel would cross the top inset if placed above. For example, at
            // density 3 with y=500px, a 516px panel and a 48px offset, the result is already
            // negative, so the panel goes below.
            atTop = anchorPoint.y - popupHeightPx - popupOffsetPx - chatFragment.getSystemWindowInsetTop() < 0;
        } else {
            atTop = anchorPoint.y - popupHeightPx - popupOffsetPx - ((ChatEventListener) activity).getSystemWindowInsetTop() < 0;
        }

        // enough room above the anchor: show the popup above it, otherwise below
        if (!atTop) {
            // Above the touch point, style 1 puts the quick row under the grid (divider2 and the
            // down row) so it sits nearest the finger.
            if (this.style == 0) {
                itemGrid.setVisibility(View.VISIBLE);
            } else if (this.style == 1) {
                itemGrid.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                downExprGrid.setVisibility(View.VISIBLE);
            } else {
                upExprGrid.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.VISIBLE);
            }

            // The margin is measured from the real display height, which includes the system bars,
            // to match the raw touch y. With a 2400px screen, y=1000 and a 48px offset, the margin
            // is 1448, so the panel bottom rests 48px above the touch.
            int targetBottomMargin = getScreenHeight() - anchorPoint.y + popupOffsetPx;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();

            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            lp.bottomMargin = targetBottomMargin;
            rootLayout.setLayoutParams(lp);
            popupWindow.setAnimationStyle(R.style.popup_float_up_appear);
        } else {
            // Below the touch point, style 1 puts the quick row (the up row with divider1) above
            // the grid, again nearest the finger.
            if (this.style == 0) {
                itemGrid.setVisibility(View.VISIBLE);
            } else if (this.style == 1) {
                upExprGrid.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                itemGrid.setVisibility(View.VISIBLE);
            } else {
                upExprGrid.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.VISIBLE);
            }

            // The panel is shifted down by a translation so its top sits the offset below the
            // touch point; the layout gravity is left as inflated.
            int targetTop = anchorPoint.y + popupOffsetPx;
            rootLayout.setTranslationY(targetTop);
            popupWindow.setAnimationStyle(R.style.popup_float_down_appear);
        }

        // The window fills the screen from 0,0; the anchor view only supplies the window token.
        this.popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        // The host tracks the window. Without a fragment, the activity must implement
        // ChatEventListener or the cast fails.
        if (chatFragment != null) {
            chatFragment.showPopupWindow(popupWindow);
        } else {
            ((ChatEventListener) activity).showPopupWindow(popupWindow);
        }
        GloabDialogHelp.getInstance().setP1(popupWindow);

        return this.popupWindow;
    }

    /**
     * Adds vertical padding, row heights and the gaps between rows. For example, 2 rows give 32 +
     * 84 + 24 = 140dp, and 0 rows give just the 32dp padding.
     */
    private static int calcGridHeightDp(int rowCount) {
        int paddingVerticalDp = 16 + 16;
        int gridItemHeightDp = 42;
        int gridItemVerticalSpacingDp = 24;
        return paddingVerticalDp + gridItemHeightDp * rowCount
                + gridItemVerticalSpacingDp * Math.max(rowCount - 1, 0);
    }

    /**
     * Adds 32dp of fixed extra height, plus 61dp when the emoji row is included. For example, 2
     * rows give 233dp with the emoji row and 172dp without.
     */
    private static int calcPopupHeightPx(Context context, int rowCount, boolean showEmo) {
        int exprMarginTopDp = showEmo ? 1 : 0 ;
        int exprHeightDp = showEmo ? 60 : 0;
        int heightDp = calcGridHeightDp(rowCount)
                + 30
                + 2
                +exprMarginTopDp
                +exprHeightDp;
        return dpToPx(context, heightDp);
    }

    /**
     * A fixed height used for styles with no action grid and for the expanded emoji list.
     */
    private static int getFallbackHeightPx(Context context) {
        int fallbackHeightDp = 332;
        return dpToPx(context, fallbackHeightDp);
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 54dp at density 2.625
     * is 141.75px, which becomes 142.
     */
    private static int dpToPx(Context context, int dpVal) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal,
                context.getResources().getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    /**
     * getRealSize includes the status and navigation bars, unlike the usable display size.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point pt = new Point();
        display.getRealSize(pt);
        return pt.y;
    }

    /**
     * Feeds the expandable full emoji list, with one cell for each name in the alias table.
     */
    class QuickExprRecyclerAdapter extends RecyclerView.Adapter {

        class ExprHolder extends RecyclerView.ViewHolder {
            ImageView iconView;

            public ExprHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ExprHolder inflateHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.long_click_menu_quick_expr_item, parent, false);
            return new ExprHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ExprHolder) holder, position);
        }

        /**
         * A name with no icon mapping gets resource 0, which clears the image. Tapping a cell
         * applies that emoji to the message.
         */
        public void bindHolder(ExprHolder holder, int position) {
            final String key = EmojiAliasTable.emojiNames[position];
            Integer res = EmojiAliasTable.emojiCodeToIndex.get(key);
            holder.iconView.setImageResource(res == null ? 0 : res);
            holder.iconView.setOnClickListener(new ExprClickListener(key));
        }

        @Override
        public int getItemCount() {
            return EmojiAliasTable.emojiNames.length;
        }
    }

    /**
     * Draws the six quick cells from quickExprKeys. The count is fixed to match that array's
     * length.
     */
    class QuickExprGridAdapter implements SimpleGridView.GridAdapter {

        boolean isUp;

        public QuickExprGridAdapter(boolean up) {
            isUp = up;
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.long_click_menu_quick_expr_item, parent, false);
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);

            final String key = quickExprKeys[position];
            // The sentinel cell drops its background, centers its arrow icon and gets a new toggle
            // listener. The expanded state therefore lives in the listener made for that cell.
            if ("_expand_".equals(key)) {
                iv.setBackgroundResource(0);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(isUp ? R.drawable.selector_message_quickemoji_down: R.drawable.selector_message_quickemoji_up);
                iv.setOnClickListener(new ExpandToggleListener(isUp));
            } else {
                Integer res = EmojiAliasTable.emojiCodeToIndex.get(key);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageResource(res == null ? 0 : res);
                iv.setOnClickListener(new ExprClickListener(key));
            }
            return itemView;
        }

        @Override
        public int getCount() {
            return 6;
        }
    }

    /**
     * Converts the key to its stored name when the alias table maps it, and otherwise uses the key
     * as given.
     */
    class ExprClickListener implements View.OnClickListener {

        String expr;

        public ExprClickListener(String originExpr) {
            if (EmojiAliasTable.emojiCodeToName.containsKey(originExpr)) {
                expr = EmojiAliasTable.emojiCodeToName.get(originExpr);
            } else {
                expr = originExpr;
            }
        }

        @Override
        public void onClick(View view) {
            // Hands the message and the resolved name to the helper, then closes the popup.
            MessageChangeDataHelper.toggleQuickExpr(message, expr);
            popupWindow.dismiss();
        }
    }

    /**
     * Keeps its own expanded flag, which starts as false, and the animators from its last tap so a
     * new tap can cancel them.
     */
    class ExpandToggleListener implements View.OnClickListener {
        ObjectAnimator rotateAnimator;
        ValueAnimator heightAnimator;

        boolean isUp;
        boolean expanded;

        public ExpandToggleListener(boolean up) {
            isUp = up;
        }

        @Override
        public void onClick(View view) {
            Context context = view.getContext();
            // Captured before expanded is flipped below, so it tells this tap's direction.
            boolean showEmojis = !expanded;

            // Cancelling a running rotation lets the new one start cleanly from 0 or 180 degrees.
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }

            if (showEmojis) {
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
            } else {
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", 180f, 0f);
            }
            rotateAnimator.setDuration(150);
            rotateAnimator.start();

            // Expanding swaps the action grid for the full emoji list at the fallback height.
            // Collapsing restores the grid at the style-1 height. That target height drives the
            // repositioning below.
            int targetHeightPx = 0;
            if (!expanded) {
                targetHeightPx = getFallbackHeightPx(context);
                itemGrid.setVisibility(View.GONE);
                exprRecycler.setVisibility(View.VISIBLE);
            } else {
                targetHeightPx = calcPopupHeightPx(context, rowCount, true);
                itemGrid.setVisibility(View.VISIBLE);
                exprRecycler.setVisibility(View.GONE);
            }

            // Only the divider beside this toggle's own row is shown.
            divider1.setVisibility(isUp ? View.VISIBLE : View.GONE);
            divider2.setVisibility(!isUp ? View.VISIBLE : View.GONE);

            expanded = !expanded;
            int targetBottomMargin = 0;
            boolean needMove = false;
            int fromMargin = 0;

            // Only the down row's panel is bottom-anchored above the touch point, so only it is
            // repositioned. The margin is recomputed and then clamped so the top stays below the
            // inset. For example, with screen 2400, y=1000, offset 48, a height of 996 and an
            // inset of 96, 1448 + 996 + 96 exceeds 2400, so the margin becomes 1308.
            if (!isUp && anchorPoint != null) {
                int screenHeight = getScreenHeight();
                int targetBottom = screenHeight - anchorPoint.y + popupOffsetPx;
                int overflowPx = 0;
                if (chatFragment != null) {
                    overflowPx = chatFragment.getSystemWindowInsetTop();
                } else {
                    overflowPx = ((ChatEventListener) activity).getSystemWindowInsetTop();
                }

                if (targetBottom + targetHeightPx + overflowPx > screenHeight) {
                    targetBottom = screenHeight - targetHeightPx - overflowPx;
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                // A move is animated only when the margin actually changes.
                if (targetBottom != lp.bottomMargin) {
                    needMove = true;
                    targetBottomMargin = targetBottom;
                    fromMargin = lp.bottomMargin;
                }
            }

            // A running height animation is cancelled so two animators never write the same layout
            // params at once.
            if (showEmojis) {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = animateExprShow(needMove, fromMargin, targetBottomMargin);
            } else {
                if (heightAnimator != null && heightAnimator.isRunning()) {
                    heightAnimator.cancel();
                }
                heightAnimator = animateExprHide(needMove, fromMargin, targetBottomMargin);
            }
        }
    }

    /**
     * fromHeight and toHeight carry bottom margins. The recycler fades in and grows from the grid
     * height to 239dp, and the margin follows the same fraction as the alpha.
     */
    private ValueAnimator animateExprShow(boolean needMovePopup, int fromHeight, int toHeight) {
        exprRecycler.setAlpha(0f);

        // For example, 2 rows at density 3 give 140dp, or 420px, growing to 717px.
        final int fromHeightPx = dpToPx(activity, calcGridHeightDp(rowCount));
        int toHeightPx = dpToPx(activity, 239);
        final ValueAnimator heightAnimator = ValueAnimator.ofFloat(fromHeightPx, toHeightPx);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = valueAnimator.getAnimatedFraction();
                exprRecycler.setAlpha(ratio);
                float val = (float) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams lp = exprRecycler.getLayoutParams();
                lp.height = (int) val;
                exprRecycler.setLayoutParams(lp);

                if (needMovePopup) {
                    ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                    rootLp.bottomMargin = (int) (fromHeight + (toHeight - fromHeight) * ratio);
                    rootLayout.setLayoutParams(rootLp);
                }
            }
        });
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.setDuration(200);
        heightAnimator.start();

        return heightAnimator;
    }

    /**
     * The recycler stays visible while it shrinks from 239dp to the grid height and the action
     * grid fades back in.
     */
    private ValueAnimator animateExprHide(boolean needMovePopup, int fromHeight, int toHeight) {
        exprRecycler.setVisibility(View.VISIBLE);

        final float fromHeightPx = dpToPx(this.activity, 239);
        final float toHeightPx = dpToPx(this.activity, calcGridHeightDp(rowCount));
        final ValueAnimator heightAnimator = ValueAnimator.ofFloat(fromHeightPx, toHeightPx);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float ratio = valueAnimator.getAnimatedFraction();
                exprRecycler.setAlpha(1f - ratio);
                itemGrid.setAlpha(ratio);

                float val = (float) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams lp = exprRecycler.getLayoutParams();
                lp.height = (int) val;
                exprRecycler.setLayoutParams(lp);

                // On the final frame the value equals the end height exactly. The list is then
                // hidden and its alpha reset to 1 so the next expand starts from a clean state.
                if (val == toHeightPx) {
                    exprRecycler.setAlpha(1f);
                    exprRecycler.setVisibility(View.GONE);
                }

                if (needMovePopup) {
                    ViewGroup.MarginLayoutParams rootLp = (ViewGroup.MarginLayoutParams) rootLayout.getLayoutParams();
                    rootLp.bottomMargin = (int) (fromHeight + (toHeight - fromHeight) * ratio);
                    rootLayout.setLayoutParams(rootLp);
                }
            }
        });
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.setDuration(200);
        heightAnimator.start();

        return heightAnimator;
    }
}
