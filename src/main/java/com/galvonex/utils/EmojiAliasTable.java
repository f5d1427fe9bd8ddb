/*
 * Turns bracketed emoticon codes in chat text into inline images and resolves status emoji text to
 * drawable ids, using lookup tables filled once during class initialization. The static maps and
 * arrays are built from string and drawable resources in declaration order, so the first touch of
 * any static member runs every builder and every string lookup below. buildEmojiText and
 * setEmojiSpans pass text to replaceEmojiSpans or applyEmojiSpans, which scan it with a bracket
 * pattern and look each match up in emojiCodeToIndex to attach an EmojiImageSpan. getEmojiResId
 * reads customEmojiIds and emojiPinyinToIndex by exact key. Every table is public and mutable, so
 * all callers share it.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.galvonex.common.emoticon.ResourceIds;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.resources.strings.R;
import com.melvenix.android.util.EmojiImageSpan;
import com.melvenix.android.util.ResourceUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members, and no method reads instance state, so callers use it without
 * constructing it. Static initializers run top to bottom: the eight maps, the pattern, emojiNames,
 * expressionNames and then oppoEmojiResIds, even though that last array is written after the
 * methods. If any builder threw during this pass, class initialization would fail with
 * ExceptionInInitializerError and later uses would fail with NoClassDefFoundError. A builder that
 * read a static field declared below it would see null, because that field is not yet assigned
 * when the builder runs.
 */
public class EmojiAliasTable {
    /**
     * Keyed by the exact text a pattern match must equal. applyEmojiSpans is the reader of this
     * table in this file. It combines alias keys, which point at the drawable of a differently
     * numbered entry, with one key per numbered emoticon, so several keys can share one drawable
     * id. HashMap lookup is case-sensitive even though the scanning pattern carries
     * CASE_INSENSITIVE, so a match that differs from a key only in letter case gets no image.
     */
    public static HashMap<String, Integer> emojiCodeToIndex = buildStickerCodeMap();
    /**
     * First table getEmojiResId consults for any status whose type is not "system". Its pairs are
     * close to those of emojiCodeToIndex but not identical: a few alias keys point at different
     * drawables or are absent. An edit meant to change how a text looks both in rendered messages
     * and in status lookups therefore has to be made in both builders.
     */
    public static HashMap<String, Integer> customEmojiIds = buildOppoEmojiMap2();
    /**
     * One key per numbered emoticon, each mapped to the drawable with the same number, with no
     * alias keys. The same pairs appear again as the numbered block of emojiCodeToIndex and of
     * customEmojiIds.
     */
    public static HashMap<String, Integer> emojiWordToIndex = buildOppoEmojiMap();
    /**
     * Holds the five literal bracketed keys from buildTextEmojiMap. getEmojiResId reads it
     * directly for "system" statuses and as the fallback for every other type. Lookup is by the
     * whole string, brackets included, so a caller has to pass the emoji text exactly as stored.
     */
    public static HashMap<String, Integer> emojiPinyinToIndex = buildTextEmojiMap();
    /**
     * Starts as an empty map from createEmptyMap; any pair it ever holds has to be put there by
     * code that writes to this public field.
     */
    public static HashMap<String, String> emojiCodeToName = createEmptyMap();
    /**
     * Holds the single pair built by createEmoticonMap. That same pair, by resource id, is also
     * one of the entries of emojiWordToName, so either map gives the same value text for that key.
     */
    public static HashMap<String, String> emojiAliasToName = createEmoticonMap();
    /**
     * Both keys and values are resolved display strings, built by createEmoticonExtendedMap. Each
     * of its pairs appears reversed in emojiPinyinToName, so the two tables translate text in
     * opposite directions. Adding a pair to one builder without its mirror in the other leaves the
     * round trip incomplete for that text.
     */
    public static HashMap<String, String> emojiWordToName = createEmoticonExtendedMap();
    /**
     * Reverse of emojiWordToName, built by buildAliasMap. If two keys of emojiWordToName ever
     * resolved to the same value text, that text would become one key here and keep only the pair
     * put last, so the reverse lookup would lose one of them.
     */
    public static HashMap<String, String> emojiPinyinToName = buildAliasMap();
    /**
     * Matches an opening bracket, one to ten characters drawn from plus, word characters, question
     * mark or tilde, then the nearest closing bracket, since the quantifier is reluctant.
     * Examples: in "[ab]c]" the match is "[ab]"; in "[[ab]" it is "[ab]" starting at index 1,
     * because the second '[' is not allowed inside; "[abcdefghijk]", with eleven inner characters,
     * never matches. Without UNICODE_CHARACTER_CLASS, \w covers only ASCII letters, digits and
     * underscore, so codes written in other scripts are never found. The class already includes
     * both letter cases, so CASE_INSENSITIVE changes no match.
     */
    private static Pattern emojiPlaceholderPattern = Pattern.compile("\\[[\\+\\w?~]{1,10}?\\]",
            Pattern.CASE_INSENSITIVE);
    /**
     * Display strings fetched once while the class initializes; the array is never recomputed, so
     * later changes to the string configuration are not reflected in its elements. It has 144
     * entries, the same length as expressionNames and oppoEmojiResIds, so an index valid for one
     * array is valid for the other two. The array is public and mutable, and any writer changes it
     * for every reader.
     */
    public static String[] emojiNames = new String[]{ResourceUtils.getStringById(R.string.oppo_1_weixiao),
            ResourceUtils.getStringById(R.string.oppo_2_piezui),
            ResourceUtils.getStringById(R.string.oppo_3_se),
            ResourceUtils.getStringById(R.string.oppo_4_fadai),
            ResourceUtils.getStringById(R.string.oppo_5_deyi),
            ResourceUtils.getStringById(R.string.oppo_6_liulei),
            ResourceUtils.getStringById(R.string.oppo_7_haixiu),
            ResourceUtils.getStringById(R.string.oppo_8_bizui),
            ResourceUtils.getStringById(R.string.oppo_9_shui),
            ResourceUtils.getStringById(R.string.oppo_10_kuqi),
            ResourceUtils.getStringById(R.string.oppo_11_ganga),
            ResourceUtils.getStringById(R.string.oppo_12_fanu),
            ResourceUtils.getStringById(R.string.oppo_13_tiaopi),
            ResourceUtils.getStringById(R.string.oppo_14_ziya),
            ResourceUtils.getStringById(R.string.oppo_15_jingya),
            ResourceUtils.getStringById(R.string.oppo_16_nanguo),
            ResourceUtils.getStringById(R.string.oppo_17_jiong),
            ResourceUtils.getStringById(R.string.oppo_18_zhuakuang),
            ResourceUtils.getStringById(R.string.oppo_19_tu),
            ResourceUtils.getStringById(R.string.oppo_20_touxiao),
            ResourceUtils.getStringById(R.string.oppo_21_yukuai),
            ResourceUtils.getStringById(R.string.oppo_22_baiyan),
            ResourceUtils.getStringById(R.string.oppo_23_aoman),
            ResourceUtils.getStringById(R.string.oppo_24_kun),
            ResourceUtils.getStringById(R.string.oppo_25_jingkong),
            ResourceUtils.getStringById(R.string.oppo_26_hanxiao),
            ResourceUtils.getStringById(R.string.oppo_27_youxian),
            ResourceUtils.getStringById(R.string.oppo_28_zhouma),
            ResourceUtils.getStringById(R.string.oppo_29_yiwen),
            ResourceUtils.getStringById(R.string.oppo_30_xu),
            ResourceUtils.getStringById(R.string.oppo_31_yun),
            ResourceUtils.getStringById(R.string.oppo_32_shuai),
            ResourceUtils.getStringById(R.string.oppo_33_kulou),
            ResourceUtils.getStringById(R.string.oppo_34_qiaoda),
            ResourceUtils.getStringById(R.string.oppo_35_zaijian),
            ResourceUtils.getStringById(R.string.oppo_36_cahan),
            ResourceUtils.getStringById(R.string.oppo_37_koubi),
            ResourceUtils.getStringById(R.string.oppo_38_guzhang),
            ResourceUtils.getStringById(R.string.oppo_39_huaixiao),
            ResourceUtils.getStringById(R.string.oppo_40_youhengheng),
            ResourceUtils.getStringById(R.string.oppo_41_bishi),
            ResourceUtils.getStringById(R.string.oppo_42_weiqu),
            ResourceUtils.getStringById(R.string.oppo_43_kuaikule),
            ResourceUtils.getStringById(R.string.oppo_44_yinxian),
            ResourceUtils.getStringById(R.string.oppo_45_qinqin),
            ResourceUtils.getStringById(R.string.oppo_46_kelian),
            ResourceUtils.getStringById(R.string.oppo_47_xiaolian),
            ResourceUtils.getStringById(R.string.oppo_48_shengbing),
            ResourceUtils.getStringById(R.string.oppo_49_lianhong),
            ResourceUtils.getStringById(R.string.oppo_50_poqiweixiao),
            ResourceUtils.getStringById(R.string.oppo_51_kongju),
            ResourceUtils.getStringById(R.string.oppo_52_shiwang),
            ResourceUtils.getStringById(R.string.oppo_53_wuyule),
            ResourceUtils.getStringById(R.string.oppo_54_heiha),
            ResourceUtils.getStringById(R.string.oppo_55_wulian),
            ResourceUtils.getStringById(R.string.oppo_56_jianxiao),
            ResourceUtils.getStringById(R.string.oppo_57_jizhi),
            ResourceUtils.getStringById(R.string.oppo_58_zhoumei),
            ResourceUtils.getStringById(R.string.oppo_59_ye),
            ResourceUtils.getStringById(R.string.oppo_60_chigua),
            ResourceUtils.getStringById(R.string.oppo_61_jiayou),
            ResourceUtils.getStringById(R.string.oppo_62_han),
            ResourceUtils.getStringById(R.string.oppo_63_tiana),
            ResourceUtils.getStringById(R.string.oppo_64_Emm),
            ResourceUtils.getStringById(R.string.oppo_65_shehuishehui),
            ResourceUtils.getStringById(R.string.oppo_66_wangchai),
            ResourceUtils.getStringById(R.string.oppo_67_haode),
            ResourceUtils.getStringById(R.string.oppo_68_dalian),
            ResourceUtils.getStringById(R.string.oppo_69_wa),
            ResourceUtils.getStringById(R.string.oppo_70_fanbaiyan),
            ResourceUtils.getStringById(R.string.oppo_71_666),
            ResourceUtils.getStringById(R.string.oppo_72_rangwokankan),
            ResourceUtils.getStringById(R.string.oppo_73_tanqi),
            ResourceUtils.getStringById(R.string.oppo_74_kuse),
            ResourceUtils.getStringById(R.string.oppo_75_liekaile),
            ResourceUtils.getStringById(R.string.oppo_76_zuichun),
            ResourceUtils.getStringById(R.string.oppo_77_aixin),
            ResourceUtils.getStringById(R.string.oppo_78_xinsui),
            ResourceUtils.getStringById(R.string.oppo_79_yongbao),
            ResourceUtils.getStringById(R.string.oppo_85_ding),
            ResourceUtils.getStringById(R.string.oppo_81_ruo),
            ResourceUtils.getStringById(R.string.oppo_82_woshou),
            ResourceUtils.getStringById(R.string.oppo_83_shengli),
            ResourceUtils.getStringById(R.string.oppo_84_baoquan),
            ResourceUtils.getStringById(R.string.oppo_85_gouyin),
            ResourceUtils.getStringById(R.string.oppo_86_quantou),
            ResourceUtils.getStringById(R.string.oppo_87_OK),
            ResourceUtils.getStringById(R.string.oppo_88_heshi),
            ResourceUtils.getStringById(R.string.oppo_89_pijiu),
            ResourceUtils.getStringById(R.string.oppo_90_kafei),
            ResourceUtils.getStringById(R.string.oppo_91_dangao),
            ResourceUtils.getStringById(R.string.oppo_92_meigui),
            ResourceUtils.getStringById(R.string.oppo_93_kuwei),
            ResourceUtils.getStringById(R.string.oppo_94_caidao),
            ResourceUtils.getStringById(R.string.oppo_95_zhadan),
            ResourceUtils.getStringById(R.string.oppo_96_bianbian),
            ResourceUtils.getStringById(R.string.oppo_97_yueliang),
            ResourceUtils.getStringById(R.string.oppo_98_taiyang),
            ResourceUtils.getStringById(R.string.oppo_99_qingzhu),
            ResourceUtils.getStringById(R.string.oppo_100_lihe),
            ResourceUtils.getStringById(R.string.oppo_101_hongbao),
            ResourceUtils.getStringById(R.string.oppo_102_fa),
            ResourceUtils.getStringById(R.string.oppo_103_fu),
            ResourceUtils.getStringById(R.string.oppo_104_yanhua),
            ResourceUtils.getStringById(R.string.oppo_105_xinxin),
            ResourceUtils.getStringById(R.string.oppo_106_zhutou),
            ResourceUtils.getStringById(R.string.oppo_107_caonima),
            ResourceUtils.getStringById(R.string.oppo_108_juhua),
            ResourceUtils.getStringById(R.string.oppo_109_jia1),
            ResourceUtils.getStringById(R.string.oppo_110_papapa),
            ResourceUtils.getStringById(R.string.oppo_111_bixin),
            ResourceUtils.getStringById(R.string.oppo_112_qiangzhuang),
            ResourceUtils.getStringById(R.string.oppo_113_momotou),
            ResourceUtils.getStringById(R.string.oppo_114_jiayouo),
            ResourceUtils.getStringById(R.string.oppo_115_zan),
            ResourceUtils.getStringById(R.string.oppo_116_jiaolv),
            ResourceUtils.getStringById(R.string.oppo_117_wei),
            ResourceUtils.getStringById(R.string.oppo_118_youdianqi),
            ResourceUtils.getStringById(R.string.oppo_119_aini),
            ResourceUtils.getStringById(R.string.oppo_120_youxiu),
            ResourceUtils.getStringById(R.string.oppo_121_yaofan),
            ResourceUtils.getStringById(R.string.oppo_122_wusuoweiju),
            ResourceUtils.getStringById(R.string.oppo_123_dese),
            ResourceUtils.getStringById(R.string.oppo_124_fengkuangshuchu),
            ResourceUtils.getStringById(R.string.oppo_125_foxi),
            ResourceUtils.getStringById(R.string.oppo_126_bieshuohua),
            ResourceUtils.getStringById(R.string.oppo_127_xiayu),
            ResourceUtils.getStringById(R.string.oppo_128_shandian),
            ResourceUtils.getStringById(R.string.oppo_129_waichuzhong),
            ResourceUtils.getStringById(R.string.oppo_130_gonggao),
            ResourceUtils.getStringById(R.string.oppo_131_huiyizhong),
            ResourceUtils.getStringById(R.string.oppo_132_chuchaizhong),
            ResourceUtils.getStringById(R.string.oppo_133_dujiazhong),
            ResourceUtils.getStringById(R.string.oppo_134_gongzuozhong),
            ResourceUtils.getStringById(R.string.oppo_135_youjian),
            ResourceUtils.getStringById(R.string.oppo_136_xiangfa),
            ResourceUtils.getStringById(R.string.oppo_137_zuqiu),
            ResourceUtils.getStringById(R.string.oppo_138_lanqiu),
            ResourceUtils.getStringById(R.string.oppo_139_dianying),
            ResourceUtils.getStringById(R.string.oppo_140_tiantianquan),
            ResourceUtils.getStringById(R.string.oppo_141_tianpin),
            ResourceUtils.getStringById(R.string.oppo_142_latiao),
            ResourceUtils.getStringById(R.string.oppo_143_suan),
            ResourceUtils.getStringById(R.string.oppo_144_xigua)};

