package com.galvonex.utils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.res.ResourceIds;

import java.util.HashMap;

/**
 * Holds the lookup from emoji text keys to drawable resource ids. The table is rebuilt from string
 * resources on every call rather than cached, so its keys always reflect the resources that are
 * loaded when the builder runs.
 */
public class EmojiAliasTable {

    // Maps each Oppo emoji's string key to its drawable resource id.
    private static HashMap<String, Integer> buildOppoEmojiMap() {
        // A new, mutable map is returned on every call, so changes a caller makes to it never
        // reach other callers. With the default capacity of 16 and a load factor of 0.75, the 144
        // entries below force resizes at 13, 25, 49 and 97 entries, ending with 256 buckets.
        // Lookups are by exact string equality on the resolved text. HashMap iteration order does
        // not follow the 1 to 144 order of the puts, so a caller that needs the emoji in numbered
        // order cannot get it by iterating this map.
        HashMap<String, Integer> m = new HashMap<String, Integer>();
        // Each key is looked up through ResourceUtils at build time instead of being written as a
        // literal, so every key is the text the resources give at that moment. If two string
        // resources ever resolve to the same text, the later put silently replaces the earlier
        // drawable and the map holds fewer than 144 entries.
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
        // The drawable name here differs from the string name (kuqi versus daku). The pairing is
        // fixed by this line alone, so renaming either resource needs this line changed by hand.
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
        // The string resource ends in wuyule but the drawable ends in wuyu. Keep the two names as
        // they stand when editing this entry.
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
        // This key and the one for entry 114 come from different string resources with similar
        // names. Their resolved texts must stay distinct, or entry 114, being put later, takes
        // over this key.
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_61_jiayou), ResourceIds.Drawable2.oppo_61_jiayou
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_62_han), ResourceIds.Drawable2.oppo_62_han
        );
        m.put(ResourceUtils.getStringById(ResourceIds.StringRes.oppo_63_tiana), ResourceIds.Drawable2.oppo_63_tiana
        );
        // The case differs between the string name (Emm) and the drawable name (emm). Resource
        // identifiers are case-sensitive, so neither name can be normalised without changing the
        // matching resource.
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
        // The string name ends in liekaile while the drawable name ends in liekai. The mismatch is
        // deliberate in the sense that only this line ties the two together.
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
        // The string name uses OK in upper case while the drawable uses ok. Android drawable file
        // names must be lower case, but the string resource name can keep its case.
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
        // This entry is separate from entry 61 (jiayou), and the extra o is part of both resource
        // names. If both strings resolve to the same text, this later put wins and entry 61's
        // drawable can no longer be reached by that key.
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
        // The map size equals the number of distinct resolved keys. It is 144 only when every
        // string resource above resolves to a different text.
        return m;
    }
}
