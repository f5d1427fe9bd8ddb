/*
 * Turns chat and search text into styled, clickable spans on a TextView, and also offers keyboard,
 * clipboard, activity-state and compound-drawable helpers. The linkify entry points are thin
 * wrappers that fill in defaults and end in linkifyTextFull. That method copies the input into a
 * SpannableStringBuilder and matches regexes against the original text, so match offsets line up
 * with the copy. It adds keyword, mention, web-link and phone spans, records the covered intervals
 * through addRange, and can then make the gaps between them clickable. linkifyTextWithCallbacks is
 * a separate path that sends web and phone clicks to caller listeners and does not track ranges.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.ChatLinkMovement;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityUtils {
    /**
     * Both strings are read from resources once, when the class is first loaded, so the resource
     * helper must be usable before any member of this class is touched.
     */
    public static final String timeFormat = ResourceUtils
            .getStringById(R.string.time_format);
    public static final String ext5Text = ResourceUtils
            .getStringById(R.string.ext_5);

    public final static Pattern mentionPattern = Pattern.compile(
            "@[^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+",
            Pattern.CASE_INSENSITIVE);

    /**
     * Same character rule as mentionPattern, but group 1 captures the name without the leading
     * '@'.
     */
    public final static Pattern mentionGroupPattern = Pattern.compile(
            "@([^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+)",
            Pattern.CASE_INSENSITIVE);

    private static int counter = 0;
    private static long timestamp = 0L;

    public static void highlightTextDefault(Activity activity,
                                            TextView textView, SpannableString spannableString, String text,
                                            ClickableLinkSpan.LinkClickListener listener) {
        // Uses the tt_3879e1 colour for keyword matches; highlightText then supplies
        // high_text_color for links and mentions.
        highlightText(activity, textView, spannableString, text, listener,
                R.color.tt_3879e1);

    }

    public static void linkifyText(Activity activity, TextView textView,
                                   SpannableString spannableString,
                                   ClickableLinkSpan.LinkClickListener mentionListener,
                                   String text,
                                   ClickableLinkSpan.LinkClickListener keywordListener,
                                   int textResIdColor, int linkResIdColor, int mentionResColor) {
        // Turns mention detection on and passes false for the flag that linkifyTextFull later
        // hands to openLink.
        linkifyTextWithLinks(activity, textView, spannableString,
                mentionListener, text, keywordListener, textResIdColor,
                linkResIdColor, mentionResColor, true, false);

    }

    public static void linkifyTextWithMention(Activity activity,
                                              TextView textView, SpannableString spannableString,
                                              ClickableLinkSpan.LinkClickListener mentionListener,
                                              String text,
                                              ClickableLinkSpan.LinkClickListener keywordListener,
                                              int textResIdColor, int linkResIdColor, int mentionResColor,
                                              boolean isAtMyselfBold) {
        linkifyTextWithLinks(activity, textView, spannableString,
                mentionListener, text, keywordListener, textResIdColor,
                linkResIdColor, mentionResColor, true, isAtMyselfBold);

    }

    public static void linkifyTextWithLinks(Activity activity,
                                            TextView textView, SpannableString spannableString,
                                            ClickableLinkSpan.LinkClickListener mentionListener,
                                            String text,
                                            ClickableLinkSpan.LinkClickListener keywordListener,
                                            int textResIdColor, int linkResIdColor, int mentionResColor,
                                            boolean isShowEmail, boolean isAtMyselfBold) {
        // Asks for underlined links and passes no long-click listener further down the chain.
        linkifyTextAll(activity, textView, spannableString, mentionListener,
                text, keywordListener, textResIdColor, linkResIdColor,
                mentionResColor, isShowEmail, isAtMyselfBold, true);
    }

    /**
     * Keeps the list ordered by start and folds each new range into the first entry it touches.
     * Example: [(0,3),(10,15)] plus (2,6) gives [(0,6),(10,15)]. Plus (5,8) instead inserts at
     * index 1. Later entries that the widened entry then reaches are folded into it.
     */
    public static void addRange(List<TextRange> list, int start, int end) {
        // Entries already in the list are changed in place, so the caller's TextRange objects
        // reflect every merge.
        TextRange range = new TextRange(start, end);
        if (list.size() == 0) {
            list.add(range);
        } else {
            TextRange temp;
            for (int i = 0; i < list.size(); i++) {
                temp = list.get(i);
                // The new range touches this entry, so the entry grows to cover both, and any
                // later entries it now reaches are folded into it.
                if (start <= temp.end && end >= temp.start) {
                    temp.start = Math.min(temp.start, start);
                    temp.end = Math.max(temp.end, end);
                    while (i + 1 < list.size() && list.get(i + 1).start <= temp.end) {
                        temp.end = Math.max(temp.end, list.get(i + 1).end);
                        list.remove(i + 1);
                    }
                    return;
                }
                if (end < temp.start) {
                    list.add(i, range);
                    return;
                }
            }
            // The new range starts after every existing end, so it goes last.
            list.add(range);
        }
    }

    /**
     * @param activity          当前上下文
     * @param textView          显示文字控件
     * @param spannableString   文字内容
     * @param mentionListener   @提及 点击监听
     * @param text              关键字
     * @param keywordListener   关键字点击监听
     * @param textResIdColor    关键字颜色
     * @param linkResIdColor    链接颜色
     * @param mentionResColor   @提及颜色
     * @param isShowEmail       是否识别@提及
     * @param isAtMyselfBold    打开链接时传递的标志
     * @param underlineLinkText
     */
    public static void linkifyTextAll(Activity activity, TextView textView,
                                      SpannableString spannableString,
                                      ClickableLinkSpan.LinkClickListener mentionListener,
                                      String text,
                                      ClickableLinkSpan.LinkClickListener keywordListener,
                                      int textResIdColor, int linkResIdColor, int mentionResColor,
                                      boolean isShowEmail, boolean isAtMyselfBold, boolean underlineLinkText) {
        linkifyTextFull(activity, textView, spannableString, mentionListener,
                text, keywordListener, textResIdColor, linkResIdColor,
                mentionResColor, isShowEmail, isAtMyselfBold,
                underlineLinkText, null);
    }

    /**
     * @param activity          当前上下文
     * @param textView          显示文字控件
     * @param spannableString   文字内容
     * @param mentionListener   @提及 点击监听
     * @param text              关键字
     * @param keywordListener   关键字点击监听
     * @param textResIdColor    关键字颜色
     * @param linkResIdColor    链接颜色
     * @param mentionResColor   @提及颜色
     * @param isShowEmail       是否识别@提及
     * @param isAtMyselfBold    打开链接时传递的标志
     * @param underlineLinkText
     * @param longClickListener
     */
    public static void linkifyTextFull(Activity activity, TextView textView,
                                       SpannableString spannableString,
                                       ClickableLinkSpan.LinkClickListener mentionListener,
                                       String text,
                                       ClickableLinkSpan.LinkClickListener keywordListener,
                                       int textResIdColor, int linkResIdColor, int mentionResColor,
                                       boolean isShowEmail, boolean isAtMyselfBold, boolean underlineLinkText,
                                       ClickableLinkSpan.LongClickListener longClickListener) {
        // Returns before any change to the view, so the TextView keeps its current text and
        // movement method.
        if (textView == null || spannableString == null) {
            return;
        }
        // Spans go onto this copy while the matchers read the unchanged original, so offsets from
        // either apply to both.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                spannableString);
        // Holds the merged, sorted intervals that carry a keyword, mention, URL or phone span; the
        // gap loop below reads them.
        List<TextRange> mRanges = new ArrayList<>();
        Matcher matcher;
        // Becomes true on the first match of any kind and decides later whether the link movement
        // method is installed.
        boolean isAutoLink = false;
        if (!TextUtils.isEmpty(text)) {
            // The keyword is compiled as a regular expression, not quoted: "a.b" also matches
            // "axb". An invalid expression throws PatternSyntaxException out of this method.
            Pattern pattern = Pattern.compile(text);
            matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                isAutoLink = true;
                // Spans from the keyword, mention, URL and phone passes are added independently,
                // so one piece of text can carry several overlapping spans.
                spannableStringBuilder.setSpan(
                        new ClickableLinkSpan(matcher.group(), textView
                                .getContext().getResources()
                                .getColor(textResIdColor), keywordListener,
                                false, underlineLinkText)
                                .setLongClickListener(longClickListener),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addRange(mRanges, matcher.start(), matcher.end());
            }
        }

        // Despite its name, this flag switches @-mention detection with mentionPattern.
        if (isShowEmail) {
            matcher = mentionPattern.matcher(spannableString);
            while (matcher.find()) {
                isAutoLink = true;
                spannableStringBuilder.setSpan(
                        new ClickableLinkSpan(matcher.group(), textView
                                .getContext().getResources()
                                .getColor(mentionResColor), mentionListener,
                                false, underlineLinkText)
                                .setLongClickListener(longClickListener),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                addRange(mRanges, matcher.start(), matcher.end());
            }
        }

        // URL detection runs on every call, whatever the flags.
        matcher = PatternUtils.webUrlPattern.matcher(spannableString);
        while (matcher.find()) {
            isAutoLink = true;
            String url = matcher.group();
            if (!url.toUpperCase().startsWith("HTTP://")
                    && !url.toUpperCase().startsWith("HTTPS://")) {
                url = "https://" + url;
            }

            final String finalUrl = url;
            spannableStringBuilder.setSpan(
                    new ClickableLinkSpan(finalUrl, textView.getContext()
                            .getResources().getColor(linkResIdColor),
                            new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String str) {
                                    // isAtMyselfBold reaches openLink as its isInner argument.
                                    openLink(activity, isAtMyselfBold, str);
                                }
                            }, true, underlineLinkText)
                            .setLongClickListener(longClickListener),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            addRange(mRanges, matcher.start(), matcher.end());
        }

        matcher = PatternUtils.phonePattern.matcher(spannableString);
        while (matcher.find()) {
            isAutoLink = true;
            final String phoneNumber = matcher.group();
            spannableStringBuilder.setSpan(
                    new ClickableLinkSpan(matcher.group(), textView
                            .getContext().getResources()
                            .getColor(linkResIdColor),
                            new ClickableLinkSpan.LinkClickListener() {
                                @Override
                                public void onClick(String str) {
                                    // A span built without an activity ignores clicks, because the
                                    // dialog needs an activity.
                                    if (activity == null) {
                                        return;
                                    }
                                    String descText = phoneNumber;
                                    String leftBtnText = ResourceUtils
                                            .getStringById(R.string.cancel);
                                    String rightBtnText = activity
                                            .getString(R.string.ext_353);
                                    // Shows a confirmation dialog with an empty title and the
                                    // number as its message. The left button uses the cancel
                                    // string and does nothing further; the right button dials the
                                    // number.
                                    DialogUtils
                                            .createDefaultDialog(
                                                    activity,
                                                    "",
                                                    descText,
                                                    leftBtnText,
                                                    null,
                                                    rightBtnText,
                                                    new MyDialogBase.ButtonClickListener() {

                                                        @Override
                                                        public void onBtnClick(
                                                                View v) {
                                                            CommonUtils
                                                                    .dialPhone(
                                                                            activity,
                                                                            phoneNumber);
                                                        }
                                                    });
                                }
                            }, false, underlineLinkText)
                            .setLongClickListener(longClickListener),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Recorded like the other matches, so the gap spans below never cover a phone number.
            addRange(mRanges, matcher.start(), matcher.end());
        }

        // the text between the highlighted ranges also reacts to clicks
        for (int i = 0; i < mRanges.size() && mentionListener != null; i++) {
            TextRange textRange = mRanges.get(i);
            if (i == 0) {
                // A leading gap exists only when the first range starts after position 0.
                if (textRange.start - 1 >= 0) {
                    spannableStringBuilder.setSpan(
                            new ClickableLinkSpan("start",
                                    textView.getContext().getResources()
                                            .getColor(R.color.oppo_bold_text_color),
                                    mentionListener, false, underlineLinkText)
                                    .setLongClickListener(longClickListener),
                            0, textRange.start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            // A single range is both first and last, so it can receive a leading span and a
            // trailing span.
            if (i == mRanges.size() - 1) {
                // Needs at least two characters after the last range. With length 10, a last range
                // of (3,8) gives a trailing span (8,10), but a range of (3,9) gives none.
                if (textRange.end + 1 <= spannableString.length() - 1) {
                    spannableStringBuilder.setSpan(new ClickableLinkSpan("end",
                                    textView.getContext().getResources()
                                            .getColor(R.color.oppo_bold_text_color),
                                    mentionListener, false, underlineLinkText)
                                    .setLongClickListener(longClickListener), textRange.end,
                            spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Covers exactly the characters between this range's end and the next range's
                // start.
                spannableStringBuilder.setSpan(new ClickableLinkSpan("mid" + i,
                                textView.getContext().getResources()
                                        .getColor(R.color.oppo_bold_text_color),
                                mentionListener, false, underlineLinkText)
                                .setLongClickListener(longClickListener),
                        textRange.end, mRanges.get(i + 1).start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // When nothing matched, whatever movement method the view already had is left in place.
        if (isAutoLink) {
            textView.setMovementMethod(ChatLinkMovement.getInstance());
        }
        textView.setText(spannableStringBuilder);
    }

    /**
     * Drops the click when there is no context; otherwise delegates with no title.
     */
    private static void openLink(Context context, boolean isInner, String link) {
        if (context == null)
            return;
        openUrlInContext(context, link, null, isInner);
    }

    public static void linkifyTextWithCallbacks(Activity activity,
                                                TextView view, SpannableString spannableString,
                                                ClickableLinkSpan.LinkClickListener mentionListener,
                                                String keyword,
                                                ClickableLinkSpan.LinkClickListener keywordListener,
                                                int highlightColorResId, boolean withMentions,
                                                ClickableLinkSpan.LinkClickListener webLinkClickListener,
                                                ClickableLinkSpan.LinkClickListener phoneClickListener,
                                                ClickableLinkSpan.LinkClickListener transferClickListener) {

        // Leaves the view untouched when either the view or the text is missing.
        if (view == null || spannableString == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                spannableString);

        // search, highlight key word
        if (!TextUtils.isEmpty(keyword)) {
            // Also compiled as a raw regex. Unlike linkifyTextFull, keyword matches are not
            // recorded for gap handling.
            Pattern pattern = Pattern.compile(keyword);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                spannableStringBuilder.setSpan(
                        new ClickableLinkSpan(matcher.group(),
                                view.getContext().getResources()
                                        .getColor(highlightColorResId),
                                keywordListener, false),
                        matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // web link
        Matcher matcher;
        matcher = PatternUtils.webUrlPattern.matcher(spannableString);
        while (matcher.find()) {
            // Same scheme rule as linkifyTextFull, but a click goes to webLinkClickListener
            // instead of opening a page here.
            String url = matcher.group();
            if (!url.toUpperCase().startsWith("HTTP://")
                    && !url.toUpperCase().startsWith("HTTPS://")) {
                url = "https://" + url;
            }

            // Every kind of span in this method uses the single highlightColorResId colour.
            ClickableLinkSpan clickSpan = new ClickableLinkSpan(url, view
                    .getContext().getResources().getColor(highlightColorResId),
                    webLinkClickListener, true);
            spannableStringBuilder.setSpan(clickSpan, matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // mention link
        List<String> needEscapeMentions = new ArrayList<String>();
        if (withMentions) {
            matcher = mentionPattern.matcher(spannableString);
            while (matcher.find()) {
                needEscapeMentions.add(matcher.group());
                spannableStringBuilder.setSpan(new ClickableLinkSpan(matcher.group(),
                                view.getContext().getResources().getColor(highlightColorResId),
                                mentionListener, false), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // phone link, skipped when it is part of a mention
        matcher = PatternUtils.phonePattern.matcher(spannableString);
        while (matcher.find()) {
            String phoneNumber = matcher.group();
            if (needEscapeMentions.size() > 0) {
                boolean isDupLevel = false;
                for (String mention : needEscapeMentions) {
                    // The test compares text, not positions. If a mention "@Ann12345678" exists, a
                    // phone match "12345678" anywhere in the message is skipped.
                    if (mention.contains(phoneNumber)) {
                        isDupLevel = true;
                        break;
                    }
                }
                if (isDupLevel) {
                    continue;
                }
            }

            spannableStringBuilder.setSpan(
                    new ClickableLinkSpan(matcher.group(), view.getContext()
                            .getResources().getColor(highlightColorResId),
                            phoneClickListener, false),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Passes both the builder and the original text to RichTextLinkHelper, with
        // transferClickListener for the spans it adds.
        RichTextLinkHelper.applyLinkSpans(activity, spannableStringBuilder, spannableString, highlightColorResId, transferClickListener);

        // Counts every ClickableSpan on the builder, including spans copied from the input and
        // spans added by the helper, not just the matches above.
        ClickableSpan[] clickableSpans = spannableStringBuilder.getSpans(0,
                spannableStringBuilder.length(), ClickableSpan.class);
        boolean linkCharsFound = clickableSpans != null
                && clickableSpans.length > 0;
        // YZJTextView goes through its own movement-method setter. Otherwise the standard one is
        // used, and it is reset to null when no clickable span exists.
        if (linkCharsFound) {
            if (view instanceof YZJTextView) {
                ((YZJTextView) view).setYZJMovementMethod(YZJTextView.LinkMovement.getInstance());
            } else {
                view.setMovementMethod(ChatLinkMovement.getInstance());
            }
        } else {
            if (view instanceof YZJTextView) {
                ((YZJTextView) view).setYZJMovementMethod(null);
            } else {
                view.setMovementMethod(null);
            }
        }
        view.setText(spannableStringBuilder);
    }

    public static void highlightTextColors(Activity activity,
                                           TextView textView, SpannableString spannableString, String text,
                                           ClickableLinkSpan.LinkClickListener listener,
                                           int textResIdColor, int linkResIdColor, int mentionResColor) {
        // A null mention listener means linkifyTextFull adds no gap spans.
        linkifyText(activity, textView, spannableString, null, text, listener,
                textResIdColor, linkResIdColor, mentionResColor);

    }

    public static void highlightText(Activity activity, TextView textView,
                                     SpannableString spannableString, String text,
                                     ClickableLinkSpan.LinkClickListener listener, int linkColorResId) {
        // The keyword gets the caller's colour, while links and mentions both use high_text_color.
        highlightTextColors(activity, textView, spannableString, text, listener,
                linkColorResId, R.color.high_text_color,
                R.color.high_text_color);

    }

    public static void setClickableText(TextView textView, String text,
                                        ClickableLinkSpan.LinkClickListener listener) {
        if (textView == null || text == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                text);
        // The whole text becomes a single span, so a tap anywhere on it reaches the listener.
        ClickableLinkSpan clickSpan = new ClickableLinkSpan(text, textView
                .getContext().getResources().getColor(R.color.high_text_color),
                listener);
        spannableStringBuilder.setSpan(clickSpan, 0, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method must be set for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }

    public static void openUrlInContext(Context context, String link, String title, boolean isInner) {
        // Inside the chat screen or the foldable home screen, the page opens in the chat fragment.
        // If FoldJumpUtils finds no fragment, nothing opens.
        if (context instanceof ChatActivity || context instanceof FoldHomeMainActivity) {
            ChatFragment fragment = FoldJumpUtils.getChatFragment(context);
            if (fragment != null) {
                fragment.openWebPage(link, title);
            }
        } else {
            // Every other context goes to WebLauncher with the title, which may be null.
            WebLauncher.openUrlWithTitle(context, link, title);
        }
    }

    public static void highlightRegex(TextView textView, String text,
                                      String pattern,
                                      ClickableLinkSpan.LinkClickListener listener,
                                      int linkColorResId, boolean underlineText) {
        // Returns without touching the view when any argument is null.
        if (textView == null || text == null || pattern == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                text);
        Matcher matcher;
        // A bad pattern is caught and printed. The text is still set, with whatever spans were
        // added before the failure.
        try {
            Pattern namePattern = Pattern.compile(pattern);
            matcher = namePattern.matcher(text);

            boolean matchFound = false;

            while (matcher.find()) {
                matchFound = true;

                // This span gets no long-click listener and uses the four-argument constructor
                // with underlineText as the last value.
                spannableStringBuilder.setSpan(new ClickableLinkSpan(
                                matcher.group(), textView.getContext()
                        .getResources().getColor(linkColorResId),
                        listener, underlineText), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (matchFound) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs outside the try block, so the view always receives the text.
        textView.setText(spannableStringBuilder);
    }

    public static void highlightEscapedRegex(TextView textView, String text, String enText,
                                             ClickableLinkSpan.LinkClickListener listener, int blueness, boolean underLine) {
        if (textView == null || text == null || enText == null) {
            return;
        }
        SpannableStringBuilder spannableStringBuilder;

        try {
            spannableStringBuilder = new SpannableStringBuilder(text);
            // Backslashes are doubled first so the escapes added next are not doubled again. Only
            // backslash, '$' and '+' are escaped: "a+b" matches literally, but "a.b" still matches
            // "axb".
            String pattern = enText.replace("\\", "\\\\").replace("$", "\\$").replace("+", "\\+");

            Pattern namePattern = Pattern.compile(pattern);
            Matcher matcher = namePattern.matcher(text);

            boolean matchFound = false;

            while (matcher.find()) {
                matchFound = true;

                // blueness is passed straight to the span as a colour value, not resolved through
                // getColor like the resource ids elsewhere.
                spannableStringBuilder.setSpan(
                        new ClickableLinkSpan(matcher.group(), blueness, listener, underLine),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (matchFound) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(spannableStringBuilder);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On failure the plain text replaces the view's text only when it is non-empty;
            // otherwise the view keeps its old content.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    public static void highlightKeyword(TextView textView, String text,
                                        String keyword) {
        // Null text clears the view rather than leaving stale content.
        if (text == null) {
            textView.setText("");
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            textView.setText(text);
            return;
        }

        int color = textView.getContext().getResources()
                .getColor(R.color.high_text_color);
        // The keyword is quoted, so it matches literally and ignores case. For "Hello hello" with
        // keyword "HELLO", the colour spans are (0,5) and (6,11).
        Pattern pattern = Pattern.compile(Pattern.quote(keyword),
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);

        SpannableString dynamicUiData = new SpannableString(text);
        while (matcher.find()) {
            // Colour only, with no click handling and no movement method change.
            dynamicUiData.setSpan(new ForegroundColorSpan(color),
                    matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(dynamicUiData);
    }

    static public void hideSoftKeyboard(Context context) {
        // Only an Activity has a current focus to take the window token from.
        if (!(context instanceof Activity))
            return;

        InputMethodManager imm = null;
        try {
            imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return;
            }

            // Nothing to hide when the input method is not active.
            if (!imm.isActive()) {
                return;
            }

            View currentFocusView = ((Activity) context).getCurrentFocus();
            if (currentFocusView == null)
                return;

            IBinder iBinder = currentFocusView.getWindowToken();
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED on screen.
            imm.hideSoftInputFromWindow(iBinder,
                    InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
        }
    }

    static public void sendKeyEvent(final int keyCode) {
        // Instrumentation sends the key synchronously and refuses the main thread, so it runs on a
        // fresh thread each call.
        new Thread() {
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    static public void copyText(Context context, String text) {
        if (text == null) {
            return;
        }
        // The toast is shown even if copyToClipboard logged a failure, because that method catches
        // its own exceptions.
        copyToClipboard(context, text);
        SafeToast.showShortToast(context, R.string.toast_copy_text_success);
    }

    static public void copyToClipboard(Context context, String text) {
        if (text == null) {
            return;
        }
        try {
            // Newer platforms use ClipData, labelled "calLink"; older ones use the text-only
            // clipboard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("calLink", text);
                clipboard.setPrimaryClip(clip);
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        }
    }

    /**
     * The home tab bar was hidden (by a page's soft keyboard) and is shown again: the keyboard that
     * hid it is closed.
     */
    public static void onFooterRestored(Activity activity) {
        com.galvonex.common.util.ActivityHelper.hideSoftInput(activity);
    }

    /** True while the activity's home tab bar is hidden; tabs do not switch then. */
    public static boolean isTabBarSuppressed(Activity activity) {
        // Returns false for a null activity or when the footer view does not exist.
        View footer = activity == null ? null : activity.findViewById(R.id.footer_grid_menu);
        // Only GONE counts as hidden; an INVISIBLE footer does not suppress tabs.
        return footer != null && footer.getVisibility() == View.GONE;
    }

    /** The text becomes a link span in the given colour; see highlightText. */
    public static void setLinkText(Activity activity, TextView textView, SpannableString spannableString,
                                   String text, ClickableLinkSpan.LinkClickListener listener, int colorResId) {
        // Same result as highlightText, so keywords use colorResId while links and mentions use
        // high_text_color.
        highlightText(activity, textView, spannableString, text, listener, colorResId);
    }

    public static boolean isTopActivity(Activity activity) {
        // Compares by fully qualified class name, so another instance of the same activity class
        // on top also returns true.
        return isTopActivityClass(activity, activity.getClass().getName());
    }

    public static boolean isTopActivityClass(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the first running task and compares its top activity's class name.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            String topClassName = runningTaskInfos.get(0).topActivity
                    .getClassName();
            if (className.equals(topClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called by the base activities as they finish: the soft keyboard of their window goes with
     * them.
     */
    public static void onActivityFinish(Activity activity) {
        // Without a focused view there is no window token to hide the keyboard from.
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A flags value of 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Called by the input pages once their first layout is done: the soft keyboard opens for the
     * view that holds the focus, if any.
     */
    public static void initWindow(Activity activity) {
        // Skips finishing or null activities and activities with no focused view.
        if (isActivityFinished(activity) || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard as an implicit request, so a later
            // HIDE_NOT_ALWAYS can close it.
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isActivityInvalid(Activity activity) {
        // Same result as isActivityFinished: true for null or finishing.
        return isActivityFinished(activity);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return isActivityFinished(activity);
    }

    public static boolean isActivityFinished(Activity activity) {
        if (activity == null) {
            return true;
        }
        // Only isFinishing is checked; destroyed state is not examined.
        return activity.isFinishing();
    }

    public static boolean isContextFinished(Context context) {
        if (context == null) {
            return true;
        }
        // A context that is not an Activity, such as the application context, is reported as
        // finished.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing();
        }
        return true;
    }

    /**
     * Sets the given drawable on the left of the TextView.
     *
     * @param textView
     * @param drawableId
     */
    public static void setLeftDrawable(TextView textView, int drawableId) {
        if (textView == null)
            return;
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        Drawable drawable = textView.getContext().getResources()
                .getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        // Passing null for the other sides removes any top, right or bottom drawable.
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets the given drawable on the right of the TextView.
     *
     * @param textView
     * @param drawableId
     */
    public static void setRightDrawable(TextView textView, int drawableId) {
        if (textView == null)
            return;
        // Zero for the other sides clears them, so a left drawable set earlier is removed.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    }

    /**
     * Clears all compound drawables of the TextView.
     *
     * @param textView
     */
    public static void clearDrawables(TextView textView) {
        textView.setCompoundDrawables(null, null, null, null);
    }

    /**
     * Does nothing for a null or finishing activity.
     */
    public static void finishAfterRequest(final Activity activity) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        // Null is the argument handed to run and to the callbacks; none of them reads it.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<String>() {
            @Override
            public void run(String args) throws AbsException {
                // Waits 500 ms inside the task before the activity is finished.
                delay(args);
            }

            @Override
            public void success(String args) {
                finishActivity(args);
            }

            @Override
            public void onError(String args, AbsException exception) {
                // The error path finishes the activity too, so it closes whether or not the wait
                // completed.
                handleError(args, exception);
            }

            public void finishActivity(String result) {
                // The activity's finishing state is not rechecked after the delay.
                activity.finish();
            }

            public void delay(String args) throws AbsException {
                SystemClock.sleep(500);
            }

            public void handleError(String args, AbsException exception) {
                activity.finish();
            }

        });
    }

    /**
     * 管理要HIGH的语段，包括@与关键字。
     */
    public static class TextRange {
        /**
         * Start is inclusive and end is exclusive, as with Matcher offsets. addRange changes both
         * fields in place.
         */
        public int start;
        public int end;

        public TextRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