    // Array of expression names, each looked up from the string resources.
    public static String[] expressionNames = {
            ResourceUtils.getStringById(R.string.oppo_1_weixiao_en),
            ResourceUtils.getStringById(R.string.oppo_2_piezui_en),
            ResourceUtils.getStringById(R.string.oppo_3_se_en),
            ResourceUtils.getStringById(R.string.oppo_4_fadai_en),
            ResourceUtils.getStringById(R.string.oppo_5_deyi_en),
            ResourceUtils.getStringById(R.string.oppo_6_liulei_en),
            ResourceUtils.getStringById(R.string.oppo_7_haixiu_en),
            ResourceUtils.getStringById(R.string.oppo_8_bizui_en),
            ResourceUtils.getStringById(R.string.oppo_9_shui_en),
            ResourceUtils.getStringById(R.string.oppo_10_kuqi_en),
            ResourceUtils.getStringById(R.string.oppo_11_ganga_en),
            ResourceUtils.getStringById(R.string.oppo_12_fanu_en),
            ResourceUtils.getStringById(R.string.oppo_13_tiaopi_en),
            ResourceUtils.getStringById(R.string.oppo_14_ziya_en),
            ResourceUtils.getStringById(R.string.oppo_15_jingya_en),
            ResourceUtils.getStringById(R.string.oppo_16_nanguo_en),
            ResourceUtils.getStringById(R.string.oppo_17_jiong_en),
            ResourceUtils.getStringById(R.string.oppo_18_zhuakuang_en),
            ResourceUtils.getStringById(R.string.oppo_19_tu_en),
            ResourceUtils.getStringById(R.string.oppo_20_touxiao_en),
            ResourceUtils.getStringById(R.string.oppo_21_yukuai_en),
            ResourceUtils.getStringById(R.string.oppo_22_baiyan_en),
            ResourceUtils.getStringById(R.string.oppo_23_aoman_en),
            ResourceUtils.getStringById(R.string.oppo_24_kun_en),
            ResourceUtils.getStringById(R.string.oppo_25_jingkong_en),
            ResourceUtils.getStringById(R.string.oppo_26_hanxiao_en),
            ResourceUtils.getStringById(R.string.oppo_27_youxian_en),
            ResourceUtils.getStringById(R.string.oppo_28_zhouma_en),
            ResourceUtils.getStringById(R.string.oppo_29_yiwen_en),
            ResourceUtils.getStringById(R.string.oppo_30_xu_en),
            ResourceUtils.getStringById(R.string.oppo_31_yun_en),
            ResourceUtils.getStringById(R.string.oppo_32_shuai_en),
            ResourceUtils.getStringById(R.string.oppo_33_kulou_en),
            ResourceUtils.getStringById(R.string.oppo_34_qiaoda_en),
            ResourceUtils.getStringById(R.string.oppo_35_zaijian_en),
            ResourceUtils.getStringById(R.string.oppo_36_cahan_en),
            ResourceUtils.getStringById(R.string.oppo_37_koubi_en),
            ResourceUtils.getStringById(R.string.oppo_38_guzhang_en),
            ResourceUtils.getStringById(R.string.oppo_39_huaixiao_en),
            ResourceUtils.getStringById(R.string.oppo_40_youhengheng_en),
            ResourceUtils.getStringById(R.string.oppo_41_bishi_en),
            ResourceUtils.getStringById(R.string.oppo_42_weiqu_en),
            ResourceUtils.getStringById(R.string.oppo_43_kuaikule_en),
            ResourceUtils.getStringById(R.string.oppo_44_yinxian_en),
            ResourceUtils.getStringById(R.string.oppo_45_qinqin_en),
            ResourceUtils.getStringById(R.string.oppo_46_kelian_en),
            ResourceUtils.getStringById(R.string.oppo_47_xiaolian_en),
            ResourceUtils.getStringById(R.string.oppo_48_shengbing_en),
            ResourceUtils.getStringById(R.string.oppo_49_lianhong_en),
            ResourceUtils.getStringById(R.string.oppo_50_poqiweixiao_en),
            ResourceUtils.getStringById(R.string.oppo_51_kongju_en),
            ResourceUtils.getStringById(R.string.oppo_52_shiwang_en),
            ResourceUtils.getStringById(R.string.oppo_53_wuyule_en),
            ResourceUtils.getStringById(R.string.oppo_54_heiha_en),
            ResourceUtils.getStringById(R.string.oppo_55_wulian_en),
            ResourceUtils.getStringById(R.string.oppo_56_jianxiao_en),
            ResourceUtils.getStringById(R.string.oppo_57_jizhi_en),
            ResourceUtils.getStringById(R.string.oppo_58_zhoumei_en),
            ResourceUtils.getStringById(R.string.oppo_59_ye_en),
            ResourceUtils.getStringById(R.string.oppo_60_chigua_en),
            ResourceUtils.getStringById(R.string.oppo_61_jiayou_en),
            ResourceUtils.getStringById(R.string.oppo_62_han_en),
            ResourceUtils.getStringById(R.string.oppo_63_tiana_en),
            ResourceUtils.getStringById(R.string.oppo_64_Emm_en),

            ResourceUtils.getStringById(R.string.oppo_65_shehuishehui_en),
            ResourceUtils.getStringById(R.string.oppo_66_wangchai_en),
            ResourceUtils.getStringById(R.string.oppo_67_haode_en),
            ResourceUtils.getStringById(R.string.oppo_68_dalian_en),
            ResourceUtils.getStringById(R.string.oppo_69_wa_en),
            ResourceUtils.getStringById(R.string.oppo_70_fanbaiyan_en),
            ResourceUtils.getStringById(R.string.oppo_71_666_en),
            ResourceUtils.getStringById(R.string.oppo_72_rangwokankan_en),
            ResourceUtils.getStringById(R.string.oppo_73_tanqi_en),
            ResourceUtils.getStringById(R.string.oppo_74_kuse_en),
            ResourceUtils.getStringById(R.string.oppo_75_liekaile_en),
            ResourceUtils.getStringById(R.string.oppo_76_zuichun_en),
            ResourceUtils.getStringById(R.string.oppo_77_aixin_en),
            ResourceUtils.getStringById(R.string.oppo_78_xinsui_en),
            ResourceUtils.getStringById(R.string.oppo_79_yongbao_en),
            ResourceUtils.getStringById(R.string.oppo_80_qiang_en),
            ResourceUtils.getStringById(R.string.oppo_81_ruo_en),
            ResourceUtils.getStringById(R.string.oppo_82_woshou_en),
            ResourceUtils.getStringById(R.string.oppo_83_shengli_en),
            ResourceUtils.getStringById(R.string.oppo_84_baoquan_en),
            ResourceUtils.getStringById(R.string.oppo_85_gouyin_en),
            ResourceUtils.getStringById(R.string.oppo_86_quantou_en),
            ResourceUtils.getStringById(R.string.oppo_87_OK_en),
            ResourceUtils.getStringById(R.string.oppo_88_heshi_en),
            ResourceUtils.getStringById(R.string.oppo_89_pijiu_en),
            ResourceUtils.getStringById(R.string.oppo_90_kafei_en),
            ResourceUtils.getStringById(R.string.oppo_91_dangao_en),
            ResourceUtils.getStringById(R.string.oppo_92_meigui_en),
            ResourceUtils.getStringById(R.string.oppo_93_kuwei_en),
            ResourceUtils.getStringById(R.string.oppo_94_caidao_en),
            ResourceUtils.getStringById(R.string.oppo_95_zhadan_en),
            ResourceUtils.getStringById(R.string.oppo_96_bianbian_en),
            ResourceUtils.getStringById(R.string.oppo_97_yueliang_en),
            ResourceUtils.getStringById(R.string.oppo_98_taiyang_en),
            ResourceUtils.getStringById(R.string.oppo_99_qingzhu_en),
            ResourceUtils.getStringById(R.string.oppo_100_lihe_en),
            ResourceUtils.getStringById(R.string.oppo_101_hongbao_en),
            ResourceUtils.getStringById(R.string.oppo_102_fa_en),
            ResourceUtils.getStringById(R.string.oppo_103_fu_en),
            ResourceUtils.getStringById(R.string.oppo_104_yanhua_en),
            ResourceUtils.getStringById(R.string.oppo_105_xinxin_en),

            ResourceUtils.getStringById(R.string.oppo_106_zhutou_en),
            ResourceUtils.getStringById(R.string.oppo_107_caonima_en),
            ResourceUtils.getStringById(R.string.oppo_108_juhua_en),
            ResourceUtils.getStringById(R.string.oppo_109_jia1_en),
            ResourceUtils.getStringById(R.string.oppo_110_papapa_en),
            ResourceUtils.getStringById(R.string.oppo_111_bixin_en),
            ResourceUtils.getStringById(R.string.oppo_112_qiangzhuang_en),
            ResourceUtils.getStringById(R.string.oppo_113_momotou_en),
            ResourceUtils.getStringById(R.string.oppo_114_jiayouo_en),
            ResourceUtils.getStringById(R.string.oppo_115_zan_en),
            ResourceUtils.getStringById(R.string.oppo_116_jiaolv_en),
            ResourceUtils.getStringById(R.string.oppo_117_wei_en),
            ResourceUtils.getStringById(R.string.oppo_118_youdianqi_en),
            ResourceUtils.getStringById(R.string.oppo_119_aini_en),
            ResourceUtils.getStringById(R.string.oppo_120_youxiu_en),
            ResourceUtils.getStringById(R.string.oppo_121_yaofan_en),
            ResourceUtils.getStringById(R.string.oppo_122_wusuoweiju_en),
            ResourceUtils.getStringById(R.string.oppo_123_dese_en),
            ResourceUtils.getStringById(R.string.oppo_124_fengkuangshuchu_en),
            ResourceUtils.getStringById(R.string.oppo_125_foxi_en),
            ResourceUtils.getStringById(R.string.oppo_126_bieshuohua_en),
            ResourceUtils.getStringById(R.string.oppo_127_xiayu_en),
            ResourceUtils.getStringById(R.string.oppo_128_shandian_en),
            ResourceUtils.getStringById(R.string.oppo_129_waichuzhong_en),
            ResourceUtils.getStringById(R.string.oppo_130_gonggao_en),
            ResourceUtils.getStringById(R.string.oppo_131_huiyizhong_en),
            ResourceUtils.getStringById(R.string.oppo_132_chuchaizhong_en),
            ResourceUtils.getStringById(R.string.oppo_133_dujiazhong_en),
            ResourceUtils.getStringById(R.string.oppo_134_gongzuozhong_en),
            ResourceUtils.getStringById(R.string.oppo_135_youjian_en),
            ResourceUtils.getStringById(R.string.oppo_136_xiangfa_en),
            ResourceUtils.getStringById(R.string.oppo_137_zuqiu_en),
            ResourceUtils.getStringById(R.string.oppo_138_lanqiu_en),
            ResourceUtils.getStringById(R.string.oppo_139_dianying_en),
            ResourceUtils.getStringById(R.string.oppo_140_tiantianquan_en),
            ResourceUtils.getStringById(R.string.oppo_141_tianpin_en),
            ResourceUtils.getStringById(R.string.oppo_142_latiao_en),
            ResourceUtils.getStringById(R.string.oppo_143_suan_en),
            ResourceUtils.getStringById(R.string.oppo_144_xigua_en),
    };

