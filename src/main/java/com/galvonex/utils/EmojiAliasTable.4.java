package com.galvonex.utils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.emoticon.ResourceIds;

import java.util.HashMap;

/**
 * Maps emoticon text codes to emoticon drawable resource ids.
 */
public class EmojiAliasTable {

    /**
     * Builds a new HashMap on every call, so callers own the result and changes to it never reach
     * later calls. The keys are the strings getStringById returns at the time of the call, not the
     * resource ids, so a map built earlier keeps those strings even if the resource text changes
     * later. The method makes 196 puts: 52 alternate codes followed by 144 numbered codes. The
     * resulting size is at most 196, and it is smaller by one for every put whose key text repeats
     * an earlier key.
     */
    private static HashMap<String, Integer> buildStickerCodeMap() {
        HashMap<String, Integer> map = new HashMap<>();

        // Alternate codes. Most of them point at a drawable that also has its own code in the
        // numbered block below. For example, oppo_3_xihuan here and oppo_3_se there both give
        // Drawable2.oppo_3_se. The map is therefore many-to-one, and a drawable id cannot be
        // turned back into a single code from it.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_miaoa), ResourceIds.Drawable2.oppo_120_youxiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_xihuan), ResourceIds.Drawable2.oppo_3_se);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_o), ResourceIds.Drawable2.oppo_4_fadai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shuijiao), ResourceIds.Drawable2.oppo_9_shui);
        // The number in a string name does not select the drawable. oppo_10_daku1 gives
        // oppo_6_liulei, while oppo_10_kuqi below gives oppo_10_daku. Keep each pairing as written
        // rather than matching on the number.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_10_daku1), ResourceIds.Drawable2.oppo_6_liulei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_11_jinzhang), ResourceIds.Drawable2.oppo_11_ganga);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_12_fabiao), ResourceIds.Drawable2.oppo_12_fanu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_14_xiaohehe), ResourceIds.Drawable2.oppo_14_ziya);
        // Another cross-numbered pair: oppo_16_bukaixing gives oppo_43_kuaikule, not any oppo_16
        // drawable.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_16_bukaixing), ResourceIds.Drawable2.oppo_43_kuaikule);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_17_ganma), ResourceIds.Drawable2.oppo_17_jiong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_19_ou), ResourceIds.Drawable2.oppo_19_tu);
        // oppo_21_keai shares its number with oppo_21_yukuai below, but each maps to its own
        // drawable. Two codes with the same number can lead to different images.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_21_keai), ResourceIds.Drawable2.oppo_21_keai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_22_wei), ResourceIds.Drawable2.oppo_117_wei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_24_keshui), ResourceIds.Drawable2.oppo_24_kun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_25_xia), ResourceIds.Drawable2.oppo_25_jingkong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_26_yimuxiao), ResourceIds.Drawable2.oppo_26_hanxiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_28_majie), ResourceIds.Drawable2.oppo_28_zhouma);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_31_ainiyo), ResourceIds.Drawable2.oppo_119_aini);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_34_motou), ResourceIds.Drawable2.oppo_113_momotou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_38_kankan), ResourceIds.Drawable2.oppo_22_baiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_43_meiwenti), ResourceIds.Drawable2.oppo_67_haode);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_44_youni), ResourceIds.Drawable2.oppo_57_jizhi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_45_bcwx), ResourceIds.Drawable2.oppo_58_zhoumei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_46_laopao), ResourceIds.Drawable2.oppo_27_youxian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_47_bushuang), ResourceIds.Drawable2.oppo_118_youdianqi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_48_kouzhao), ResourceIds.Drawable2.oppo_48_shengbing);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_53_qigai), ResourceIds.Drawable2.oppo_121_yaofan);
        // oppo_54_jjgt maps to Drawable2.oppo_54_jjgt, while oppo_54_heiha below maps to
        // Drawable2.oppo_54_heiha. Both drawables carry 54, so the number alone does not identify
        // one image.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_54_jjgt), ResourceIds.Drawable2.oppo_54_jjgt);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_114_xiaoku), ResourceIds.Drawable2.oppo_50_poqiweixiao);
        // oppo_85_ding and oppo_86_cai map to the drawables of the numbered codes oppo_80_qiang
        // and oppo_81_ruo, not to oppo_85_gouyin or oppo_86_quantou.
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
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_68_qiqiu), ResourceIds.Drawable2.oppo_99_qingzhu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_69_baba), ResourceIds.Drawable2.oppo_96_bianbian);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_71_tyh), ResourceIds.Drawable2.oppo_108_juhua);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_72_zha), ResourceIds.Drawable2.oppo_95_zhadan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_facai), ResourceIds.Drawable2.oppo_102_fa);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_115_qiche), ResourceIds.Drawable2.oppo_129_waichuzhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_101_xjz), ResourceIds.Drawable2.oppo_133_dujiazhong);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_111_ningmeng), ResourceIds.Drawable2.oppo_143_suan);
        // Like oppo_54_jjgt, oppo_84_jsnl has its own drawable, distinct from
        // Drawable2.oppo_84_baoquan, which oppo_84_baoquan and oppo_92_peifu both map to.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_jsnl), ResourceIds.Drawable2.oppo_84_jsnl);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_100_liwu), ResourceIds.Drawable2.oppo_100_lihe);
        // These two string names have no number. Their targets are not the similarly named
        // drawables: oppo_wuyu gives oppo_70_fanbaiyan, not oppo_53_wuyu, and oppo_liekai gives
        // oppo_78_xinsui, not oppo_75_liekai.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_wuyu), ResourceIds.Drawable2.oppo_70_fanbaiyan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_liekai), ResourceIds.Drawable2.oppo_78_xinsui);
        // Numbered codes, 1 through 144, each appearing once. Here the number in the string name
        // always matches the number in the drawable name, although the rest of the name can
        // differ, as in oppo_10_kuqi giving oppo_10_daku. This block comes after the alternate
        // codes on purpose: HashMap.put replaces the value of an existing key. So if an alternate
        // code resolves to the same text as a numbered code, the numbered entry wins. Moving this
        // block above the alternate codes would reverse which drawable such a key gets.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_1_weixiao), ResourceIds.Drawable2.oppo_1_weixiao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_2_piezui), ResourceIds.Drawable2.oppo_2_piezui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_3_se), ResourceIds.Drawable2.oppo_3_se);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_4_fadai), ResourceIds.Drawable2.oppo_4_fadai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_5_deyi), ResourceIds.Drawable2.oppo_5_deyi);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_6_liulei), ResourceIds.Drawable2.oppo_6_liulei);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_7_haixiu), ResourceIds.Drawable2.oppo_7_haixiu);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_8_bizui), ResourceIds.Drawable2.oppo_8_bizui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_9_shui), ResourceIds.Drawable2.oppo_9_shui);
        // String and drawable names differ here (kuqi and daku) even though both carry 10.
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
        // The string is oppo_53_wuyule and the drawable is oppo_53_wuyu. This is not the oppo_wuyu
        // alternate, which maps elsewhere.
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
        // The string resource name is oppo_64_Emm and the drawable is oppo_64_emm. Case differs
        // between the two resource classes, so copy each name exactly.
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
        // The string is oppo_75_liekaile and the drawable is oppo_75_liekai. The alternate
        // oppo_liekai does not reach this drawable.
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_75_liekaile), ResourceIds.Drawable2.oppo_75_liekai);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_76_zuichun), ResourceIds.Drawable2.oppo_76_zuichun);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_77_aixin), ResourceIds.Drawable2.oppo_77_aixin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_78_xinsui), ResourceIds.Drawable2.oppo_78_xinsui);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_79_yongbao), ResourceIds.Drawable2.oppo_79_yongbao);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_80_qiang), ResourceIds.Drawable2.oppo_80_qiang);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_81_ruo), ResourceIds.Drawable2.oppo_81_ruo);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_82_woshou), ResourceIds.Drawable2.oppo_82_woshou);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_83_shengli), ResourceIds.Drawable2.oppo_83_shengli);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_84_baoquan), ResourceIds.Drawable2.oppo_84_baoquan);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_85_gouyin), ResourceIds.Drawable2.oppo_85_gouyin);
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_86_quantou), ResourceIds.Drawable2.oppo_86_quantou);
        // The string resource name is oppo_87_OK and the drawable is oppo_87_ok. As with oppo_64,
        // case differs between the two names.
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
        map.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_144_xigua), ResourceIds.Drawable2.oppo_144_xigua);
        // Values are boxed Integers. A lookup with a code that is not a key returns null, so
        // assigning the result straight to an int throws NullPointerException. Check for null
        // before unboxing.
        return map;
    }
}
