/*
 * Finds inline link markup of the form [h… text="…" url="…"…] in chat text and replaces each match
 * with its display text. applyLinkSpans also attaches a clickable span carrying the url, while
 * stripLinkMarkup just returns the plain text. Both walk matches in the unchanged source while
 * editing a copy, so they track how much shorter the copy has become.
 */
package com.galvonex.im.chat.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.alnedex.im.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextLinkHelper {
    /**
     * Group 1 is the display text, which may not contain any of the listed ASCII or full-width
     * punctuation; group 2 is the url. Lazy quantifiers keep each match to one bracketed link.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("\\[h.*?text=\"([^\"`~!#$%\\^&\\*\\(\\)\\+\\=|{}':;',\\[\\]\\.<>/\\?~!#\uffe5%\u2026\u2026&\\*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]*?)\" url=\"(.*?)\".*?\\]");

    public static boolean applyLinkSpans(Context context, SpannableStringBuilder builder, SpannableString source, int linkColorRes, ClickableLinkSpan.LinkClickListener listener) {
        Matcher matcher = LINK_PATTERN.matcher(source);
        int linkTextSize = context.getResources().getDimensionPixelSize(R.dimen.common_font_fs2);
        boolean hasLink = false;
        int diffLen = 0;
        while (matcher.find()) {
            if (matcher.group() == null || matcher.group(1) == null || matcher.group(2) == null) {
                continue;
            }
            hasLink = true;
            // Without a listener the markup is still replaced but no span is set; hasLink becomes
            // true either way.
            if (listener != null) {
                builder.setSpan(new ClickableLinkSpan(matcher.group(2), context
                                .getResources().getColor(linkColorRes),
                        listener, false), matcher.start() - diffLen,
                        matcher.end() - diffLen,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.replace(matcher.start() - diffLen, matcher.end()
                    - diffLen, matcher.group(1));
            // diffLen is the total shrink so far: the 21-character match [h text="Go" url="u"]
            // replaced by "Go" adds 19, so the next match, found at source offsets, is shifted 19
            // left in builder.
            diffLen += matcher.group().length() - matcher.group(1).length();
        }
        return hasLink;
    }

    /**
     * Returns null for empty input.
     */
    public static String stripLinkMarkup(CharSequence originText) {
        if (TextUtils.isEmpty(originText)) {
            return null;
        }
        int diffLen = 0;
        SpannableStringBuilder span = new SpannableStringBuilder(originText);
        Matcher matcher = LINK_PATTERN.matcher(originText);
        while (matcher.find()) {
            if (matcher.group() == null || matcher.group(1) == null || matcher.group(2) == null) {
                continue;
            }
            span.replace(matcher.start() - diffLen, matcher.end() - diffLen, matcher.group(1));
            diffLen += matcher.group().length() - matcher.group(1).length();
        }
        return span.toString();
    }
}