    /**
     * Chooses a table by status type. A type equal to "system" reads emojiPinyinToIndex only. Any
     * other type, null included, because TextUtils.equals reports false when only one side is
     * null, tries customEmojiIds first and falls back to emojiPinyinToIndex. Returns null when
     * neither table has the emoji text, so a caller that unboxes the result without checking gets
     * a NullPointerException. A null info throws at the first getType call.
     */
    public static Integer getEmojiResId(StatusInfo info) {
        Integer resId;
        // Status types are compared as whole strings, case included, so "System" takes the else
        // branch and is looked up in customEmojiIds first.
        if (TextUtils.equals(info.getType(), "system")) {
            resId = EmojiAliasTable.emojiPinyinToIndex.get(info.getEmoji());
        } else {
            // A null emoji text and an absent key both make HashMap.get return null here, because
            // none of the builders puts a null key; the fallback below then runs.
            resId = EmojiAliasTable.customEmojiIds
                    .get(info.getEmoji());
            // Example: an emoji text that only buildTextEmojiMap holds misses customEmojiIds, gets
            // null, and is then found in emojiPinyinToIndex. A stored value below zero is treated
            // the same as a missing one and also triggers the fallback.
            if (resId == null || resId < 0) {
                resId = EmojiAliasTable.emojiPinyinToIndex.get(info
                        .getEmoji());
            }
        }
        // The id comes back exactly as stored in whichever table answered; no check is made here
        // that the id resolves to a real drawable.
        return resId;
    }

