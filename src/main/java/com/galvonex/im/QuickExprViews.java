/*
 * Builds the quick-expression views attached to a chat message. groupPersonsByExpr turns a flat
 * list of reactions into ordered groups of one expression and its people. createExprView inflates
 * one flow item per group, or an add button. Tapping a group's total tail opens a bottom dialog,
 * where a horizontal strip of tag views and a ViewPager of person grids share the same indices: a
 * page change selects the matching tag and centers it, and tapping a tag switches the page. Taps
 * on a person's name or grid cell go to the chat fragment in a chat context, or to
 * SubjectRepliesActivity otherwise.
 */
package com.galvonex.im;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.dailog.MsgLongClickPopup;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.ui.view.BottomPopupDialog2;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.ui.view.TrimmedTextView;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快捷贴子部分视图控件
 */
public class QuickExprViews {

    /**
     * 按贴子分组
     *
     * @param quickExprList 贴子列表
     * @param userMap       用户数据列表
     */
    public static List<Pair<String, List<PersonDetail>>> groupPersonsByExpr(List<MsgQuickExpr> quickExprList, Map<String, PersonDetail> userMap) {
        // Returns null rather than an empty list for null or empty input, so callers must check
        // for null.
        if (quickExprList == null || quickExprList.size() == 0) {
            return null;
        }

        List<String> exprs = new ArrayList<>();
        Map<String, List<PersonDetail>> exprPersonMap = new HashMap<String, List<PersonDetail>>();
        for (int i = 0; i < quickExprList.size(); i++) {
            MsgQuickExpr quickExpr = quickExprList.get(i);
            // Entries with no expression are skipped before any lookup.
            if (quickExpr == null || quickExpr.expr == null) {
                continue;
            }

            // Reactions whose person is missing from userMap or has an empty name are dropped, so
            // group sizes count only people who can be shown.
            PersonDetail person = userMap.get(quickExpr.personId);
            if (person == null || TextUtils.isEmpty(person.name))
                continue;

            String expr = quickExpr.expr;
            // A known emoji code is replaced by its mapped name, and that name becomes the group
            // key.
            if (EmojiAliasTable.emojiCodeToName.containsKey(expr)) {
                expr = EmojiAliasTable.emojiCodeToName.get(expr);
            }

            // This check comes after the mapping because the mapped value may itself be empty or
            // the literal text "null".
            if (TextUtils.isEmpty(expr) || "null".equals(expr))
                continue;

            // exprs records each key the first time it appears, so groups come out in
            // first-appearance order, which the HashMap alone would not keep.
            List<PersonDetail> personList = exprPersonMap.get(expr);
            if (personList == null) {
                exprs.add(expr);
                personList = new ArrayList<PersonDetail>();
                exprPersonMap.put(expr, personList);
            }

            // 新的排在最前面
            personList.add(0, person);
        }

        List<Pair<String, List<PersonDetail>>> groupList = new ArrayList<>();

        // Example: reactions A:x, B:y, C:x give [(x, [C, A]), (y, [B])], because each person is
        // inserted at the front of its list.
        for (int j = 0; j < exprs.size(); j++) {
            String key = exprs.get(j);
            groupList.add(new Pair<>(key, exprPersonMap.get(key)));
        }

        return groupList;
    }

