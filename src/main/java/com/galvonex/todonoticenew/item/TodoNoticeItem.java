package com.galvonex.todonoticenew.item;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.AppContext;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.todo.res.R;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.todonoticenew.item.popup.ItemControlPopup;
import com.galvonex.todonoticenew.model.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办通知条目
 */
public abstract class TodoNoticeItem implements TodoNoticeItemClickListener {
    /**
     * Chooses the layout branch in bindItem and the index the bottom button reports. A value of -2
     * drops the later-handling button, and 3 adds the create suffix in buildTimeTitle.
     */
    protected int todoType = 0;

    private TodoNoticeItemClickListener listener;
    private boolean checkMode;

    private Activity mActivity;

    /**
     * Shows btnParams as a popup and sends the chosen index back into this item's onBtnClick2.
     */
    private ItemControlPopup actionHandler = new ItemControlPopup();

    //暂存position btnIndex
    /**
     * 列表位置
     */
    private int position = 0;
    /**
     * 按钮序号
     */
    private int btnIndex = 0;
    /**
     * 按钮已点击, 等待动画结束后继续处理
     *
     * @see TodoNoticeDataBtnParams.BtnParam#btnIsDeal
     * @see TodoNoticeItem#btnIndex
     */
    private boolean pendingAction = false;

    /**
     * Null until bindItem runs. The listener calls below skip reporting while it is null.
     */
    private TodoNoticeData noticeData = null;
    /**
     * Set by bindItem. onBtnClick2 dereferences it without a check, so binding must come first.
     */
    private TodoNoticeViewHolder holder = null;

    /**
     * Button index i maps to btnTexts.get(i) in the holder and to the same index in the popup.
     */
    private List<TodoNoticeDataBtnParams.BtnParam> btnParams = new ArrayList<>();

    /**
     * 列表展开动画
     */
    private AnimationSet showAnim = null;
    /**
     * 右侧功能隐藏动画
     */
    private AnimationSet hideControlAnim = null;

