package com.galvonex.utils;

import com.galvonex.emoji.resources.ResourceIds;

import java.util.HashMap;

/**
 * Holds lookup tables from emoticon names to drawable ids. Both builders return a new HashMap that
 * is not synchronized. A map shared across threads therefore needs outside locking if anything
 * writes to it after it is built.
 */
public class EmojiAliasTable {

    // Maps localized emoticon names to their drawable resource ids.
    private static HashMap<String, Integer> buildOppoEmojiMap2(){
        // A fresh map is built on every call, so each caller owns its result and every resource
        // lookup runs again. Each key is the text the resource resolves to at that moment. A map
        // kept from an earlier call keeps the old text and must be rebuilt if the resource values
        // in effect change. There are 195 puts in total. With HashMap's default capacity of 16 and
        // load factor 0.75, the table doubles once the size passes 12, 24, 48, 96 and 192. So it
        // ends at 512 buckets whenever 193 or more distinct keys remain. The final size can be
        // below 195 because at least one string id is put twice.
        HashMap<String, Integer> oppoEmojiMap2_88 = new HashMap<String, Integer>();
        // This first block maps alternative names onto an existing drawable, so several keys share
        // one value. For example, oppo_4_o here and oppo_4_fadai further down both end at
        // Drawable2.oppo_4_fadai. The map is therefore many-to-one, and anything that inverts it
        // to go from drawable to name cannot expect a unique answer. The keys are the resolved
        // text, not the resource ids. Two different ids whose text comes out equal collapse into
        // one entry, and the later put decides the drawable.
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
        // String and drawable share a name here, yet the pair sits among the aliases. This string
        // id is not put again further down, so this line is the only place it is mapped. The same
        // holds for the other same-named pairs in this block, apart from the one that is repeated
        // below.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_jjgt), ResourceIds.Drawable2.oppo_54_jjgt);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_xiaoku), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        // The same string resource is put again further down with the same drawable, so the map
        // holds a single entry for it and the later put is the one that counts. Changing the
        // drawable on this line alone has no effect on the result. Change it on both lines, or on
        // the later one.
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
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_qiqiu), ResourceIds.Drawable2.oppo_68_qiqiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_baba), ResourceIds.Drawable2.oppo_96_bianbian);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_tyh), ResourceIds.Drawable2.oppo_108_juhua);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_zha), ResourceIds.Drawable2.oppo_95_zhadan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_facai), ResourceIds.Drawable2.oppo_102_fa);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_qiche), ResourceIds.Drawable2.oppo_129_waichuzhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_xjz), ResourceIds.Drawable2.oppo_133_dujiazhong);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_ningmeng), ResourceIds.Drawable2.oppo_143_suan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_jsnl), ResourceIds.Drawable2.oppo_84_jsnl);
        // These two string ids carry no number in their names but still map to numbered drawables.
        // The block below also reaches those drawables under their own names, so the drawables end
        // up with more than one key each.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_wuyu), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_liekai), ResourceIds.Drawable2.oppo_78_xinsui);
        // From here each string resource maps to the drawable of the same name, allowing for a
        // shortened suffix or a change of letter case. These puts run after the alias block above.
        // If an alias's resolved text equals one of these names, the alias entry is overwritten
        // here, because HashMap.put keeps only the last value for an equal key. Moving this block
        // above the aliases would reverse which drawable wins on such a collision.
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_1_weixiao), ResourceIds.Drawable2.oppo_1_weixiao);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_piezui), ResourceIds.Drawable2.oppo_2_piezui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_se), ResourceIds.Drawable2.oppo_3_se);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_fadai), ResourceIds.Drawable2.oppo_4_fadai);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_5_deyi), ResourceIds.Drawable2.oppo_5_deyi);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_6_liulei), ResourceIds.Drawable2.oppo_6_liulei);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_7_haixiu), ResourceIds.Drawable2.oppo_7_haixiu);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_8_bizui), ResourceIds.Drawable2.oppo_8_bizui);
        oppoEmojiMap2_88.put(com.melvenix.android.util.ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shui), ResourceIds.Drawable2.oppo_9_shui);
        // In this block the drawable name does not always match the string name. Here it is
        // oppo_10_daku, and elsewhere a suffix is shortened or the letter case differs. Copy each
        // pair exactly as written rather than deriving one name from the other.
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
        // The caller receives the mutable map itself. Changes it makes stay in that instance and
        // do not reach later calls, which rebuild everything from scratch.
        return oppoEmojiMap2_88;
    }

    // Maps bracketed text emoticons to drawable resource ids.
    private static HashMap<String, Integer> buildTextEmojiMap(){
        // Unlike the map above, these keys are fixed literals rather than resource lookups, so
        // they stay the same whatever resource values are in effect. A lookup must pass the text
        // exactly, square brackets included, since String equality is exact and sensitive to case
        // and whitespace. Text without the brackets finds nothing.
        HashMap<String, Integer> map = new HashMap<>();
        // Every drawable in this table is also a value in the name map above, so both tables point
        // at the same images. Replacing the image behind one of these ids changes what both tables
        // show. Changing an id here changes only this table.
        map.put("[飞机]", ResourceIds.Drawable2.oppo_132_chuchaizhong);
        map.put("[会议]", ResourceIds.Drawable2.oppo_131_huiyizhong);
        map.put("[咖啡]", ResourceIds.Drawable2.oppo_133_dujiazhong);
        map.put("[汽车]", ResourceIds.Drawable2.oppo_90_kafei);
        map.put("[奋斗]", ResourceIds.Drawable2.oppo_124_fengkuangshuchu);
        // Five entries fit in the default capacity of 16 without any resize.
        return map;
    }
}
