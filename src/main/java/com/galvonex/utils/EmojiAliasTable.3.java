package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.melvenix.android.util.EmojiImageSpan;
import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.contact.status.domain.StatusInfo;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiAliasTable {
    /**
     * Static fields initialize in source order, so this map and the two below are built before
     * emojiPlaceholderPattern and oppoEmojiResIds are assigned. A builder that reads either of
     * those during class init sees null.
     */
    public static HashMap<String, Integer> emojiCodeToIndex = buildStickerCodeMap();

    public static HashMap<String, Integer> customEmojiIds = buildOppoEmojiMap2();

    public static HashMap<String, Integer> emojiPinyinToIndex = buildTextEmojiMap();

    /**
     * Matches a bracketed code of 1 to 10 characters drawn from letters, digits, '_', '+', '?' and
     * '~'. For example, "[smile]" matches, but "[abcdefghijk]" (11 inside) does not. Without
     * UNICODE_CHARACTER_CLASS, \w covers only ASCII word characters.
     */
    private static Pattern emojiPlaceholderPattern = Pattern.compile(
            "\\[[\\+\\w?~]{1,10}?\\]", Pattern.CASE_INSENSITIVE);

    /**
     * A "system" status looks only in emojiPinyinToIndex. Any other type tries customEmojiIds
     * first and falls back to the pinyin map when the entry is missing or negative. Returns null
     * if neither map has the code, and info must be non-null.
     */
    public static Integer getEmojiResId(StatusInfo info) {
        Integer resId;
        if (TextUtils.equals(info.getType(), "system")) {
            resId = EmojiAliasTable.emojiPinyinToIndex.get(info.getEmoji());
        } else {
            resId = EmojiAliasTable.customEmojiIds
                    .get(info.getEmoji());
            if (resId == null || resId < 0) {
                resId = EmojiAliasTable.emojiPinyinToIndex.get(info
                        .getEmoji());
            }
        }
        return resId;
    }

    // Returns true when the matched emoji codes cover the whole text.
    private static boolean applyEmojiSpans(Context context, Spannable spanner,
                                           Pattern pattern, int emojiSize, int imageGravity) {
        // The value stored in emojiCodeToIndex is passed straight to getDrawable, so it must be a
        // drawable resource id.
        Matcher matcher = pattern.matcher(spanner);

        int matchedChLen = 0;

        // Zero or negative means "use the default size", which is the fs15 dimension.
        if (emojiSize <= 0) {
            emojiSize = context.getResources()
                    .getDimensionPixelSize(ResourceIds.Dimens.common_font_fs15);
        }

        Drawable drawable;
        EmojiImageSpan span;
        Integer emojiResId;
        while (matcher.find()) {
            int matchedLen = matcher.group().length();
            String emojiChs = matcher.group();

            // A bracketed code that is not in the map gets no span and does not count toward
            // matchedChLen.
            emojiResId = emojiCodeToIndex.get(emojiChs);
            if (emojiResId != null) {
                drawable = context.getResources().getDrawable(emojiResId);
                // Square bounds, so every emoji is drawn emojiSize by emojiSize pixels.
                drawable.setBounds(0, 0, emojiSize, emojiSize);
                span = new EmojiImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                span.setImageGravity(imageGravity);
                int spanEnd = matcher.start() + matchedLen;

                // With EXCLUSIVE_EXCLUSIVE, text inserted right at either edge is not pulled into
                // the image span.
                spanner.setSpan(span, matcher.start(), spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                matchedChLen += matchedLen;
            }
        }

        // For "[a][b]" with both codes known, 6 == 6 gives true. Any plain text or unknown code
        // makes it false. Empty text returns true because 0 == 0.
        return matchedChLen == spanner.length();
    }

    /**
     * A null context returns silently. The result of replaceEmojiSpans is dropped, and a null
     * pattern falls back to emojiPlaceholderPattern.
     */
    public static void setEmojiSpans(Context context, Spannable spanner, Pattern pattern) {
        if (context == null)
            return;

        int emojiSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.common_font_fs2);
        int imageGravity = 2;
        replaceEmojiSpans(context, spanner, pattern, emojiSize, imageGravity);
    }

    public static boolean replaceEmojiSpans(Context context, Spannable spanner,
                                            Pattern pattern, int emojiSize, int imageGravity) {

        if (spanner != null) {
            // Existing EmojiImageSpans are removed first, so calling this again on the same text
            // does not stack a second image over each code. Spans of other types are kept.
            EmojiImageSpan[] imgs = spanner.getSpans(0,
                    spanner.length(), EmojiImageSpan.class);
            if (imgs != null) {
                for (EmojiImageSpan img : imgs) {
                    if (img != null) {
                        spanner.removeSpan(img);
                    }
                }
            }

            return applyEmojiSpans(context, spanner,
                    pattern == null ? emojiPlaceholderPattern : pattern,
                    emojiSize, imageGravity);
        }
        // A null spanner reports false, the same as text not made up entirely of emoji codes.
        return false;
    }

    public static SpannableString buildEmojiText(Context context, String text) {
        if (text == null)
            text = "";
        // Trailing newlines are stripped, so "hi\n\n" becomes "hi". Newlines elsewhere in the text
        // stay.
        StringBuffer sb = new StringBuffer(text);
        while (sb.toString().endsWith("\n")) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        SpannableString spannable = new SpannableString(sb.toString());

        // This has the same expression and flags as emojiPlaceholderPattern, but it is compiled
        // again on every call.
        Pattern pattern = Pattern.compile("\\[[\\+\\w?~]{1,10}?\\]",
                Pattern.CASE_INSENSITIVE);
        try {
            // A size of 0 selects the fs15 default. If this throws part way, for example on a
            // resource id that cannot be loaded, the text is still returned, keeping any spans set
            // before the failure.
            applyEmojiSpans(context, spannable, pattern, 0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }

    /**
     * Position i holds the drawable numbered i + 1, with 144 entries in total. Inserting or
     * reordering entries shifts every later position.
     */
    public static int[] oppoEmojiResIds = new int[]{ResourceIds.Drawable2.oppo_1_weixiao,
            ResourceIds.Drawable2.oppo_2_piezui,
            ResourceIds.Drawable2.oppo_3_se,
            ResourceIds.Drawable2.oppo_4_fadai,
            ResourceIds.Drawable2.oppo_5_deyi,
            ResourceIds.Drawable2.oppo_6_liulei,
            ResourceIds.Drawable2.oppo_7_haixiu,
            ResourceIds.Drawable2.oppo_8_bizui,
            ResourceIds.Drawable2.oppo_9_shui,
            ResourceIds.Drawable2.oppo_10_daku,
            ResourceIds.Drawable2.oppo_11_ganga,
            ResourceIds.Drawable2.oppo_12_fanu,
            ResourceIds.Drawable2.oppo_13_tiaopi,
            ResourceIds.Drawable2.oppo_14_ziya,
            ResourceIds.Drawable2.oppo_15_jingya,
            ResourceIds.Drawable2.oppo_16_nanguo,
            ResourceIds.Drawable2.oppo_17_jiong,
            ResourceIds.Drawable2.oppo_18_zhuakuang,
            ResourceIds.Drawable2.oppo_19_tu,
            ResourceIds.Drawable2.oppo_20_touxiao,
            ResourceIds.Drawable2.oppo_21_yukuai,
            ResourceIds.Drawable2.oppo_22_baiyan,
            ResourceIds.Drawable2.oppo_23_aoman,
            ResourceIds.Drawable2.oppo_24_kun,
            ResourceIds.Drawable2.oppo_25_jingkong,
            ResourceIds.Drawable2.oppo_26_hanxiao,
            ResourceIds.Drawable2.oppo_27_youxian,
            ResourceIds.Drawable2.oppo_28_zhouma,
            ResourceIds.Drawable2.oppo_29_yiwen,
            ResourceIds.Drawable2.oppo_30_xu,
            ResourceIds.Drawable2.oppo_31_yun,
            ResourceIds.Drawable2.oppo_32_shuai,
            ResourceIds.Drawable2.oppo_33_kulou,
            ResourceIds.Drawable2.oppo_34_qiaoda,
            ResourceIds.Drawable2.oppo_35_zaijian,
            ResourceIds.Drawable2.oppo_36_cahan,
            ResourceIds.Drawable2.oppo_37_koubi,
            ResourceIds.Drawable2.oppo_38_guzhang,
            ResourceIds.Drawable2.oppo_39_huaixiao,
            ResourceIds.Drawable2.oppo_40_youhengheng,
            ResourceIds.Drawable2.oppo_41_bishi,
            ResourceIds.Drawable2.oppo_42_weiqu,
            ResourceIds.Drawable2.oppo_43_kuaikule,
            ResourceIds.Drawable2.oppo_44_yinxian,
            ResourceIds.Drawable2.oppo_45_qinqin,
            ResourceIds.Drawable2.oppo_46_kelian,
            ResourceIds.Drawable2.oppo_47_xiaolian,
            ResourceIds.Drawable2.oppo_48_shengbing,
            ResourceIds.Drawable2.oppo_49_lianhong,
            ResourceIds.Drawable2.oppo_50_poqiweixiao,
            ResourceIds.Drawable2.oppo_51_kongju,
            ResourceIds.Drawable2.oppo_52_shiwang,
            ResourceIds.Drawable2.oppo_53_wuyu,
            ResourceIds.Drawable2.oppo_54_heiha,
            ResourceIds.Drawable2.oppo_55_wulian,
            ResourceIds.Drawable2.oppo_56_jianxiao,
            ResourceIds.Drawable2.oppo_57_jizhi,
            ResourceIds.Drawable2.oppo_58_zhoumei,
            ResourceIds.Drawable2.oppo_59_ye,
            ResourceIds.Drawable2.oppo_60_chigua,
            ResourceIds.Drawable2.oppo_61_jiayou,
            ResourceIds.Drawable2.oppo_62_han,
            ResourceIds.Drawable2.oppo_63_tiana,
            ResourceIds.Drawable2.oppo_64_emm,
            ResourceIds.Drawable2.oppo_65_shehuishehui,
            ResourceIds.Drawable2.oppo_66_wangchai,
            ResourceIds.Drawable2.oppo_67_haode,
            ResourceIds.Drawable2.oppo_68_dalian,
            ResourceIds.Drawable2.oppo_69_wa,
            ResourceIds.Drawable2.oppo_70_fanbaiyan,
            ResourceIds.Drawable2.oppo_71_666,
            ResourceIds.Drawable2.oppo_72_rangwokankan,
            ResourceIds.Drawable2.oppo_73_tanqi,
            ResourceIds.Drawable2.oppo_74_kuse,
            ResourceIds.Drawable2.oppo_75_liekai,
            ResourceIds.Drawable2.oppo_76_zuichun,
            ResourceIds.Drawable2.oppo_77_aixin,
            ResourceIds.Drawable2.oppo_78_xinsui,
            ResourceIds.Drawable2.oppo_79_yongbao,
            ResourceIds.Drawable2.oppo_80_qiang,
            ResourceIds.Drawable2.oppo_81_ruo,
            ResourceIds.Drawable2.oppo_82_woshou,
            ResourceIds.Drawable2.oppo_83_shengli,
            ResourceIds.Drawable2.oppo_84_baoquan,
            ResourceIds.Drawable2.oppo_85_gouyin,
            ResourceIds.Drawable2.oppo_86_quantou,
            ResourceIds.Drawable2.oppo_87_ok,
            ResourceIds.Drawable2.oppo_88_heshi,
            ResourceIds.Drawable2.oppo_89_pijiu,
            ResourceIds.Drawable2.oppo_90_kafei,
            ResourceIds.Drawable2.oppo_91_dangao,
            ResourceIds.Drawable2.oppo_92_meigui,
            ResourceIds.Drawable2.oppo_93_kuwei,
            ResourceIds.Drawable2.oppo_94_caidao,
            ResourceIds.Drawable2.oppo_95_zhadan,
            ResourceIds.Drawable2.oppo_96_bianbian,
            ResourceIds.Drawable2.oppo_97_yueliang,
            ResourceIds.Drawable2.oppo_98_taiyang,
            ResourceIds.Drawable2.oppo_99_qingzhu,
            ResourceIds.Drawable2.oppo_100_lihe,
            ResourceIds.Drawable2.oppo_101_hongbao,
            ResourceIds.Drawable2.oppo_102_fa,
            ResourceIds.Drawable2.oppo_103_fu,
            ResourceIds.Drawable2.oppo_104_yanhua,
            ResourceIds.Drawable2.oppo_105_xinxin,
            ResourceIds.Drawable2.oppo_106_zhutou,
            ResourceIds.Drawable2.oppo_107_caonima,
            ResourceIds.Drawable2.oppo_108_juhua,
            ResourceIds.Drawable2.oppo_109_jia1,
            ResourceIds.Drawable2.oppo_110_papapa,
            ResourceIds.Drawable2.oppo_111_bixin,
            ResourceIds.Drawable2.oppo_112_qiangzhuang,
            ResourceIds.Drawable2.oppo_113_momotou,
            ResourceIds.Drawable2.oppo_114_jiayouo,
            ResourceIds.Drawable2.oppo_115_zan,
            ResourceIds.Drawable2.oppo_116_jiaolv,
            ResourceIds.Drawable2.oppo_117_wei,
            ResourceIds.Drawable2.oppo_118_youdianqi,
            ResourceIds.Drawable2.oppo_119_aini,
            ResourceIds.Drawable2.oppo_120_youxiu,
            ResourceIds.Drawable2.oppo_121_yaofan,
            ResourceIds.Drawable2.oppo_122_wusuoweiju,
            ResourceIds.Drawable2.oppo_123_dese,
            ResourceIds.Drawable2.oppo_124_fengkuangshuchu,
            ResourceIds.Drawable2.oppo_125_foxi,
            ResourceIds.Drawable2.oppo_126_bieshuohua,
            ResourceIds.Drawable2.oppo_127_xiayu,
            ResourceIds.Drawable2.oppo_128_shandian,
            ResourceIds.Drawable2.oppo_129_waichuzhong,
            ResourceIds.Drawable2.oppo_130_gonggao,
            ResourceIds.Drawable2.oppo_131_huiyizhong,
            ResourceIds.Drawable2.oppo_132_chuchaizhong,
            ResourceIds.Drawable2.oppo_133_dujiazhong,
            ResourceIds.Drawable2.oppo_134_gongzuozhong,
            ResourceIds.Drawable2.oppo_135_youjian,
            ResourceIds.Drawable2.oppo_136_xiangfa,
            ResourceIds.Drawable2.oppo_137_zuqiu,
            ResourceIds.Drawable2.oppo_138_lanqiu,
            ResourceIds.Drawable2.oppo_139_dianying,
            ResourceIds.Drawable2.oppo_140_tiantianquan,
            ResourceIds.Drawable2.oppo_141_tianpin,
            ResourceIds.Drawable2.oppo_142_latiao,
            ResourceIds.Drawable2.oppo_143_suan,
            ResourceIds.Drawable2.oppo_144_xigua,

    };
}