    private AnimationSet fadeInAnim = null;
    /**
     * 右侧图标消失动画
     */
    private AnimationSet hideDotAnim = null;

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    /**
     * Read only inside bindItem, so set it before binding for it to take effect.
     */
    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public void setListener(TodoNoticeItemClickListener listener) {
        this.listener = listener;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    abstract public void bindAvatar(int position, String imgPath, View hi, TodoNoticeData noticeItem);

    @Override
    public void onBtnClick2(int position, int btnIndex, String appId) {
        this.position = position;
        this.btnIndex = btnIndex;

        // Negative indices are bottom-button codes with no entry in btnParams, so the lookup is
        // skipped for them.
        if (btnIndex >= 0 && "2".equalsIgnoreCase(btnParams.get(btnIndex).btnAction)) {
            pendingAction = true;
            //消失动画执行结束,调用外部接口
            Animation.AnimationListener hideDetailListener = createHideDetailListener(holder);
            ViewAnimations.scaleOut(holder.noticeBg, hideDetailListener);
        } else {
            if (listener != null && noticeData != null) {
                listener.onBtnClick2(position, btnIndex, noticeData.appid);
            }
        }
    }

    //null -> ""
    public String nullToEmpty(String string) {
        // Maps both null and "" to "".
        return TextUtils.isEmpty(string) ? "" : string;
    }

    String buildTimeTitle(String srcTime) {
        String time;

        if (TextUtils.isEmpty(srcTime)) {
            return ResourceUtils.getStringById(R.string.todo_notice_title_unknow_text);
        }

        String timeParam = DateUtils2.formatRelativeDate(srcTime);
        String today = ResourceUtils.getStringById(R.string.todo_notice_title_time_today);

        if (TextUtils.isEmpty(timeParam)) {
            time = ResourceUtils.getStringById(R.string.todo_notice_title_unknow_text);
        } else {
            // Compares the relative label with the today string so that items from today show the
            // time alone.
            if (!TextUtils.isEmpty(today) && today.equals(timeParam)) {
                //是今天
                time = DateUtils2.formatTimeOnly(srcTime);
            } else {
                time = timeParam + " " + DateUtils2.formatTimeOnly(srcTime);
            }
        }
        return todoType == 3 ? time + AppContext.getApplication().getString(R.string.todo_notice_create) : time;
    }

    void updateUnreadState(final TodoNoticeViewHolder holder, final TodoNoticeData noticeItem, String sendType) {
        //代办通知 未读标志
        holder.unreadDot.setVisibility(View.GONE);
        // The dot is hidden first because the holder may come from a recycled row. It is shown
        // only for unread items (read == 0) whose sendType is not "-1".
        if (noticeItem.read == 0 && !TextUtils.equals(sendType, "-1")) {
            holder.unreadDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param isapps : 1 显示分类标签
     *               2 显示业务标签
     */
    void bindSource(final TodoNoticeViewHolder holder, String imgPath, String title, int isapps) {
        ImageLoader.loadAvatarNoCache(AppContext.getApplication(), imgPath, holder.fromAvatar);
        holder.fromName.setText(nullToEmpty(title));

        // A value of 1 only shows the category label; 2 also sets its text and background. Any
        // other value leaves whatever visibility the recycled view had.
        if (isapps == 1) {
            holder.fromCategory.setVisibility(View.VISIBLE);
        } else if (isapps == 2) {
            holder.fromCategory.setText(ResourceUtils.getStringById(R.string.ext_business));
            holder.fromCategory.setBackgroundResource(R.drawable.bg_linkspace_group_icon);
            holder.fromCategory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定条目UI
     */
    void bindItem(final TodoNoticeViewHolder holder, final int position, final TodoNoticeData noticeItem) {

        // Animations are built once per item, on the first bind, and their listeners keep the
        // holder passed on that call.
        initAnimations(holder);

        this.holder = holder;
        this.noticeData = noticeItem;

        // Resets dividers, buttons and both action areas to hidden so that a recycled view starts
        // clean before each type branch.
        holder.divider2.setVisibility(View.GONE);
        holder.divider3.setVisibility(View.GONE);
        holder.divider4.setVisibility(View.GONE);

        holder.btnText1.setVisibility(View.GONE);
        holder.btnText2.setVisibility(View.GONE);
        holder.btnText3.setVisibility(View.GONE);
        holder.btnText4.setVisibility(View.GONE);

        holder.bottomLayout.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);

        switch (this.todoType) {
            case 2: {
                holder.bottomLine.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.GONE);
            }
            break;
            case -2:
            case -1:
            case 0: {
                holder.bottomLine.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.VISIBLE);
            }
            break;
            case 1: {
                holder.bottomLine.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.controlLayout.setVisibility(View.VISIBLE);
                //配置中禁用了更多操作时隐藏
                if (FeatureConfigsManager.getInstance().getString("disableFeatures", "").contains("todoApprovalActionMore")) {
                    holder.controlLayout.setVisibility(View.GONE);
                } else if (noticeItem.hasPassUrl()) {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.bottomBtn.setVisibility(View.VISIBLE);
                    holder.bottomBtn.setText(R.string.todo_notice_agree);
                }
            }
            break;
            // Type 3 defaults to a finish button. Approval items switch it to agree when a pass
            // url exists, and otherwise hide the bottom area completely.
            case 3: {
                holder.bottomLine.setVisibility(View.VISIBLE);
                holder.bottomLayout.setVisibility(View.VISIBLE);
                holder.bottomBtn.setVisibility(View.VISIBLE);
                holder.bottomBtn.setText(R.string.todo_notice_item_finish);
                if (noticeItem.isApproval) {
                    if (noticeItem.hasPassUrl()) {
                        holder.bottomBtn.setText(R.string.todo_notice_agree);
                    } else {
                        holder.bottomLine.setVisibility(View.GONE);
                        holder.bottomLayout.setVisibility(View.GONE);
                    }
                }
                holder.controlLayout.setVisibility(View.VISIBLE);
            }
            break;
        }

        // Restores full opacity, since check mode below dims rows that cannot be selected to 0.5.
        holder.rootView.setAlpha(1f);

        if (noticeItem.btnParams != null && noticeItem.btnParams.btnParamList != null) {
            this.btnParams.addAll(noticeItem.btnParams.btnParamList);

            //去掉 以后处理 按钮
            if (todoType == -2) {
                int index = -1;
                String laterText = ResourceUtils.getStringById(R.string.todo_notice_item_later);
                for (int i = 0; i < btnParams.size(); i++) {
                    if (TextUtils.equals(laterText, btnParams.get(i).btnText)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    btnParams.remove(index);
                }
            }
        }

        //下半部分按钮UI
        if (btnParams.size() <= 0) {
            //没有按钮
            holder.controlLayout.setVisibility(View.GONE);
            // With no buttons, neither the more-actions entry nor the inline button row is shown.
            holder.controlContent.setVisibility(View.GONE);
        } else {
            // Each param fills the holder button with the same index; the holder has four button
            // views.
            for (int i = 0; i < btnParams.size(); i++) {
                bindButton(i, position, holder, btnParams.get(i));
            }
        }

        // 选择框
        if (checkMode) {
            // Check mode replaces the bottom button with the checkbox. Only items with a pass url
            // can be selected; the rest are dimmed and get the disabled checkbox background.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.bottomLayout.setVisibility(View.GONE);
            if (noticeItem.hasPassUrl()) {
                //可选
                if (noticeItem.checked) {
                    //已选
                    holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_selected);
                } else {
                    //未选
                    holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_normal);
                }
            } else {
                //不可选
                holder.rootView.setAlpha(0.5f);
                holder.checkBox.setBackgroundResource(R.drawable.todo_item_checkbox_enabled);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        //按钮监听
        holder.controlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is given btnParams at tap time, so it reflects the list as of that
                // moment.
                actionHandler.setButtons(btnParams);
                actionHandler.setListener(TodoNoticeItem.this);
                actionHandler.showPopup(mActivity, holder.controlIcon, position, noticeItem.appid);
            }
        });

        //按钮监听
        holder.bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Bottom button codes follow the listener interface: type 1 always sends -1,
                    // and type 3 sends -1 with a pass url or -2 without. Other types send nothing.
                    if (todoType == 1) {
                        listener.onBtnClick2(position, -1, noticeItem.appid);

                    } else if (todoType == 3) {
                        if (noticeItem.hasPassUrl()) {
                            listener.onBtnClick2(position, -1, noticeItem.appid);
                        } else {
                            listener.onBtnClick2(position, -2, noticeItem.appid);
                        }
                    }
                }
            }
        });
    }

    /**
     * @param btnIndex  any btn
     */
    private void bindButton(final int btnIndex, final int position, final TodoNoticeViewHolder holder, TodoNoticeDataBtnParams.BtnParam param) {
        // btnIndex also selects the view, so it must be below the four entries in btnTexts.
        holder.btnTexts.get(btnIndex).setText(param.btnText);
        holder.btnTexts.get(btnIndex).setVisibility(View.VISIBLE);
        holder.btnTexts.get(btnIndex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControlsAnimated(position, btnIndex, holder);
            }
        });
    }

    /**
     * 点击按钮,播放动画
     */
    private void showControlsAnimated(int position, int btnIndex, TodoNoticeViewHolder holder) {
        // Records the tap and plays the hide animations. The listener is reached only through
        // hideControlAnim's end listener. If controlContent is not visible nothing is played, and
        // pendingAction stays set until a later hide animation ends.
        holder.unreadDot.setVisibility(View.GONE);
        pendingAction = true;
        this.position = position;
        this.btnIndex = btnIndex;
        if (holder.controlContent.getVisibility() == View.VISIBLE) {
            holder.controlIconRight.startAnimation(hideDotAnim);
            holder.controlContent.startAnimation(hideControlAnim);
        }
    }

    /**
     * Builds the row animations. showAnim slides in from one width to the right while fading in
     * over 400 ms. fadeInAnim fades in over 400 ms. hideControlAnim slides right by one width
     * while fading out over 200 ms and keeps its end state. hideDotAnim fades out over 230 ms.
     */
    private void initAnimations(final TodoNoticeViewHolder holder) {
        if (showAnim == null) {
            showAnim = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            showAnim.addAnimation(alphaAnimation);
            showAnim.addAnimation(translateAnimation);
            showAnim.setDuration(400L);
            showAnim.setFillAfter(true);
            showAnim.setFillEnabled(true);
        }

        if (fadeInAnim == null) {
            fadeInAnim = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            fadeInAnim.addAnimation(alphaAnimation);
            fadeInAnim.setDuration(400L);
        }

        if (hideControlAnim == null) {
            hideControlAnim = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
            // The end listener sits on the translate part, so it fires when the slide finishes,
            // which is what continues the click handling.
            translateAnimation.setAnimationListener(createHideControlListener(holder));
            hideControlAnim.addAnimation(alphaAnimation);
            hideControlAnim.addAnimation(translateAnimation);
            hideControlAnim.setDuration(200L);
            hideControlAnim.setFillAfter(true);
            hideControlAnim.setFillEnabled(true);
        }

        if (hideDotAnim == null) {
            hideDotAnim = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Keeps the right-hand icon hidden after the fade, since the animation alone
                    // does not change its visibility.
                    holder.controlIconRight.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            hideDotAnim.addAnimation(alphaAnimation);
            hideDotAnim.setDuration(230L);
        }
    }

    /**
     * 右侧按钮消失动画监听
     */
    private Animation.AnimationListener createHideControlListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Always hides the control row, but goes on only if a button tap set
                // pendingAction. Clearing the flag keeps a later hide from reporting the same tap
                // twice.
                holder.controlContent.setVisibility(View.GONE);
                if (!pendingAction) {
                    //尚未处理,不执行下一步动作, 不调用接口
                    return;
                }
                pendingAction = false;
                // Buttons whose btnIsDeal is "1" get the full completion sequence before the
                // listener is called. Others report right after the controls hide. The size check
                // guards an index left over from an earlier binding.
                if (btnParams != null && btnParams.size() > btnIndex &&
                        btnParams.get(btnIndex).btnIsDeal.equalsIgnoreCase("1")) {
                    Animation.AnimationListener hideDetailListener = createHideDetailListener(holder);
                    ViewAnimations.scaleOut(holder.noticeBg, hideDetailListener);
                } else if (listener != null && noticeData != null) {
                    listener.onBtnClick2(position, btnIndex, noticeData.appid);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener createHideDetailListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Swaps the details for the drawing background, then scales noticeBg back in, and
                // the line drawing starts after that.
                holder.detailLayout.setVisibility(View.INVISIBLE);
                holder.drawBg.setVisibility(View.VISIBLE);
                Animation.AnimationListener drawLineListener = createDrawLineListener(holder);
                ViewAnimations.scaleIn(holder.noticeBg, drawLineListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * 动画: 绘制一条线
     */
    private Animation.AnimationListener createDrawLineListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.drawCircle.setVisibility(View.VISIBLE);
                Animation.AnimationListener lineEndListener = createLineEndListener(holder);
                // DrawCircleView calls lineEndListener when its line finishes drawing, which moves
                // the chain on to the background shrink.
                holder.drawCircle.setListener(lineEndListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * 动画 : 线绘制结束 && 背景动画
     */
    private Animation.AnimationListener createLineEndListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation.AnimationListener bgHideListener = createBgHideListener(holder);
                // Shrinks and fades noticeBg; createBgHideListener continues when that ends.
                ViewAnimations.shrinkAndFade(holder.noticeBg, bgHideListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * 动画 : 背景消失
     */
    private Animation.AnimationListener createBgHideListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                holder.drawBg.setVisibility(View.GONE);
                Animation.AnimationListener finishListener = createFinishListener(holder);
                // Removes the draw background, then collapses the row height, and the final
                // listener fires after that.
                ViewAnimations.collapseHeight(holder.noticeBg, finishListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    private Animation.AnimationListener createFinishListener(final TodoNoticeViewHolder holder) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the details again at the start of the collapse, in case the row was
                // rebound while the chain was running.
                holder.detailLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the row has fully collapsed is the listener told, using the position
                // and btnIndex stored when the button was tapped.
                holder.noticeBg.setVisibility(View.GONE);
                if (listener != null && noticeData != null) {
                    listener.onBtnClick2(position, btnIndex, noticeData.appid);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    class TodoNoticeViewHolder {
        View rootView;
        TextView checkBox;
        TextView btnText1;
        TextView btnText2;
        TextView btnText3;
        TextView btnText4;
        TextView fromCategory;
        View divider2;
        View divider3;
        View divider4;
        View bottomLine;
        View bottomLayout;
        View controlLayout;
        ImageView controlIcon;
        ImageView fromAvatar;
        TextView bottomBtn;
        LinearLayout controlContent;
        TextView unreadDot;
        TextView fromName;
        View controlRoot;
        ImageView controlIconRight;

        /**
         * Filled in the order btnText1 to btnText4, so list index i is the view for button i.
         */
        List<TextView> btnTexts = new ArrayList<>();

        View noticeBg;
        RelativeLayout detailLayout;
        DrawCircleView drawCircle;
        RelativeLayout drawBg;

        TodoNoticeViewHolder(View convertView) {
            rootView = convertView.findViewById(R.id.todo_item_root);

            checkBox = convertView.findViewById(R.id.todo_item_checkbox);

            btnText1 = convertView.findViewById(R.id.tv_todo_notice_ctrl_text1);
            btnText2 = convertView.findViewById(R.id.tv_todo_notice_ctrl_text2);
            btnText3 = convertView.findViewById(R.id.tv_todo_notice_ctrl_text3);
            btnText4 = convertView.findViewById(R.id.tv_todo_notice_ctrl_text4);

            divider2 = convertView.findViewById(R.id.v_divide_2);
            divider3 = convertView.findViewById(R.id.v_divide_3);
            divider4 = convertView.findViewById(R.id.v_divide_4);

            bottomLine = convertView.findViewById(R.id.viewLine);
            unreadDot = convertView.findViewById(R.id.iv_unread);

            bottomLayout = convertView.findViewById(R.id.todo_item_bottom_layout);

            controlLayout = convertView.findViewById(R.id.lay_item_control);
            controlIcon = convertView.findViewById(R.id.iv_item_control);
            bottomBtn = convertView.findViewById(R.id.tv_item_bottom_btn);
            controlContent = convertView.findViewById(R.id.todo_notice_control_content);

            fromCategory = convertView.findViewById(R.id.tv_item_todo_from_cate);
            fromName = convertView.findViewById(R.id.tv_item_todo_from);
            fromAvatar = convertView.findViewById(R.id.item_todo_from_avatar);
            controlRoot = convertView.findViewById(R.id.rl_item_control);
            controlIconRight = convertView.findViewById(R.id.iv_item_control_right);
            // Starts invisible on each new holder.
            controlIconRight.setVisibility(View.INVISIBLE);


            btnTexts.add(btnText1);
            btnTexts.add(btnText2);
            btnTexts.add(btnText3);
            btnTexts.add(btnText4);

            noticeBg = convertView.findViewById(R.id.todo_notice_bg);
            detailLayout = convertView.findViewById(R.id.todo_notice_detail);
            drawCircle = convertView.findViewById(R.id.item_draw_line);
            drawBg = convertView.findViewById(R.id.item_draw_bg);
        }
    }


}