    /**
     * A pair keyed "_add_" yields an add button; any other pair shows its expression, the names
     * and a clickable total. gravity 1, -1 and 3 each select a background drawable, and any other
     * value keeps the layout's default background.
     */
    public static View createExprView(Activity activity, ChatFragment chatFragment,
                                      FlowLayout1 flowLayout, int gravity, int position,
                                      Pair<String, List<PersonDetail>> pair,
                                      RecMessageItem item,
                                      List<Pair<String, List<PersonDetail>>> data,
                                      View.OnLongClickListener onLongClickListener) {
        if ("_add_".equals(pair.first)) {
            View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_flow_item_2, flowLayout, false);
            ImageView iv_add = view.findViewById(R.id.iv_add);
            if (gravity == 1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_fc20_right);
                iv_add.setImageResource(R.drawable.message_quickemoji_add_normal);
            } else if (gravity == -1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_fc20);
                iv_add.setImageResource(R.drawable.message_quickemoji_add_normal);
            } else if (gravity == 3) {
                view.setBackgroundResource(R.drawable.roundrect_solid_bg1_corner_20);
                iv_add.setImageResource(R.drawable.message_quickemoji_add_normal);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the add button opens MsgLongClickPopup for this message item,
                    // anchored to the tapped view.
                    MsgLongClickPopup dialog = new MsgLongClickPopup(activity, chatFragment, 2, v, item, null);
                    dialog.showPopup();
                }
            });

            view.setOnLongClickListener(onLongClickListener);
            return view;
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_flow_item, flowLayout, false);
            ImageView iv_expr = view.findViewById(R.id.iv_expr);
            TextView tv_unknown_expr = view.findViewById(R.id.tv_unknown_expr);
            TrimmedTextView tv_names = view.findViewById(R.id.tv_names);
            // LinkMovementMethod lets the ClickableSpans on the names receive taps, and the
            // transparent highlight hides the pressed-span background.
            tv_names.setMovementMethod(LinkMovementMethod.getInstance());
            tv_names.setHighlightColor(Color.TRANSPARENT);
            tv_names.setOnLongClickListener(onLongClickListener);


            if (gravity == 1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_item_right);
            } else if (gravity == -1) {
                view.setBackgroundResource(R.drawable.roundrect_solid_fc20);
            } else if (gravity == 3) {
                view.setBackgroundResource(R.drawable.roundrect_solid_bg1_corner_20);
            }
            // The group key is looked up in the emoji index table; a key with no drawable is shown
            // as plain text in tv_unknown_expr instead of an image.
            Integer resId = EmojiAliasTable.emojiCodeToIndex.get(pair.first);
            View exprView;
            if (resId == null) {
                // 未知的表情
                iv_expr.setVisibility(View.GONE);
                iv_expr.setImageResource(0);
                tv_unknown_expr.setVisibility(View.VISIBLE);
                tv_unknown_expr.setText(pair.first);
                exprView = tv_unknown_expr;
            } else {
                iv_expr.setVisibility(View.VISIBLE);
                iv_expr.setImageResource(resId);
                tv_unknown_expr.setVisibility(View.GONE);
                tv_unknown_expr.setText(null);
                exprView = iv_expr;
            }

            exprView.setOnLongClickListener(onLongClickListener);
            // The long-click listener is set on whichever view is visible, so a long press on the
            // image or on the unknown-expression text reaches the caller.
            exprView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap shrinks the view to 0.8 and animates it back to full size over 200 ms,
                    // then hands the item and this expression to
                    // MessageChangeDataHelper.toggleQuickExpr.
                    v.setScaleX(0.8f);
                    v.setScaleY(0.8f);

                    v.animate().scaleX(1).scaleY(1).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                    MessageChangeDataHelper.toggleQuickExpr(item, pair.first);
                }
            });

            // 添加人名和全部多少人回复
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

            // Each name gets its own ClickableSpan followed by ", ", so for names A and B the
            // builder holds "A, B, " until the last separator is removed.
            for (PersonDetail person : pair.second) {
                ssBuilder.append(person.name, new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // In a chat context, a name tap is ignored while the fragment's popup
                        // dialog is showing. chatFragment is dereferenced here, so it must be
                        // non-null in that context.
                        if (FoldUtils.isChatContext(activity)) {
                            if (chatFragment.popupDialog != null && chatFragment.popupDialog.isShowing()) {
                                return;
                            }
                            chatFragment.onPersonClick(person.id, person);
                        } else if (activity instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity) activity).openPersonChat(person.id, person);
                        }
                    }

                    // The empty updateDrawState keeps names drawn without the default link color
                    // and underline.
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {

                    }
                }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                ssBuilder.append(", ");
            }
            // Removes the separator after the last name, so "A, B, " becomes "A, B".
            ssBuilder.delete(ssBuilder.length() - 2, ssBuilder.length());

            // The tail text is the group size formatted into total_x_persons, and the whole tail
            // is a single clickable span.
            String tailStr = activity.getString(R.string.total_x_persons, pair.second.size());
            SpannableString tailSS = new SpannableString(tailStr);
            tailSS.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Outside ChatActivity and FoldHomeMainActivity, the details open directly.
                    // Inside those activities they open only when the fragment's popup is not
                    // showing, so chatFragment must be non-null there.
                    if (!(activity instanceof ChatActivity)
                            && !(activity instanceof FoldHomeMainActivity)) {
                        showReplyDetails(activity, position, data);
                    } else {
                        if (chatFragment.popupDialog != null && chatFragment.popupDialog.isShowing()) {
                            return;
                        }
                        showReplyDetails(activity, position, data);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {

                }
            }, 0, tailSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The tail goes to TrimmedTextView through setTail, separately from the names text set
            // on the next line.
            tv_names.setTail(tailSS);

            tv_names.setText(ssBuilder);

            return view;
        }
    }

    private static void showReplyDetails(Activity activity, int position,
                                         List<Pair<String, List<PersonDetail>>> data) {
        // Shows a bottom dialog with one tag per group above a pager of person grids, opened at
        // the group that was tapped.
        BottomPopupDialog2 dialog = new BottomPopupDialog2(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_reply_details, null, false);

        ViewPager viewPager = view.findViewById(R.id.view_pager);
        LinearLayout ll_tag_view_container = view.findViewById(R.id.ll_tag_view_container);
        View iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        viewPager.setAdapter(new ReplyPagerAdapter(data));

        // Only the first data.size() - 1 groups get tags, matching ReplyPagerAdapter.getCount, so
        // tag i and page i refer to the same group. For example, with 4 entries, tags 0 to 2 are
        // created, and tag 2 is flagged last for end padding.
        for (int i = 0; i < data.size() - 1; i++) {
            ll_tag_view_container.addView(createTagView(activity, ll_tag_view_container, viewPager, i, i == 0, i == (data.size() - 1) - 1, data.get(i)));
        }

        // position must be below data.size() - 1; otherwise getChildAt returns null and
        // setSelected cannot be called on it.
        viewPager.setCurrentItem(position);
        ll_tag_view_container.getChildAt(position).setSelected(true);

        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selection is exclusive: only the tag at the new page index stays selected.
                for (int i = 0; i < ll_tag_view_container.getChildCount(); i++) {
                    ll_tag_view_container.getChildAt(i).setSelected(i == position);
                }

                // The scroll is posted to the container's queue so that it runs after queued work
                // such as layout. It relies on the container's parent being a
                // HorizontalScrollView.
                ll_tag_view_container.post(new Runnable() {
                    @Override
                    public void run() {
                        HorizontalScrollView hsv = ((HorizontalScrollView) ll_tag_view_container.getParent());
                        scrollToCenter(hsv, ll_tag_view_container.getChildAt(position), true);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        // At position 0 the listener is attached immediately. Otherwise the strip is first jumped,
        // without animation, to center the starting tag, and the listener is attached one post
        // after that scroll.
        if (position == 0) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    HorizontalScrollView hsv = ((HorizontalScrollView) ll_tag_view_container.getParent());
                    scrollToCenter(hsv, ll_tag_view_container.getChildAt(position), false);
                    hsv.post(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.addOnPageChangeListener(pageChangeListener);
                        }
                    });
                }
            });
        }

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 滚动到中部
     */
    private static void scrollToCenter(HorizontalScrollView scrollView, View child, boolean smooth) {
        // Computes how far to scroll so the child's center meets the visible center. For example,
        // with scrollX 100, width 400, child left 500 and width 80: childCX is 540 and d = 540 -
        // 100 - 200 = 240, so the strip scrolls right by 240.
        int scrollX = scrollView.getScrollX(); //==左侧隐藏区域的宽度
        int scrollViewW = scrollView.getWidth();

        // The cast truncates a half-pixel center down to a whole pixel before the distance is
        // computed.
        float childCX = (int) (child.getLeft() + (child.getWidth() / 2.0f));
        float scrollViewCX = scrollViewW / 2.0f;
        float d = childCX - scrollX - scrollViewCX;

        if (smooth) {
            scrollView.smoothScrollBy((int) d, 0);
        } else {
            scrollView.scrollBy((int) d, 0);
        }
    }

    private static View createTagView(Activity activity, ViewGroup parent, ViewPager viewPager, int position, boolean first, boolean last, Pair<String, List<PersonDetail>> pair) {
        View view = LayoutInflater.from(activity).inflate(R.layout.quick_expr_reply_tag_item, parent, false);
        // Adds 8 dp of extra start padding to the first tag and extra end padding to the last,
        // insetting the strip's ends. A single tag that is both first and last gets only the start
        // padding.
        if (first) {
            view.setPadding(view.getPaddingLeft() + DensityUtils.dip2px(activity, 8), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        } else if (last) {
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight() + DensityUtils.dip2px(activity, 8), view.getPaddingBottom());
        }

        ImageView iv_expr = view.findViewById(R.id.iv_expr);
        TextView tv_count = view.findViewById(R.id.tv_count);
        // A null pair or an expression with no drawable shows image resource 0, and a null person
        // list shows a count of 0.
        Integer resId = null;
        int count = 0;
        if (pair != null) {
            String expr = pair.first;
            if (!TextUtils.isEmpty(expr)) {
                resId = EmojiAliasTable.emojiCodeToIndex.get(expr);
            }
            if (pair.second != null) {
                count = pair.second.size();
            }
        }
        iv_expr.setImageResource(resId != null ? resId : 0);
        tv_count.setText(String.valueOf(count));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page switches without animation, and the pager's page-change listener then
                // updates the tag selection and centering.
                viewPager.setCurrentItem(position, false);
            }
        });

        return view;
    }

    /**
     * Each page is a fresh RecyclerView showing one group's people in a five-column grid, with 12
     * dp of top and bottom padding that content may scroll into.
     */
    static class ReplyPagerAdapter extends PagerAdapter {

        private final List<Pair<String, List<PersonDetail>>> data;

        public ReplyPagerAdapter(List<Pair<String, List<PersonDetail>>> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // The last entry of data gets no page, matching the tags built in showReplyDetails.
            if (data == null || data.size() == 0) {
                return 0;
            } else {
                return data.size() - 1;
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key object, so an identity
            // comparison is enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Pair<String, List<PersonDetail>> pair = data.get(position);
            List<PersonDetail> personList = null;
            if (pair != null) {
                personList = pair.second;
            }

            RecyclerView recyclerView = new RecyclerView(container.getContext());
            int padding = DensityUtils.dip2px(container.getContext(), 12);
            recyclerView.setPadding(0, padding, 0, padding);
            recyclerView.setClipToPadding(false);
            // The page is added to the container before it is returned, and destroyItem removes
            // that same view.
            container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new PersonGridAdapter(personList));
            return recyclerView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Binds avatars and names for one group's people; a null list shows an empty grid.
     */
    static class PersonGridAdapter extends RecyclerView.Adapter {

        private final List<PersonDetail> data;

        public PersonGridAdapter(List<PersonDetail> data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createPersonHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindPerson((PersonViewHolder) holder, position);
        }

        public PersonViewHolder createPersonHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_expr_reply_person_item, parent, false);
            return new PersonViewHolder(view);
        }

        public void bindPerson(PersonViewHolder holder, int position) {
            PersonDetail person = data.get(position);
            // A null entry clears the name and cancels any Glide request on the avatar before
            // blanking it, so a recycled holder does not keep a previous image.
            if (person == null) {
                holder.nameView.setText(null);
                com.bumptech.glide.Glide.with(holder.avatarView).clear(holder.avatarView);
                holder.avatarView.setImageResource(0);
            } else {
                holder.nameView.setText(person.name);
                // The avatar URL is extended through ImageLoader.appendSpecParam with 180 before
                // it is passed to loadAvatar.
                String imageUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
                ImageLoader.loadAvatar(holder.avatarView.getContext(), imageUrl, holder.avatarView);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing without a person or with an empty id.
                    if (person == null || TextUtils.isEmpty(person.id)) {
                        return;
                    }

                    // In a chat context, the fragment is looked up from the view's context, and
                    // nothing happens if none is found. In SubjectRepliesActivity, a private chat
                    // is opened instead.
                    if (FoldUtils.isChatContext(v.getContext())) {
                        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(v.getContext());
                        if (chatFragment != null) {
                            chatFragment.onPersonClick(person.id, person);
                        }
                    } else if (v.getContext() instanceof SubjectRepliesActivity) {
                        SubjectRepliesActivity activity = (SubjectRepliesActivity) v.getContext();
                        activity.openPersonChat(person.id, person);
                    }
                }
            });
        }

        class PersonViewHolder extends RecyclerView.ViewHolder {

            ImageView avatarView;
            TextView nameView;

            public PersonViewHolder(@NonNull View itemView) {
                super(itemView);
                avatarView = itemView.findViewById(R.id.iv_head);
                nameView = itemView.findViewById(R.id.tv_name);
            }
        }
    }

}