    // Returns true when the matched emoji codes cover the whole text.
    private static boolean applyEmojiSpans(Context context, Spannable spanner,
                                           Pattern pattern, int emojiSize, int imageGravity) {
        // Adds an image span over every pattern match that is a key of emojiCodeToIndex and
        // reports whether those matches together cover every character of the text. It never
        // removes spans, so replaceEmojiSpans clears old EmojiImageSpans before calling it. The
        // Spannable is itself the CharSequence being scanned; setting spans does not change its
        // characters, so match offsets stay valid while spans are added inside the loop. Context
        // is dereferenced whenever emojiSize is not positive or a match is a key, so it must be
        // non-null in those cases.
        Matcher matcher = pattern.matcher(spanner);

        // Sums the lengths of matches that received a span; plain text and matches missing from
        // the table add nothing to it.
        int matchedChLen = 0;

        // A size of zero or less selects the fs15 dimension from resources, in pixels;
        // buildEmojiText relies on this by passing 0. A positive size is used unchanged as both
        // the width and the height of every image.
        if (emojiSize <= 0) {
            emojiSize = context.getResources()
                    .getDimensionPixelSize(ResourceIds.Dimens.common_font_fs15);
        }

        // Declared once outside the loop and reassigned for each match; each iteration still
        // obtains its own Drawable from getDrawable and builds a new span, so setting bounds on
        // one image never affects another.
        Drawable drawable;
        EmojiImageSpan span;
        Integer emojiResId;
        // Each find resumes after the previous match, so matches never overlap. For "[a][b]" the
        // first pass finds "[a]" at 0 and the second finds "[b]" at 3.
        while (matcher.find()) {
            // The match length is end minus start; it is used both for the span end and for the
            // coverage total.
            int matchedLen = matcher.group().length();
            String emojiChs = matcher.group();

            // Exact, case-sensitive lookup of the whole bracketed text, brackets included. A match
            // absent from the table stays plain text and does not count toward full coverage.
            emojiResId = emojiCodeToIndex.get(emojiChs);
            if (emojiResId != null) {
                // This older overload resolves the drawable without a theme. If the id does not
                // resolve, Resources.NotFoundException propagates out of this method;
                // buildEmojiText catches it, while replaceEmojiSpans passes it to its caller.
                drawable = context.getResources().getDrawable(emojiResId);
                // A drawable obtained this way starts with empty bounds, and ImageSpan measures
                // and draws using those bounds, so without this call the image would take no
                // space. The bounds are a square of emojiSize pixels anchored at the origin.
                drawable.setBounds(0, 0, emojiSize, emojiSize);
                // ALIGN_BASELINE is fixed here for every span; the gravity value set on the next
                // line is specific to EmojiImageSpan and its meaning is defined in that class.
                span = new EmojiImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                span.setImageGravity(imageGravity);
                // Equal to matcher.end(); for example a four-character match starting at 10 ends
                // at 14, and the span covers offsets 10 through 13.
                int spanEnd = matcher.start() + matchedLen;

                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted right
                // at either of its edges, so typing next to an image does not pull new characters
                // under it.
                spanner.setSpan(span, matcher.start(), spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Counted only after the span is set, so a match whose drawable fails to load
                // throws before it is counted.
                matchedChLen += matchedLen;
            }
        }

        // Examples, if "[a]" and "[b]" were keys: "[a][b]" sums to 6, equal to its length, so the
        // result is true; "hi[a]" sums to 3 against a length of 5, so false. Empty text has no
        // matches and returns true, since 0 equals 0. An unknown code in otherwise all-emoji text
        // makes the result false.
        return matchedChLen == spanner.length();
    }

    /**
     * Entry point that sizes images from the fs2 dimension and passes gravity value 2, then
     * delegates to replaceEmojiSpans so existing EmojiImageSpans are cleared first. A null context
     * returns without touching the text. A null pattern is accepted and selects
     * emojiPlaceholderPattern. The coverage result is discarded, so callers needing it call
     * replaceEmojiSpans directly.
     */
    public static void setEmojiSpans(Context context, Spannable spanner, Pattern pattern) {
        if (context == null)
            return;

        // Because this size is positive whenever the dimension is, applyEmojiSpans skips its fs15
        // default on this path.
        int emojiSize = context.getResources().getDimensionPixelSize(ResourceIds.Dimens.common_font_fs2);
        // Same gravity value buildEmojiText passes, so images from both paths differ in size only.
        int imageGravity = 2;
        // The context is known to be non-null here, which replaceEmojiSpans itself does not check.
        replaceEmojiSpans(context, spanner, pattern, emojiSize, imageGravity);
    }

    /**
     * Re-spans text from scratch: removes every EmojiImageSpan, then applies fresh spans, so
     * calling it again after the text is edited does not stack images. Returns false for null
     * text, otherwise the coverage flag from applyEmojiSpans. Context is not checked here; it must
     * be non-null whenever a code is a known key or emojiSize is zero or negative.
     */
    public static boolean replaceEmojiSpans(Context context, Spannable spanner,
                                            Pattern pattern, int emojiSize, int imageGravity) {

        // Null text is the only case that skips both the removal and the re-application.
        if (spanner != null) {
            // Covering 0 to length fetches every EmojiImageSpan in the text, and only that span
            // type, or subclasses of it, is fetched; other spans such as styling or plain
            // ImageSpans survive the clearing.
            EmojiImageSpan[] imgs = spanner.getSpans(0,
                    spanner.length(), EmojiImageSpan.class);
            if (imgs != null) {
                // The array is a copy taken before the loop, so removing spans while iterating
                // over it does not disturb the iteration.
                for (EmojiImageSpan img : imgs) {
                    if (img != null) {
                        spanner.removeSpan(img);
                    }
                }
            }

            // A null pattern falls back to the shared static pattern. Pattern instances are
            // immutable and may be used by concurrent threads, and each call creates its own
            // Matcher, so sharing one Pattern across calls keeps no state between them.
            return applyEmojiSpans(context, spanner,
                    pattern == null ? emojiPlaceholderPattern : pattern,
                    emojiSize, imageGravity);
        }
        // Null text yields false, unlike empty text, which yields true through applyEmojiSpans.
        return false;
    }

    /**
     * Builds a new SpannableString from plain text, trims trailing newline characters, and
     * attaches images for known codes at the default fs15 size. Null text is treated as empty and
     * returns an empty SpannableString. Any exception during span application is printed and
     * swallowed, so the caller always receives a result, possibly carrying only the spans set
     * before the failure. A null context does not throw from here; the size lookup fails at once
     * and the text comes back without spans.
     */
    public static SpannableString buildEmojiText(Context context, String text) {
        // Treating null as empty lets the rest of the method run without null checks.
        if (text == null)
            text = "";
        // The buffer is only a scratch copy for trimming; the caller's string is never modified.
        StringBuffer sb = new StringBuffer(text);
        // Removes one trailing '\n' per pass until none remain, so "hi\n\n" becomes "hi". Only
        // '\n' is stripped: "hi\r\n" ends as "hi\r", and leading or inner newlines stay. Each pass
        // calls toString, copying the buffer, so cost grows with the number of trailing newlines.
        while (sb.toString().endsWith("\n")) {
            sb = sb.replace(sb.length() - 1, sb.length(), "");
        }
        // Built after trimming, so every span offset refers to the trimmed text that is returned.
        SpannableString spannable = new SpannableString(sb.toString());

        // Same expression and flag as emojiPlaceholderPattern, compiled again on each call rather
        // than read from that field.
        Pattern pattern = Pattern.compile("\\[[\\+\\w?~]{1,10}?\\]",
                Pattern.CASE_INSENSITIVE);
        // The broad catch covers failures such as a missing context or a drawable id that does not
        // resolve; spans already set before the failure remain on the returned text.
        try {
            // Passing 0 makes applyEmojiSpans use the fs15 size, and its coverage flag is ignored.
            // No spans need clearing first, because this SpannableString was just created from a
            // String.
            applyEmojiSpans(context, spannable, pattern, 0, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The SpannableString fixes its text at construction; its spans can still be changed
        // afterwards, for example by replaceEmojiSpans.
        return spannable;
    }

    /**
     * Drawable ids in numbered order, 1 through 144, built after expressionNames during class
     * initialization even though it is declared after the methods. The three public arrays have
     * the same length, so an index valid for one is valid for the others. The trailing comma
     * before the closing brace is legal Java and adds no element.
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

    /**
     * Maps emoticon text codes to emoticon drawable resource ids.
     */
    private static HashMap<String, Integer> buildStickerCodeMap() {
        // Runs once, when emojiCodeToIndex is initialized. Alias keys are put first and the
        // one-key-per-number entries after them; if an alias string and a numbered string ever
        // resolved to the same text, the later put would win and that key would end on the
        // numbered drawable. Keys are whatever the string resources resolve to at class load, so
        // the matched codes depend on the resources active then.
        HashMap<String, Integer> map = new HashMap<>();

        // Alias key shown with a drawable from a different number: a match on the 2_miaoa text
        // renders the 120_youxiu image. Many of the aliases that follow point at drawables under
        // other numbers in the same way, so one image can answer to several codes.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_miaoa), ResourceIds.Drawable2.oppo_120_youxiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_xihuan), ResourceIds.Drawable2.oppo_3_se);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_o), ResourceIds.Drawable2.oppo_4_fadai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shuijiao), ResourceIds.Drawable2.oppo_9_shui);
        // Two similar keys lead to different drawables: this alias uses the 6_liulei image, while
        // the numbered 10_kuqi key later uses the 10_daku image.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_daku1), ResourceIds.Drawable2.oppo_6_liulei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_jinzhang), ResourceIds.Drawable2.oppo_11_ganga);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fabiao), ResourceIds.Drawable2.oppo_12_fanu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_xiaohehe), ResourceIds.Drawable2.oppo_14_ziya);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_bukaixing), ResourceIds.Drawable2.oppo_43_kuaikule);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_ganma), ResourceIds.Drawable2.oppo_17_jiong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_ou), ResourceIds.Drawable2.oppo_19_tu);
        // Unlike most aliases, this key has a drawable of its own, oppo_21_keai, separate from the
        // 21_yukuai drawable used by the numbered entry; the jjgt and jsnl keys in this block
        // likewise carry their own drawables.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_keai), ResourceIds.Drawable2.oppo_21_keai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_wei), ResourceIds.Drawable2.oppo_117_wei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_keshui), ResourceIds.Drawable2.oppo_24_kun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_xia), ResourceIds.Drawable2.oppo_25_jingkong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_yimuxiao), ResourceIds.Drawable2.oppo_26_hanxiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_majie), ResourceIds.Drawable2.oppo_28_zhouma);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_ainiyo), ResourceIds.Drawable2.oppo_119_aini);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_motou), ResourceIds.Drawable2.oppo_113_momotou);
        // The 38_kankan text renders the 22_baiyan image, so numbers in string names do not have
        // to match the number of the drawable they show.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_kankan), ResourceIds.Drawable2.oppo_22_baiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_meiwenti), ResourceIds.Drawable2.oppo_67_haode);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_youni), ResourceIds.Drawable2.oppo_57_jizhi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_bcwx), ResourceIds.Drawable2.oppo_58_zhoumei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_laopao), ResourceIds.Drawable2.oppo_27_youxian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_bushuang), ResourceIds.Drawable2.oppo_118_youdianqi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_kouzhao), ResourceIds.Drawable2.oppo_48_shengbing);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_qigai), ResourceIds.Drawable2.oppo_121_yaofan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_jjgt), ResourceIds.Drawable2.oppo_54_jjgt);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_xiaoku), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        // The 85_ding text shows the 80_qiang drawable, the same one the numbered 80_qiang key
        // gets later, so two different codes render the same image.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_85_ding), ResourceIds.Drawable2.oppo_80_qiang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_cai), ResourceIds.Drawable2.oppo_81_ruo);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_57_baobao), ResourceIds.Drawable2.oppo_79_yongbao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_bsh), ResourceIds.Drawable2.oppo_126_bieshuohua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ye), ResourceIds.Drawable2.oppo_83_shengli);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_92_peifu), ResourceIds.Drawable2.oppo_84_baoquan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_93_baituo), ResourceIds.Drawable2.oppo_88_heshi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_88_nuli), ResourceIds.Drawable2.oppo_112_qiangzhuang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_90_paishou), ResourceIds.Drawable2.oppo_110_papapa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_65_yangtuo), ResourceIds.Drawable2.oppo_107_caonima);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_66_gouzi), ResourceIds.Drawable2.oppo_66_wangchai);
        // Here the 68_qiqiu key points at the 99_qingzhu drawable; in buildOppoEmojiMap2 the same
        // key points at oppo_68_qiqiu, so the rendered message and getEmojiResId give different
        // images for this text.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_qiqiu), ResourceIds.Drawable2.oppo_99_qingzhu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_baba), ResourceIds.Drawable2.oppo_96_bianbian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_tyh), ResourceIds.Drawable2.oppo_108_juhua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_zha), ResourceIds.Drawable2.oppo_95_zhadan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_facai), ResourceIds.Drawable2.oppo_102_fa);
        // The 115_qiche alias shares the 129 drawable that one of the literal keys in
        // buildTextEmojiMap also uses.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_qiche), ResourceIds.Drawable2.oppo_129_waichuzhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_xjz), ResourceIds.Drawable2.oppo_133_dujiazhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_ningmeng), ResourceIds.Drawable2.oppo_143_suan);
        // Like the jjgt entry, this key uses a drawable named after itself rather than one from
        // the numbered block.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_jsnl), ResourceIds.Drawable2.oppo_84_jsnl);
        // The 100_liwu key has no counterpart in buildOppoEmojiMap2, so getEmojiResId does not
        // find it in customEmojiIds and falls back to emojiPinyinToIndex.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_100_liwu), ResourceIds.Drawable2.oppo_100_lihe);
        // Unnumbered key: the oppo_wuyu text uses the 70_fanbaiyan image, while the numbered
        // 53_wuyule key later uses the 53_wuyu image.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_wuyu), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_liekai), ResourceIds.Drawable2.oppo_78_xinsui);
        // Start of the numbered block: each key from 1 to 144 maps to the drawable with the same
        // number, in the order also used by oppoEmojiResIds and buildOppoEmojiMap. Because this
        // block comes last, it decides the value of any key whose text an earlier alias already
        // used.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_1_weixiao), ResourceIds.Drawable2.oppo_1_weixiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_piezui), ResourceIds.Drawable2.oppo_2_piezui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_se), ResourceIds.Drawable2.oppo_3_se);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_fadai), ResourceIds.Drawable2.oppo_4_fadai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_5_deyi), ResourceIds.Drawable2.oppo_5_deyi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_6_liulei), ResourceIds.Drawable2.oppo_6_liulei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_7_haixiu), ResourceIds.Drawable2.oppo_7_haixiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_8_bizui), ResourceIds.Drawable2.oppo_8_bizui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shui), ResourceIds.Drawable2.oppo_9_shui);
        // Slot 10 pairs the 10_kuqi text with the drawable named 10_daku, the same pair every
        // numbered table here uses for that slot.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_kuqi), ResourceIds.Drawable2.oppo_10_daku);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_ganga), ResourceIds.Drawable2.oppo_11_ganga);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fanu), ResourceIds.Drawable2.oppo_12_fanu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_13_tiaopi), ResourceIds.Drawable2.oppo_13_tiaopi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_ziya), ResourceIds.Drawable2.oppo_14_ziya);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_15_jingya), ResourceIds.Drawable2.oppo_15_jingya);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_nanguo), ResourceIds.Drawable2.oppo_16_nanguo);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_jiong), ResourceIds.Drawable2.oppo_17_jiong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_18_zhuakuang), ResourceIds.Drawable2.oppo_18_zhuakuang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_tu), ResourceIds.Drawable2.oppo_19_tu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_20_touxiao), ResourceIds.Drawable2.oppo_20_touxiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_yukuai), ResourceIds.Drawable2.oppo_21_yukuai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_baiyan), ResourceIds.Drawable2.oppo_22_baiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_23_aoman), ResourceIds.Drawable2.oppo_23_aoman);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_kun), ResourceIds.Drawable2.oppo_24_kun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_jingkong), ResourceIds.Drawable2.oppo_25_jingkong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_hanxiao), ResourceIds.Drawable2.oppo_26_hanxiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_27_youxian), ResourceIds.Drawable2.oppo_27_youxian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_zhouma), ResourceIds.Drawable2.oppo_28_zhouma);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_29_yiwen), ResourceIds.Drawable2.oppo_29_yiwen);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_30_xu), ResourceIds.Drawable2.oppo_30_xu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_yun), ResourceIds.Drawable2.oppo_31_yun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_32_shuai), ResourceIds.Drawable2.oppo_32_shuai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_33_kulou), ResourceIds.Drawable2.oppo_33_kulou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_qiaoda), ResourceIds.Drawable2.oppo_34_qiaoda);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_35_zaijian), ResourceIds.Drawable2.oppo_35_zaijian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_36_cahan), ResourceIds.Drawable2.oppo_36_cahan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_37_koubi), ResourceIds.Drawable2.oppo_37_koubi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_guzhang), ResourceIds.Drawable2.oppo_38_guzhang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_39_huaixiao), ResourceIds.Drawable2.oppo_39_huaixiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_40_youhengheng), ResourceIds.Drawable2.oppo_40_youhengheng);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_41_bishi), ResourceIds.Drawable2.oppo_41_bishi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_42_weiqu), ResourceIds.Drawable2.oppo_42_weiqu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_kuaikule), ResourceIds.Drawable2.oppo_43_kuaikule);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_yinxian), ResourceIds.Drawable2.oppo_44_yinxian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_qinqin), ResourceIds.Drawable2.oppo_45_qinqin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_kelian), ResourceIds.Drawable2.oppo_46_kelian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_xiaolian), ResourceIds.Drawable2.oppo_47_xiaolian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_shengbing), ResourceIds.Drawable2.oppo_48_shengbing);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_49_lianhong), ResourceIds.Drawable2.oppo_49_lianhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_50_poqiweixiao), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_51_kongju), ResourceIds.Drawable2.oppo_51_kongju);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_52_shiwang), ResourceIds.Drawable2.oppo_52_shiwang);
        // The 53_wuyule key uses the 53_wuyu drawable, as oppoEmojiResIds does at that slot.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_wuyule), ResourceIds.Drawable2.oppo_53_wuyu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_heiha), ResourceIds.Drawable2.oppo_54_heiha);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_55_wulian), ResourceIds.Drawable2.oppo_55_wulian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_56_jianxiao), ResourceIds.Drawable2.oppo_56_jianxiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_57_jizhi), ResourceIds.Drawable2.oppo_57_jizhi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_58_zhoumei), ResourceIds.Drawable2.oppo_58_zhoumei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_59_ye), ResourceIds.Drawable2.oppo_59_ye);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_60_chigua), ResourceIds.Drawable2.oppo_60_chigua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_61_jiayou), ResourceIds.Drawable2.oppo_61_jiayou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_han), ResourceIds.Drawable2.oppo_62_han);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_63_tiana), ResourceIds.Drawable2.oppo_63_tiana);
        // The string resource name has a capital E and the drawable a lower-case one; matching
        // uses the resolved text, so identifier case has no effect on lookup.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_64_Emm), ResourceIds.Drawable2.oppo_64_emm);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_65_shehuishehui), ResourceIds.Drawable2.oppo_65_shehuishehui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_66_wangchai), ResourceIds.Drawable2.oppo_66_wangchai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_67_haode), ResourceIds.Drawable2.oppo_67_haode);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_dalian), ResourceIds.Drawable2.oppo_68_dalian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_wa), ResourceIds.Drawable2.oppo_69_wa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_70_fanbaiyan), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_666), ResourceIds.Drawable2.oppo_71_666);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_rangwokankan), ResourceIds.Drawable2.oppo_72_rangwokankan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_73_tanqi), ResourceIds.Drawable2.oppo_73_tanqi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_74_kuse), ResourceIds.Drawable2.oppo_74_kuse);
        // The 75_liekaile key uses the 75_liekai drawable, while the unnumbered oppo_liekai key
        // earlier uses 78_xinsui; similar spellings do not mean the same image.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_75_liekaile), ResourceIds.Drawable2.oppo_75_liekai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_76_zuichun), ResourceIds.Drawable2.oppo_76_zuichun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_77_aixin), ResourceIds.Drawable2.oppo_77_aixin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_78_xinsui), ResourceIds.Drawable2.oppo_78_xinsui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_yongbao), ResourceIds.Drawable2.oppo_79_yongbao);
        // Both this key and the earlier 85_ding alias carry the 80_qiang drawable, so if their
        // texts ever coincided the later put would rewrite the same value.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_80_qiang), ResourceIds.Drawable2.oppo_80_qiang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ruo), ResourceIds.Drawable2.oppo_81_ruo);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_82_woshou), ResourceIds.Drawable2.oppo_82_woshou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_83_shengli), ResourceIds.Drawable2.oppo_83_shengli);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_baoquan), ResourceIds.Drawable2.oppo_84_baoquan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_85_gouyin), ResourceIds.Drawable2.oppo_85_gouyin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_quantou), ResourceIds.Drawable2.oppo_86_quantou);
        // The 87_OK key maps to the lower-case oppo_87_ok drawable; again only the resolved text
        // matters for matching.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_87_OK), ResourceIds.Drawable2.oppo_87_ok);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_88_heshi), ResourceIds.Drawable2.oppo_88_heshi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_89_pijiu), ResourceIds.Drawable2.oppo_89_pijiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_90_kafei), ResourceIds.Drawable2.oppo_90_kafei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_91_dangao), ResourceIds.Drawable2.oppo_91_dangao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_92_meigui), ResourceIds.Drawable2.oppo_92_meigui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_93_kuwei), ResourceIds.Drawable2.oppo_93_kuwei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_94_caidao), ResourceIds.Drawable2.oppo_94_caidao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_95_zhadan), ResourceIds.Drawable2.oppo_95_zhadan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_96_bianbian), ResourceIds.Drawable2.oppo_96_bianbian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_97_yueliang), ResourceIds.Drawable2.oppo_97_yueliang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_98_taiyang), ResourceIds.Drawable2.oppo_98_taiyang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_99_qingzhu), ResourceIds.Drawable2.oppo_99_qingzhu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_100_lihe), ResourceIds.Drawable2.oppo_100_lihe);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_hongbao), ResourceIds.Drawable2.oppo_101_hongbao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_102_fa), ResourceIds.Drawable2.oppo_102_fa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_103_fu), ResourceIds.Drawable2.oppo_103_fu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_104_yanhua), ResourceIds.Drawable2.oppo_104_yanhua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_105_xinxin), ResourceIds.Drawable2.oppo_105_xinxin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_106_zhutou), ResourceIds.Drawable2.oppo_106_zhutou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_107_caonima), ResourceIds.Drawable2.oppo_107_caonima);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_108_juhua), ResourceIds.Drawable2.oppo_108_juhua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_109_jia1), ResourceIds.Drawable2.oppo_109_jia1);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_110_papapa), ResourceIds.Drawable2.oppo_110_papapa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_bixin), ResourceIds.Drawable2.oppo_111_bixin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_112_qiangzhuang), ResourceIds.Drawable2.oppo_112_qiangzhuang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_113_momotou), ResourceIds.Drawable2.oppo_113_momotou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_jiayouo), ResourceIds.Drawable2.oppo_114_jiayouo);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_zan), ResourceIds.Drawable2.oppo_115_zan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_116_jiaolv), ResourceIds.Drawable2.oppo_116_jiaolv);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_117_wei), ResourceIds.Drawable2.oppo_117_wei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_118_youdianqi), ResourceIds.Drawable2.oppo_118_youdianqi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_119_aini), ResourceIds.Drawable2.oppo_119_aini);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_120_youxiu), ResourceIds.Drawable2.oppo_120_youxiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_121_yaofan), ResourceIds.Drawable2.oppo_121_yaofan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_122_wusuoweiju), ResourceIds.Drawable2.oppo_122_wusuoweiju);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_123_dese), ResourceIds.Drawable2.oppo_123_dese);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_124_fengkuangshuchu), ResourceIds.Drawable2.oppo_124_fengkuangshuchu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_125_foxi), ResourceIds.Drawable2.oppo_125_foxi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_126_bieshuohua), ResourceIds.Drawable2.oppo_126_bieshuohua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_127_xiayu), ResourceIds.Drawable2.oppo_127_xiayu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_128_shandian), ResourceIds.Drawable2.oppo_128_shandian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_129_waichuzhong), ResourceIds.Drawable2.oppo_129_waichuzhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_130_gonggao), ResourceIds.Drawable2.oppo_130_gonggao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_131_huiyizhong), ResourceIds.Drawable2.oppo_131_huiyizhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_132_chuchaizhong), ResourceIds.Drawable2.oppo_132_chuchaizhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_133_dujiazhong), ResourceIds.Drawable2.oppo_133_dujiazhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_134_gongzuozhong), ResourceIds.Drawable2.oppo_134_gongzuozhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_135_youjian), ResourceIds.Drawable2.oppo_135_youjian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_136_xiangfa), ResourceIds.Drawable2.oppo_136_xiangfa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_137_zuqiu), ResourceIds.Drawable2.oppo_137_zuqiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_138_lanqiu), ResourceIds.Drawable2.oppo_138_lanqiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_139_dianying), ResourceIds.Drawable2.oppo_139_dianying);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_140_tiantianquan), ResourceIds.Drawable2.oppo_140_tiantianquan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_141_tianpin), ResourceIds.Drawable2.oppo_141_tianpin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_142_latiao), ResourceIds.Drawable2.oppo_142_latiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_143_suan), ResourceIds.Drawable2.oppo_143_suan);
        // Last numbered slot, 144, the same final entry as in oppoEmojiResIds.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_144_xigua), ResourceIds.Drawable2.oppo_144_xigua);
        // Returns a map created fresh by this call; the field it is assigned to is the only
        // reference kept.
        return map;
    }

    /**
     * Builds lookup maps that pair emoticon display names with their alias names.
     */
    public static HashMap<String, String> createEmoticonMap() {
        // One pair, both sides resolved strings: the 85_ding text maps to the 80_qiang text,
        // mirroring how emojiCodeToIndex shows the 85_ding code with the 80_qiang image.
        HashMap<String, String> map = new HashMap<>();
        map.put(ResourceUtils.getStringById(R.string.oppo_85_ding), ResourceUtils.getStringById(R.string.oppo_80_qiang));
        return map;
    }

    /**
     * Maps each emoticon display name to its alias name.
     *
     * @return
     */
    public static HashMap<String, String> createEmoticonExtendedMap() {
        // Builds text-to-text pairs. For most keys the value is the string named after the
        // drawable that emojiCodeToIndex shows for that key, for example 3_xihuan to 3_se and
        // 38_kankan to 22_baiyan. The 21_keai, 100_lihe and 78_xinsui pairs depart from that
        // pattern. Every pair reappears reversed, in the same order, in buildAliasMap.
        HashMap<String, String> map = new HashMap<>();
        // HashMap.put returns any previous value, ignored here; if two keys resolved to the same
        // text, the later pair would silently replace the earlier one.
        map.put(ResourceUtils.getStringById(R.string.oppo_3_xihuan), ResourceUtils.getStringById(R.string.oppo_3_se));
        map.put(ResourceUtils.getStringById(R.string.oppo_4_o), ResourceUtils.getStringById(R.string.oppo_4_fadai));
        map.put(ResourceUtils.getStringById(R.string.oppo_10_daku1), ResourceUtils.getStringById(R.string.oppo_6_liulei));
        map.put(ResourceUtils.getStringById(R.string.oppo_9_shuijiao), ResourceUtils.getStringById(R.string.oppo_9_shui));
        map.put(ResourceUtils.getStringById(R.string.oppo_11_jinzhang), ResourceUtils.getStringById(R.string.oppo_11_ganga));
        map.put(ResourceUtils.getStringById(R.string.oppo_12_fabiao), ResourceUtils.getStringById(R.string.oppo_12_fanu));
        map.put(ResourceUtils.getStringById(R.string.oppo_14_xiaohehe), ResourceUtils.getStringById(R.string.oppo_14_ziya));
        map.put(ResourceUtils.getStringById(R.string.oppo_17_ganma), ResourceUtils.getStringById(R.string.oppo_17_jiong));
        map.put(ResourceUtils.getStringById(R.string.oppo_19_ou), ResourceUtils.getStringById(R.string.oppo_19_tu));
        // Departs from the pattern: the 21_keai text maps to the 21_yukuai string, although
        // emojiCodeToIndex shows the 21_keai code with its own drawable.
        map.put(ResourceUtils.getStringById(R.string.oppo_21_keai), ResourceUtils.getStringById(R.string.oppo_21_yukuai));
        map.put(ResourceUtils.getStringById(R.string.oppo_38_kankan), ResourceUtils.getStringById(R.string.oppo_22_baiyan));
        map.put(ResourceUtils.getStringById(R.string.oppo_24_keshui), ResourceUtils.getStringById(R.string.oppo_24_kun));
        map.put(ResourceUtils.getStringById(R.string.oppo_25_xia), ResourceUtils.getStringById(R.string.oppo_25_jingkong));
        map.put(ResourceUtils.getStringById(R.string.oppo_26_yimuxiao), ResourceUtils.getStringById(R.string.oppo_26_hanxiao));
        map.put(ResourceUtils.getStringById(R.string.oppo_46_laopao), ResourceUtils.getStringById(R.string.oppo_27_youxian));
        map.put(ResourceUtils.getStringById(R.string.oppo_28_majie), ResourceUtils.getStringById(R.string.oppo_28_zhouma));
        map.put(ResourceUtils.getStringById(R.string.oppo_16_bukaixing), ResourceUtils.getStringById(R.string.oppo_43_kuaikule));
        map.put(ResourceUtils.getStringById(R.string.oppo_48_kouzhao), ResourceUtils.getStringById(R.string.oppo_48_shengbing));
        map.put(ResourceUtils.getStringById(R.string.oppo_114_xiaoku), ResourceUtils.getStringById(R.string.oppo_50_poqiweixiao));
        map.put(ResourceUtils.getStringById(R.string.oppo_44_youni), ResourceUtils.getStringById(R.string.oppo_57_jizhi));
        map.put(ResourceUtils.getStringById(R.string.oppo_45_bcwx), ResourceUtils.getStringById(R.string.oppo_58_zhoumei));
        map.put(ResourceUtils.getStringById(R.string.oppo_66_gouzi), ResourceUtils.getStringById(R.string.oppo_66_wangchai));
        map.put(ResourceUtils.getStringById(R.string.oppo_43_meiwenti), ResourceUtils.getStringById(R.string.oppo_67_haode));
        // The unnumbered oppo_wuyu string maps to 70_fanbaiyan, matching the drawable
        // emojiCodeToIndex uses for that code.
        map.put(ResourceUtils.getStringById(R.string.oppo_wuyu), ResourceUtils.getStringById(R.string.oppo_70_fanbaiyan));
        map.put(ResourceUtils.getStringById(R.string.oppo_57_baobao), ResourceUtils.getStringById(R.string.oppo_79_yongbao));
        // The same pair as the single entry of createEmoticonMap.
        map.put(ResourceUtils.getStringById(R.string.oppo_85_ding), ResourceUtils.getStringById(R.string.oppo_80_qiang));
        map.put(ResourceUtils.getStringById(R.string.oppo_86_cai), ResourceUtils.getStringById(R.string.oppo_81_ruo));
        map.put(ResourceUtils.getStringById(R.string.oppo_81_ye), ResourceUtils.getStringById(R.string.oppo_83_shengli));
        map.put(ResourceUtils.getStringById(R.string.oppo_92_peifu), ResourceUtils.getStringById(R.string.oppo_84_baoquan));
        map.put(ResourceUtils.getStringById(R.string.oppo_93_baituo), ResourceUtils.getStringById(R.string.oppo_88_heshi));
        map.put(ResourceUtils.getStringById(R.string.oppo_72_zha), ResourceUtils.getStringById(R.string.oppo_95_zhadan));
        map.put(ResourceUtils.getStringById(R.string.oppo_69_baba), ResourceUtils.getStringById(R.string.oppo_96_bianbian));
        map.put(ResourceUtils.getStringById(R.string.oppo_68_qiqiu), ResourceUtils.getStringById(R.string.oppo_99_qingzhu));
        // Direction flips here: the 100_lihe text is the key and 100_liwu the value, whereas
        // emojiCodeToIndex uses 100_liwu as the alias key pointing at the 100_lihe drawable.
        map.put(ResourceUtils.getStringById(R.string.oppo_100_lihe), ResourceUtils.getStringById(R.string.oppo_100_liwu));
        map.put(ResourceUtils.getStringById(R.string.oppo_79_facai), ResourceUtils.getStringById(R.string.oppo_102_fa));
        map.put(ResourceUtils.getStringById(R.string.oppo_65_yangtuo), ResourceUtils.getStringById(R.string.oppo_107_caonima));
        map.put(ResourceUtils.getStringById(R.string.oppo_71_tyh), ResourceUtils.getStringById(R.string.oppo_108_juhua));
        map.put(ResourceUtils.getStringById(R.string.oppo_90_paishou), ResourceUtils.getStringById(R.string.oppo_110_papapa));
        map.put(ResourceUtils.getStringById(R.string.oppo_88_nuli), ResourceUtils.getStringById(R.string.oppo_112_qiangzhuang));
        map.put(ResourceUtils.getStringById(R.string.oppo_34_motou), ResourceUtils.getStringById(R.string.oppo_113_momotou));
        map.put(ResourceUtils.getStringById(R.string.oppo_22_wei), ResourceUtils.getStringById(R.string.oppo_117_wei));
        map.put(ResourceUtils.getStringById(R.string.oppo_47_bushuang), ResourceUtils.getStringById(R.string.oppo_118_youdianqi));
        map.put(ResourceUtils.getStringById(R.string.oppo_31_ainiyo), ResourceUtils.getStringById(R.string.oppo_119_aini));
        map.put(ResourceUtils.getStringById(R.string.oppo_2_miaoa), ResourceUtils.getStringById(R.string.oppo_120_youxiu));
        map.put(ResourceUtils.getStringById(R.string.oppo_53_qigai), ResourceUtils.getStringById(R.string.oppo_121_yaofan));
        map.put(ResourceUtils.getStringById(R.string.oppo_62_bsh), ResourceUtils.getStringById(R.string.oppo_126_bieshuohua));
        map.put(ResourceUtils.getStringById(R.string.oppo_115_qiche), ResourceUtils.getStringById(R.string.oppo_129_waichuzhong));
        map.put(ResourceUtils.getStringById(R.string.oppo_101_xjz), ResourceUtils.getStringById(R.string.oppo_133_dujiazhong));
        map.put(ResourceUtils.getStringById(R.string.oppo_111_ningmeng), ResourceUtils.getStringById(R.string.oppo_143_suan));
        // Also flipped: 78_xinsui is the key and the unnumbered liekai string the value, while
        // emojiCodeToIndex maps the liekai code to the 78_xinsui drawable.
        map.put(ResourceUtils.getStringById(R.string.oppo_78_xinsui), ResourceUtils.getStringById(R.string.oppo_liekai));
        // The returned map is assigned to emojiWordToName and kept there for the life of the
        // class.
        return map;
    }

	/**
	 * Maps the text of each oppo emoji tag resource to the text of its alternate tag resource.
	 */
	public static HashMap<String, String> buildAliasMap() {
		// Each pair is the reverse of one in createEmoticonExtendedMap, listed in the same order,
		// so the two tables convert text back and forth. The round trip holds only while every
		// value in the other map resolves to a distinct text; two equal values would collapse into
		// one key here, keeping the pair put later.
		HashMap<String, String> semanticTable = new HashMap<String, String>();
		// Reverse of the first pair of the other map: the 3_se text leads back to 3_xihuan.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_3_se), ResourceUtils.getStringById(R.string.oppo_3_xihuan));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_4_fadai), ResourceUtils.getStringById(R.string.oppo_4_o));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_6_liulei), ResourceUtils.getStringById(R.string.oppo_10_daku1));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_9_shui), ResourceUtils.getStringById(R.string.oppo_9_shuijiao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_11_ganga), ResourceUtils.getStringById(R.string.oppo_11_jinzhang));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_12_fanu), ResourceUtils.getStringById(R.string.oppo_12_fabiao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_14_ziya), ResourceUtils.getStringById(R.string.oppo_14_xiaohehe));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_17_jiong), ResourceUtils.getStringById(R.string.oppo_17_ganma));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_19_tu), ResourceUtils.getStringById(R.string.oppo_19_ou));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_21_yukuai), ResourceUtils.getStringById(R.string.oppo_21_keai));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_22_baiyan), ResourceUtils.getStringById(R.string.oppo_38_kankan));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_24_kun), ResourceUtils.getStringById(R.string.oppo_24_keshui));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_25_jingkong), ResourceUtils.getStringById(R.string.oppo_25_xia));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_26_hanxiao), ResourceUtils.getStringById(R.string.oppo_26_yimuxiao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_27_youxian), ResourceUtils.getStringById(R.string.oppo_46_laopao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_28_zhouma), ResourceUtils.getStringById(R.string.oppo_28_majie));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_43_kuaikule), ResourceUtils.getStringById(R.string.oppo_16_bukaixing));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_48_shengbing), ResourceUtils.getStringById(R.string.oppo_48_kouzhao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_50_poqiweixiao), ResourceUtils.getStringById(R.string.oppo_114_xiaoku));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_57_jizhi), ResourceUtils.getStringById(R.string.oppo_44_youni));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_58_zhoumei), ResourceUtils.getStringById(R.string.oppo_45_bcwx));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_66_wangchai), ResourceUtils.getStringById(R.string.oppo_66_gouzi));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_67_haode), ResourceUtils.getStringById(R.string.oppo_43_meiwenti));
		// Reverse of the oppo_wuyu pair, so the 70_fanbaiyan text leads back to the unnumbered
		// string.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_70_fanbaiyan), ResourceUtils.getStringById(R.string.oppo_wuyu));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_79_yongbao), ResourceUtils.getStringById(R.string.oppo_57_baobao));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_80_qiang), ResourceUtils.getStringById(R.string.oppo_85_ding));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_81_ruo), ResourceUtils.getStringById(R.string.oppo_86_cai));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_83_shengli), ResourceUtils.getStringById(R.string.oppo_81_ye));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_84_baoquan), ResourceUtils.getStringById(R.string.oppo_92_peifu));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_88_heshi), ResourceUtils.getStringById(R.string.oppo_93_baituo));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_95_zhadan), ResourceUtils.getStringById(R.string.oppo_72_zha));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_96_bianbian), ResourceUtils.getStringById(R.string.oppo_69_baba));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_99_qingzhu), ResourceUtils.getStringById(R.string.oppo_68_qiqiu));
		// Reverse of the flipped lihe pair, so here the liwu text leads to lihe.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_100_liwu), ResourceUtils.getStringById(R.string.oppo_100_lihe));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_102_fa), ResourceUtils.getStringById(R.string.oppo_79_facai));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_107_caonima), ResourceUtils.getStringById(R.string.oppo_65_yangtuo));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_108_juhua), ResourceUtils.getStringById(R.string.oppo_71_tyh));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_110_papapa), ResourceUtils.getStringById(R.string.oppo_90_paishou));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_112_qiangzhuang), ResourceUtils.getStringById(R.string.oppo_88_nuli));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_113_momotou), ResourceUtils.getStringById(R.string.oppo_34_motou));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_117_wei), ResourceUtils.getStringById(R.string.oppo_22_wei));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_118_youdianqi), ResourceUtils.getStringById(R.string.oppo_47_bushuang));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_119_aini), ResourceUtils.getStringById(R.string.oppo_31_ainiyo));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_120_youxiu), ResourceUtils.getStringById(R.string.oppo_2_miaoa));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_121_yaofan), ResourceUtils.getStringById(R.string.oppo_53_qigai));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_126_bieshuohua), ResourceUtils.getStringById(R.string.oppo_62_bsh));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_129_waichuzhong), ResourceUtils.getStringById(R.string.oppo_115_qiche));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_133_dujiazhong), ResourceUtils.getStringById(R.string.oppo_101_xjz));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_143_suan), ResourceUtils.getStringById(R.string.oppo_111_ningmeng));
		// Reverse of the flipped xinsui pair: the unnumbered liekai text leads to 78_xinsui.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_liekai), ResourceUtils.getStringById(R.string.oppo_78_xinsui));
		// The returned map is assigned to emojiPinyinToName during class initialization.
		return semanticTable;
	}

	/**
	 * Returns a new empty HashMap on each call, so callers never share an instance through this
	 * method; the only use shown is seeding emojiCodeToName at class load.
	 */
	public static HashMap<String, String> createEmptyMap() {
		HashMap<String, String> mIconEmojiMap = new HashMap<String, String>();
		return mIconEmojiMap;
	}

    /**
     * Holds the lookup from emoji text keys to drawable resource ids. The table is rebuilt from string
     * resources on every call rather than cached, so its keys always reflect the resources that are
     * loaded when the builder runs.
     */
    // Maps each Oppo emoji's string key to its drawable resource id.
    private static HashMap<String, Integer> buildOppoEmojiMap() {
        // Called once, while emojiWordToIndex is initialized; the result stays in that field and
        // is not built again on later lookups. Each numbered string key from 1 to 144 maps to the
        // drawable with the same number, the same pairs as the numbered block of
        // buildStickerCodeMap, with no alias keys.
        HashMap<String, Integer> m = new HashMap<String, Integer>();
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_1_weixiao), ResourceIds.Drawable2.oppo_1_weixiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_piezui), ResourceIds.Drawable2.oppo_2_piezui
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_se), ResourceIds.Drawable2.oppo_3_se);
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_fadai), ResourceIds.Drawable2.oppo_4_fadai
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_5_deyi), ResourceIds.Drawable2.oppo_5_deyi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_6_liulei), ResourceIds.Drawable2.oppo_6_liulei
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_7_haixiu), ResourceIds.Drawable2.oppo_7_haixiu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_8_bizui), ResourceIds.Drawable2.oppo_8_bizui
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shui), ResourceIds.Drawable2.oppo_9_shui
        );
        // Slot 10 pairs the 10_kuqi text with the 10_daku drawable, as in the other numbered
        // tables.
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_kuqi), ResourceIds.Drawable2.oppo_10_daku
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_ganga), ResourceIds.Drawable2.oppo_11_ganga
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fanu), ResourceIds.Drawable2.oppo_12_fanu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_13_tiaopi), ResourceIds.Drawable2.oppo_13_tiaopi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_ziya), ResourceIds.Drawable2.oppo_14_ziya
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_15_jingya), ResourceIds.Drawable2.oppo_15_jingya
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_nanguo), ResourceIds.Drawable2.oppo_16_nanguo
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_jiong), ResourceIds.Drawable2.oppo_17_jiong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_18_zhuakuang), ResourceIds.Drawable2.oppo_18_zhuakuang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_tu), ResourceIds.Drawable2.oppo_19_tu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_20_touxiao), ResourceIds.Drawable2.oppo_20_touxiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_yukuai), ResourceIds.Drawable2.oppo_21_yukuai
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_baiyan), ResourceIds.Drawable2.oppo_22_baiyan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_23_aoman), ResourceIds.Drawable2.oppo_23_aoman
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_kun), ResourceIds.Drawable2.oppo_24_kun
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_jingkong), ResourceIds.Drawable2.oppo_25_jingkong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_hanxiao), ResourceIds.Drawable2.oppo_26_hanxiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_27_youxian), ResourceIds.Drawable2.oppo_27_youxian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_zhouma), ResourceIds.Drawable2.oppo_28_zhouma
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_29_yiwen), ResourceIds.Drawable2.oppo_29_yiwen
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_30_xu), ResourceIds.Drawable2.oppo_30_xu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_yun), ResourceIds.Drawable2.oppo_31_yun
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_32_shuai), ResourceIds.Drawable2.oppo_32_shuai
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_33_kulou), ResourceIds.Drawable2.oppo_33_kulou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_qiaoda), ResourceIds.Drawable2.oppo_34_qiaoda
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_35_zaijian), ResourceIds.Drawable2.oppo_35_zaijian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_36_cahan), ResourceIds.Drawable2.oppo_36_cahan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_37_koubi), ResourceIds.Drawable2.oppo_37_koubi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_guzhang), ResourceIds.Drawable2.oppo_38_guzhang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_39_huaixiao), ResourceIds.Drawable2.oppo_39_huaixiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_40_youhengheng), ResourceIds.Drawable2.oppo_40_youhengheng
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_41_bishi), ResourceIds.Drawable2.oppo_41_bishi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_42_weiqu), ResourceIds.Drawable2.oppo_42_weiqu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_kuaikule), ResourceIds.Drawable2.oppo_43_kuaikule
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_yinxian), ResourceIds.Drawable2.oppo_44_yinxian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_qinqin), ResourceIds.Drawable2.oppo_45_qinqin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_kelian), ResourceIds.Drawable2.oppo_46_kelian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_xiaolian), ResourceIds.Drawable2.oppo_47_xiaolian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_shengbing), ResourceIds.Drawable2.oppo_48_shengbing
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_49_lianhong), ResourceIds.Drawable2.oppo_49_lianhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_50_poqiweixiao), ResourceIds.Drawable2.oppo_50_poqiweixiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_51_kongju), ResourceIds.Drawable2.oppo_51_kongju
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_52_shiwang), ResourceIds.Drawable2.oppo_52_shiwang
        );
        // Slot 53 pairs the 53_wuyule text with the 53_wuyu drawable, as in oppoEmojiResIds.
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_wuyule), ResourceIds.Drawable2.oppo_53_wuyu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_heiha), ResourceIds.Drawable2.oppo_54_heiha
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_55_wulian), ResourceIds.Drawable2.oppo_55_wulian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_56_jianxiao), ResourceIds.Drawable2.oppo_56_jianxiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_57_jizhi), ResourceIds.Drawable2.oppo_57_jizhi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_58_zhoumei), ResourceIds.Drawable2.oppo_58_zhoumei
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_59_ye), ResourceIds.Drawable2.oppo_59_ye
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_60_chigua), ResourceIds.Drawable2.oppo_60_chigua
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_61_jiayou), ResourceIds.Drawable2.oppo_61_jiayou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_han), ResourceIds.Drawable2.oppo_62_han
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_63_tiana), ResourceIds.Drawable2.oppo_63_tiana
        );
        // String name with a capital E, drawable name in lower case; only the resolved text is
        // used as the key.
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_64_Emm), ResourceIds.Drawable2.oppo_64_emm
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_65_shehuishehui), ResourceIds.Drawable2.oppo_65_shehuishehui
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_66_wangchai), ResourceIds.Drawable2.oppo_66_wangchai
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_67_haode), ResourceIds.Drawable2.oppo_67_haode
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_dalian), ResourceIds.Drawable2.oppo_68_dalian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_wa), ResourceIds.Drawable2.oppo_69_wa
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_70_fanbaiyan), ResourceIds.Drawable2.oppo_70_fanbaiyan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_666), ResourceIds.Drawable2.oppo_71_666
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_rangwokankan), ResourceIds.Drawable2.oppo_72_rangwokankan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_73_tanqi), ResourceIds.Drawable2.oppo_73_tanqi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_74_kuse), ResourceIds.Drawable2.oppo_74_kuse
        );
        // Slot 75 pairs the liekaile text with the liekai drawable, unlike the unnumbered liekai
        // alias elsewhere, which uses 78_xinsui.
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_75_liekaile), ResourceIds.Drawable2.oppo_75_liekai
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_76_zuichun), ResourceIds.Drawable2.oppo_76_zuichun
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_77_aixin), ResourceIds.Drawable2.oppo_77_aixin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_78_xinsui), ResourceIds.Drawable2.oppo_78_xinsui
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_yongbao), ResourceIds.Drawable2.oppo_79_yongbao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_80_qiang), ResourceIds.Drawable2.oppo_80_qiang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ruo), ResourceIds.Drawable2.oppo_81_ruo
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_82_woshou), ResourceIds.Drawable2.oppo_82_woshou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_83_shengli), ResourceIds.Drawable2.oppo_83_shengli
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_baoquan), ResourceIds.Drawable2.oppo_84_baoquan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_85_gouyin), ResourceIds.Drawable2.oppo_85_gouyin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_quantou), ResourceIds.Drawable2.oppo_86_quantou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_87_OK), ResourceIds.Drawable2.oppo_87_ok
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_88_heshi), ResourceIds.Drawable2.oppo_88_heshi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_89_pijiu), ResourceIds.Drawable2.oppo_89_pijiu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_90_kafei), ResourceIds.Drawable2.oppo_90_kafei
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_91_dangao), ResourceIds.Drawable2.oppo_91_dangao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_92_meigui), ResourceIds.Drawable2.oppo_92_meigui
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_93_kuwei), ResourceIds.Drawable2.oppo_93_kuwei
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_94_caidao), ResourceIds.Drawable2.oppo_94_caidao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_95_zhadan), ResourceIds.Drawable2.oppo_95_zhadan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_96_bianbian), ResourceIds.Drawable2.oppo_96_bianbian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_97_yueliang), ResourceIds.Drawable2.oppo_97_yueliang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_98_taiyang), ResourceIds.Drawable2.oppo_98_taiyang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_99_qingzhu), ResourceIds.Drawable2.oppo_99_qingzhu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_100_lihe), ResourceIds.Drawable2.oppo_100_lihe
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_hongbao), ResourceIds.Drawable2.oppo_101_hongbao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_102_fa), ResourceIds.Drawable2.oppo_102_fa
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_103_fu), ResourceIds.Drawable2.oppo_103_fu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_104_yanhua), ResourceIds.Drawable2.oppo_104_yanhua
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_105_xinxin), ResourceIds.Drawable2.oppo_105_xinxin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_106_zhutou), ResourceIds.Drawable2.oppo_106_zhutou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_107_caonima), ResourceIds.Drawable2.oppo_107_caonima
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_108_juhua), ResourceIds.Drawable2.oppo_108_juhua
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_109_jia1), ResourceIds.Drawable2.oppo_109_jia1
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_110_papapa), ResourceIds.Drawable2.oppo_110_papapa
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_bixin), ResourceIds.Drawable2.oppo_111_bixin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_112_qiangzhuang), ResourceIds.Drawable2.oppo_112_qiangzhuang
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_113_momotou), ResourceIds.Drawable2.oppo_113_momotou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_jiayouo), ResourceIds.Drawable2.oppo_114_jiayouo
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_zan), ResourceIds.Drawable2.oppo_115_zan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_116_jiaolv), ResourceIds.Drawable2.oppo_116_jiaolv
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_117_wei), ResourceIds.Drawable2.oppo_117_wei
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_118_youdianqi), ResourceIds.Drawable2.oppo_118_youdianqi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_119_aini), ResourceIds.Drawable2.oppo_119_aini
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_120_youxiu), ResourceIds.Drawable2.oppo_120_youxiu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_121_yaofan), ResourceIds.Drawable2.oppo_121_yaofan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_122_wusuoweiju), ResourceIds.Drawable2.oppo_122_wusuoweiju
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_123_dese), ResourceIds.Drawable2.oppo_123_dese
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_124_fengkuangshuchu), ResourceIds.Drawable2.oppo_124_fengkuangshuchu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_125_foxi), ResourceIds.Drawable2.oppo_125_foxi
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_126_bieshuohua), ResourceIds.Drawable2.oppo_126_bieshuohua
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_127_xiayu), ResourceIds.Drawable2.oppo_127_xiayu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_128_shandian), ResourceIds.Drawable2.oppo_128_shandian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_129_waichuzhong), ResourceIds.Drawable2.oppo_129_waichuzhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_130_gonggao), ResourceIds.Drawable2.oppo_130_gonggao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_131_huiyizhong), ResourceIds.Drawable2.oppo_131_huiyizhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_132_chuchaizhong), ResourceIds.Drawable2.oppo_132_chuchaizhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_133_dujiazhong), ResourceIds.Drawable2.oppo_133_dujiazhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_134_gongzuozhong), ResourceIds.Drawable2.oppo_134_gongzuozhong
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_135_youjian), ResourceIds.Drawable2.oppo_135_youjian
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_136_xiangfa), ResourceIds.Drawable2.oppo_136_xiangfa
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_137_zuqiu), ResourceIds.Drawable2.oppo_137_zuqiu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_138_lanqiu), ResourceIds.Drawable2.oppo_138_lanqiu
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_139_dianying), ResourceIds.Drawable2.oppo_139_dianying
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_140_tiantianquan), ResourceIds.Drawable2.oppo_140_tiantianquan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_141_tianpin), ResourceIds.Drawable2.oppo_141_tianpin
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_142_latiao), ResourceIds.Drawable2.oppo_142_latiao
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_143_suan), ResourceIds.Drawable2.oppo_143_suan
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_144_xigua), ResourceIds.Drawable2.oppo_144_xigua
        );
        // The map holds only numbered pairs, so an alias code such as 3_xihuan finds nothing in
        // emojiWordToIndex even though emojiCodeToIndex resolves it.
        return m;
    }

    /**
     * Holds lookup tables from emoticon names to drawable ids. Both builders return a new HashMap that
     * is not synchronized. A map shared across threads therefore needs outside locking if anything
     * writes to it after it is built.
     */
    // Maps localized emoticon names to their drawable resource ids.
    private static HashMap<String, Integer> buildOppoEmojiMap2(){
        // Fills customEmojiIds: alias keys first, then one key per number from 1 to 144. It calls
        // ResourceUtils through its full package name, which is the same class imported at the
        // top, so keys resolve exactly as in the other builders. Its alias block differs from
        // buildStickerCodeMap in a few entries, which decides what getEmojiResId returns for those
        // texts.
        HashMap<String, Integer> oppoEmojiMap2_88 = new HashMap<String, Integer>();
        // Same alias pair as the first entry of buildStickerCodeMap: the 2_miaoa text resolves to
        // the 120_youxiu drawable.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_miaoa), ResourceIds.Drawable2.oppo_120_youxiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_xihuan), ResourceIds.Drawable2.oppo_3_se);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_o), ResourceIds.Drawable2.oppo_4_fadai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shuijiao), ResourceIds.Drawable2.oppo_9_shui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_daku1), ResourceIds.Drawable2.oppo_6_liulei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_jinzhang), ResourceIds.Drawable2.oppo_11_ganga);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fabiao), ResourceIds.Drawable2.oppo_12_fanu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_xiaohehe), ResourceIds.Drawable2.oppo_14_ziya);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_bukaixing), ResourceIds.Drawable2.oppo_43_kuaikule);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_ganma), ResourceIds.Drawable2.oppo_17_jiong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_ou), ResourceIds.Drawable2.oppo_19_tu);
        // The 21_keai key keeps its own drawable here too, matching buildStickerCodeMap.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_keai), ResourceIds.Drawable2.oppo_21_keai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_wei), ResourceIds.Drawable2.oppo_117_wei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_keshui), ResourceIds.Drawable2.oppo_24_kun);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_xia), ResourceIds.Drawable2.oppo_25_jingkong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_yimuxiao), ResourceIds.Drawable2.oppo_26_hanxiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_majie), ResourceIds.Drawable2.oppo_28_zhouma);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_ainiyo), ResourceIds.Drawable2.oppo_119_aini);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_motou), ResourceIds.Drawable2.oppo_113_momotou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_kankan), ResourceIds.Drawable2.oppo_22_baiyan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_meiwenti), ResourceIds.Drawable2.oppo_67_haode);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_youni), ResourceIds.Drawable2.oppo_57_jizhi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_bcwx), ResourceIds.Drawable2.oppo_58_zhoumei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_laopao), ResourceIds.Drawable2.oppo_27_youxian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_bushuang), ResourceIds.Drawable2.oppo_118_youdianqi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_kouzhao), ResourceIds.Drawable2.oppo_48_shengbing);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_qigai), ResourceIds.Drawable2.oppo_121_yaofan);
        // The jjgt key uses its own drawable, as in buildStickerCodeMap.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_jjgt), ResourceIds.Drawable2.oppo_54_jjgt);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_xiaoku), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        // Where buildStickerCodeMap has the 85_ding text as an alias for the 80_qiang drawable,
        // this table puts the 80_qiang key itself. No 85_ding key is put anywhere in this builder,
        // so getEmojiResId does not find that text in customEmojiIds and falls back to
        // emojiPinyinToIndex.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_80_qiang), ResourceIds.Drawable2.oppo_80_qiang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_cai), ResourceIds.Drawable2.oppo_81_ruo);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_57_baobao), ResourceIds.Drawable2.oppo_79_yongbao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_bsh), ResourceIds.Drawable2.oppo_126_bieshuohua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ye), ResourceIds.Drawable2.oppo_83_shengli);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_92_peifu), ResourceIds.Drawable2.oppo_84_baoquan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_93_baituo), ResourceIds.Drawable2.oppo_88_heshi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_88_nuli), ResourceIds.Drawable2.oppo_112_qiangzhuang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_90_paishou), ResourceIds.Drawable2.oppo_110_papapa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_65_yangtuo), ResourceIds.Drawable2.oppo_107_caonima);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_66_gouzi), ResourceIds.Drawable2.oppo_66_wangchai);
        // This table gives the 68_qiqiu key its own drawable, oppo_68_qiqiu, while
        // emojiCodeToIndex maps the same key to 99_qingzhu.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_qiqiu), ResourceIds.Drawable2.oppo_68_qiqiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_baba), ResourceIds.Drawable2.oppo_96_bianbian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_tyh), ResourceIds.Drawable2.oppo_108_juhua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_zha), ResourceIds.Drawable2.oppo_95_zhadan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_facai), ResourceIds.Drawable2.oppo_102_fa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_qiche), ResourceIds.Drawable2.oppo_129_waichuzhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_xjz), ResourceIds.Drawable2.oppo_133_dujiazhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_ningmeng), ResourceIds.Drawable2.oppo_143_suan);
        // The jsnl key uses its own drawable, matching buildStickerCodeMap.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_jsnl), ResourceIds.Drawable2.oppo_84_jsnl);
        // Unnumbered keys: oppo_wuyu resolves to 70_fanbaiyan and, on the next put, oppo_liekai to
        // 78_xinsui, as in buildStickerCodeMap.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_wuyu), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_liekai), ResourceIds.Drawable2.oppo_78_xinsui);
        // Numbered block begins: keys 1 to 144 map to the drawables with the same numbers,
        // matching buildOppoEmojiMap. Coming after the aliases, these puts win for any key whose
        // text an alias already used.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_1_weixiao), ResourceIds.Drawable2.oppo_1_weixiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_piezui), ResourceIds.Drawable2.oppo_2_piezui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_se), ResourceIds.Drawable2.oppo_3_se);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_fadai), ResourceIds.Drawable2.oppo_4_fadai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_5_deyi), ResourceIds.Drawable2.oppo_5_deyi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_6_liulei), ResourceIds.Drawable2.oppo_6_liulei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_7_haixiu), ResourceIds.Drawable2.oppo_7_haixiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_8_bizui), ResourceIds.Drawable2.oppo_8_bizui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shui), ResourceIds.Drawable2.oppo_9_shui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_kuqi), ResourceIds.Drawable2.oppo_10_daku);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_ganga), ResourceIds.Drawable2.oppo_11_ganga);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fanu), ResourceIds.Drawable2.oppo_12_fanu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_13_tiaopi), ResourceIds.Drawable2.oppo_13_tiaopi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_ziya), ResourceIds.Drawable2.oppo_14_ziya);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_15_jingya), ResourceIds.Drawable2.oppo_15_jingya);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_nanguo), ResourceIds.Drawable2.oppo_16_nanguo);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_jiong), ResourceIds.Drawable2.oppo_17_jiong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_18_zhuakuang), ResourceIds.Drawable2.oppo_18_zhuakuang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_tu), ResourceIds.Drawable2.oppo_19_tu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_20_touxiao), ResourceIds.Drawable2.oppo_20_touxiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_yukuai), ResourceIds.Drawable2.oppo_21_yukuai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_baiyan), ResourceIds.Drawable2.oppo_22_baiyan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_23_aoman), ResourceIds.Drawable2.oppo_23_aoman);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_kun), ResourceIds.Drawable2.oppo_24_kun);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_jingkong), ResourceIds.Drawable2.oppo_25_jingkong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_hanxiao), ResourceIds.Drawable2.oppo_26_hanxiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_27_youxian), ResourceIds.Drawable2.oppo_27_youxian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_zhouma), ResourceIds.Drawable2.oppo_28_zhouma);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_29_yiwen), ResourceIds.Drawable2.oppo_29_yiwen);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_30_xu), ResourceIds.Drawable2.oppo_30_xu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_yun), ResourceIds.Drawable2.oppo_31_yun);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_32_shuai), ResourceIds.Drawable2.oppo_32_shuai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_33_kulou), ResourceIds.Drawable2.oppo_33_kulou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_qiaoda), ResourceIds.Drawable2.oppo_34_qiaoda);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_35_zaijian), ResourceIds.Drawable2.oppo_35_zaijian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_36_cahan), ResourceIds.Drawable2.oppo_36_cahan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_37_koubi), ResourceIds.Drawable2.oppo_37_koubi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_guzhang), ResourceIds.Drawable2.oppo_38_guzhang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_39_huaixiao), ResourceIds.Drawable2.oppo_39_huaixiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_40_youhengheng), ResourceIds.Drawable2.oppo_40_youhengheng);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_41_bishi), ResourceIds.Drawable2.oppo_41_bishi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_42_weiqu), ResourceIds.Drawable2.oppo_42_weiqu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_kuaikule), ResourceIds.Drawable2.oppo_43_kuaikule);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_yinxian), ResourceIds.Drawable2.oppo_44_yinxian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_qinqin), ResourceIds.Drawable2.oppo_45_qinqin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_kelian), ResourceIds.Drawable2.oppo_46_kelian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_xiaolian), ResourceIds.Drawable2.oppo_47_xiaolian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_shengbing), ResourceIds.Drawable2.oppo_48_shengbing);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_49_lianhong), ResourceIds.Drawable2.oppo_49_lianhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_50_poqiweixiao), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_51_kongju), ResourceIds.Drawable2.oppo_51_kongju);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_52_shiwang), ResourceIds.Drawable2.oppo_52_shiwang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_wuyule), ResourceIds.Drawable2.oppo_53_wuyu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_heiha), ResourceIds.Drawable2.oppo_54_heiha);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_55_wulian), ResourceIds.Drawable2.oppo_55_wulian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_56_jianxiao), ResourceIds.Drawable2.oppo_56_jianxiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_57_jizhi), ResourceIds.Drawable2.oppo_57_jizhi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_58_zhoumei), ResourceIds.Drawable2.oppo_58_zhoumei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_59_ye), ResourceIds.Drawable2.oppo_59_ye);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_60_chigua), ResourceIds.Drawable2.oppo_60_chigua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_61_jiayou), ResourceIds.Drawable2.oppo_61_jiayou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_han), ResourceIds.Drawable2.oppo_62_han);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_63_tiana), ResourceIds.Drawable2.oppo_63_tiana);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_64_Emm), ResourceIds.Drawable2.oppo_64_emm);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_65_shehuishehui), ResourceIds.Drawable2.oppo_65_shehuishehui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_66_wangchai), ResourceIds.Drawable2.oppo_66_wangchai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_67_haode), ResourceIds.Drawable2.oppo_67_haode);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_dalian), ResourceIds.Drawable2.oppo_68_dalian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_wa), ResourceIds.Drawable2.oppo_69_wa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_70_fanbaiyan), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_666), ResourceIds.Drawable2.oppo_71_666);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_rangwokankan), ResourceIds.Drawable2.oppo_72_rangwokankan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_73_tanqi), ResourceIds.Drawable2.oppo_73_tanqi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_74_kuse), ResourceIds.Drawable2.oppo_74_kuse);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_75_liekaile), ResourceIds.Drawable2.oppo_75_liekai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_76_zuichun), ResourceIds.Drawable2.oppo_76_zuichun);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_77_aixin), ResourceIds.Drawable2.oppo_77_aixin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_78_xinsui), ResourceIds.Drawable2.oppo_78_xinsui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_yongbao), ResourceIds.Drawable2.oppo_79_yongbao);
        // Second put of the 80_qiang pair already put in the alias block; the key and value are
        // identical, so the map still holds one entry for it.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_80_qiang), ResourceIds.Drawable2.oppo_80_qiang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ruo), ResourceIds.Drawable2.oppo_81_ruo);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_82_woshou), ResourceIds.Drawable2.oppo_82_woshou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_83_shengli), ResourceIds.Drawable2.oppo_83_shengli);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_baoquan), ResourceIds.Drawable2.oppo_84_baoquan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_85_gouyin), ResourceIds.Drawable2.oppo_85_gouyin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_quantou), ResourceIds.Drawable2.oppo_86_quantou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_87_OK), ResourceIds.Drawable2.oppo_87_ok);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_88_heshi), ResourceIds.Drawable2.oppo_88_heshi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_89_pijiu), ResourceIds.Drawable2.oppo_89_pijiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_90_kafei), ResourceIds.Drawable2.oppo_90_kafei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_91_dangao), ResourceIds.Drawable2.oppo_91_dangao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_92_meigui), ResourceIds.Drawable2.oppo_92_meigui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_93_kuwei), ResourceIds.Drawable2.oppo_93_kuwei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_94_caidao), ResourceIds.Drawable2.oppo_94_caidao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_95_zhadan), ResourceIds.Drawable2.oppo_95_zhadan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_96_bianbian), ResourceIds.Drawable2.oppo_96_bianbian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_97_yueliang), ResourceIds.Drawable2.oppo_97_yueliang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_98_taiyang), ResourceIds.Drawable2.oppo_98_taiyang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_99_qingzhu), ResourceIds.Drawable2.oppo_99_qingzhu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_100_lihe), ResourceIds.Drawable2.oppo_100_lihe);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_hongbao), ResourceIds.Drawable2.oppo_101_hongbao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_102_fa), ResourceIds.Drawable2.oppo_102_fa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_103_fu), ResourceIds.Drawable2.oppo_103_fu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_104_yanhua), ResourceIds.Drawable2.oppo_104_yanhua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_105_xinxin), ResourceIds.Drawable2.oppo_105_xinxin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_106_zhutou), ResourceIds.Drawable2.oppo_106_zhutou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_107_caonima), ResourceIds.Drawable2.oppo_107_caonima);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_108_juhua), ResourceIds.Drawable2.oppo_108_juhua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_109_jia1), ResourceIds.Drawable2.oppo_109_jia1);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_110_papapa), ResourceIds.Drawable2.oppo_110_papapa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_bixin), ResourceIds.Drawable2.oppo_111_bixin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_112_qiangzhuang), ResourceIds.Drawable2.oppo_112_qiangzhuang);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_113_momotou), ResourceIds.Drawable2.oppo_113_momotou);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_jiayouo), ResourceIds.Drawable2.oppo_114_jiayouo);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_zan), ResourceIds.Drawable2.oppo_115_zan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_116_jiaolv), ResourceIds.Drawable2.oppo_116_jiaolv);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_117_wei), ResourceIds.Drawable2.oppo_117_wei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_118_youdianqi), ResourceIds.Drawable2.oppo_118_youdianqi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_119_aini), ResourceIds.Drawable2.oppo_119_aini);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_120_youxiu), ResourceIds.Drawable2.oppo_120_youxiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_121_yaofan), ResourceIds.Drawable2.oppo_121_yaofan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_122_wusuoweiju), ResourceIds.Drawable2.oppo_122_wusuoweiju);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_123_dese), ResourceIds.Drawable2.oppo_123_dese);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_124_fengkuangshuchu), ResourceIds.Drawable2.oppo_124_fengkuangshuchu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_125_foxi), ResourceIds.Drawable2.oppo_125_foxi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_126_bieshuohua), ResourceIds.Drawable2.oppo_126_bieshuohua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_127_xiayu), ResourceIds.Drawable2.oppo_127_xiayu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_128_shandian), ResourceIds.Drawable2.oppo_128_shandian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_129_waichuzhong), ResourceIds.Drawable2.oppo_129_waichuzhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_130_gonggao), ResourceIds.Drawable2.oppo_130_gonggao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_131_huiyizhong), ResourceIds.Drawable2.oppo_131_huiyizhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_132_chuchaizhong), ResourceIds.Drawable2.oppo_132_chuchaizhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_133_dujiazhong), ResourceIds.Drawable2.oppo_133_dujiazhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_134_gongzuozhong), ResourceIds.Drawable2.oppo_134_gongzuozhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_135_youjian), ResourceIds.Drawable2.oppo_135_youjian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_136_xiangfa), ResourceIds.Drawable2.oppo_136_xiangfa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_137_zuqiu), ResourceIds.Drawable2.oppo_137_zuqiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_138_lanqiu), ResourceIds.Drawable2.oppo_138_lanqiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_139_dianying), ResourceIds.Drawable2.oppo_139_dianying);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_140_tiantianquan), ResourceIds.Drawable2.oppo_140_tiantianquan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_141_tianpin), ResourceIds.Drawable2.oppo_141_tianpin);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_142_latiao), ResourceIds.Drawable2.oppo_142_latiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_143_suan), ResourceIds.Drawable2.oppo_143_suan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_144_xigua), ResourceIds.Drawable2.oppo_144_xigua);
        // The returned map becomes customEmojiIds, the first table getEmojiResId checks for
        // non-system statuses.
        return oppoEmojiMap2_88;
    }

    // Maps bracketed text emoticons to drawable resource ids.
    private static HashMap<String, Integer> buildTextEmojiMap(){
        // Five literal keys, brackets included, each mapped to one of the drawables numbered 124
        // to 133. The keys are string literals, not resources, so they stay the same under every
        // string configuration. They contain no ASCII word characters, so emojiPlaceholderPattern
        // never matches them; they are reached only through the exact lookups in getEmojiResId.
        HashMap<String, Integer> map = new HashMap<>();
        // Shares the 132 drawable with the numbered 132 key in the other maps, so two different
        // texts resolve to one image.
        map.put("[飞机]", ResourceIds.Drawable2.oppo_132_chuchaizhong);
        map.put("[会议]", ResourceIds.Drawable2.oppo_131_huiyizhong);
        // Uses the 133 drawable, the same one emojiCodeToIndex gives the 101_xjz alias.
        map.put("[咖啡]", ResourceIds.Drawable2.oppo_133_dujiazhong);
        // Uses the 129 drawable, the same one emojiCodeToIndex gives the 115_qiche alias.
        map.put("[汽车]", ResourceIds.Drawable2.oppo_129_waichuzhong);
        // Uses the 124 drawable, which elsewhere only the numbered 124 key reaches.
        map.put("[奋斗]", ResourceIds.Drawable2.oppo_124_fengkuangshuchu);
        // The returned map is stored in emojiPinyinToIndex and consulted by getEmojiResId for
        // every status type.
        return map;
    }
}
