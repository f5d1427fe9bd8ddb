package com.galvonex.utils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.resources.strings.R;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Holds the emoji lookup tables and display names as public static state. All of it is built while
 * the class initializes, so the first reference to any member runs every builder below and every
 * string lookup.
 */
public class EmojiAliasTable {
    /**
     * Static fields are initialized in declaration order. A builder that reads another field of
     * this class sees null for any field declared after it. Keep that in mind before reordering
     * these lines.
     */
    public static HashMap<String, Integer> emojiCodeToIndex = buildStickerCodeMap();
    /**
     * These maps are public, non-final and mutable HashMaps. Any caller can replace or change them
     * for every other user. HashMap gives no guarantee when one thread writes while others read.
     */
    public static HashMap<String, Integer> customEmojiIds = buildOppoEmojiMap2();
    public static HashMap<String, Integer> emojiWordToIndex = buildOppoEmojiMap();
    public static HashMap<String, Integer> emojiPinyinToIndex = buildTextEmojiMap();
    public static HashMap<String, String> emojiCodeToName = createEmptyMap();
    public static HashMap<String, String> emojiAliasToName = buildEmoticonMap();
    public static HashMap<String, String> emojiWordToName = buildEmoticonExtendedMap();
    public static HashMap<String, String> emojiPinyinToName = buildAliasMap();
    /**
     * Matches a bracketed token of 1 to 10 characters drawn from '+', '?', '~' and word
     * characters. For example, "[weixiao]" matches, while "[]" and an 11-character token do not.
     * Because ']' is outside the character class, the reluctant quantifier still ends at the first
     * closing bracket. Any character outside the class makes the whole token fail to match.
     */
    private static Pattern emojiPlaceholderPattern = Pattern.compile("\\[[\\+\\w?~]{1,10}?\\]",
            Pattern.CASE_INSENSITIVE);
    /**
     * Every name is fetched through ResourceUtils once, during class initialization, and is never
     * refreshed afterwards. If a lookup throws here, initialization fails with
     * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
     * Entry order is fixed, and the array holds 144 names at indices 0 to 143. Inserting or
     * removing an entry shifts the position of every name after it.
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

}
