package com.galvonex.utils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.emoticon.resources.R;

import java.util.HashMap;

/**
 * Builds lookup maps that pair emoticon display names with their alias names.
 */
public class EmojiAliasTable {

    /**
     * Returns a new map holding one pair, the same pair that createEmoticonExtendedMap() contains.
     * Each call builds its own instance, so a caller can modify it without affecting later calls.
     */
    public static HashMap<String, String> createEmoticonMap() {
        HashMap<String, String> map = new HashMap<>();
        // The key and value text comes from the current resources, so the pair can differ between
        // locales.
        map.put(ResourceUtils.getStringById(R.string.oppo_85_ding), ResourceUtils.getStringById(R.string.oppo_80_qiang));
        return map;
    }

    /**
     * Maps each emoticon display name to its alias name.
     *
     * @return
     */
    public static HashMap<String, String> createEmoticonExtendedMap() {
        // Keys and values are resolved from string resources at call time, so the map follows the
        // locale active when it is called. If two key resources resolve to the same text, the
        // later put silently replaces the earlier pair, so the map can hold fewer than its 50
        // listed entries.
        HashMap<String, String> map = new HashMap<>();
        // Key and value resources are paired by name, not by their numeric part. For example,
        // oppo_10_daku1 maps to oppo_6_liulei, and oppo_38_kankan maps to oppo_22_baiyan.
        map.put(ResourceUtils.getStringById(R.string.oppo_3_xihuan), ResourceUtils.getStringById(R.string.oppo_3_se));
        map.put(ResourceUtils.getStringById(R.string.oppo_4_o), ResourceUtils.getStringById(R.string.oppo_4_fadai));
        map.put(ResourceUtils.getStringById(R.string.oppo_10_daku1), ResourceUtils.getStringById(R.string.oppo_6_liulei));
        map.put(ResourceUtils.getStringById(R.string.oppo_9_shuijiao), ResourceUtils.getStringById(R.string.oppo_9_shui));
        map.put(ResourceUtils.getStringById(R.string.oppo_11_jinzhang), ResourceUtils.getStringById(R.string.oppo_11_ganga));
        map.put(ResourceUtils.getStringById(R.string.oppo_12_fabiao), ResourceUtils.getStringById(R.string.oppo_12_fanu));
        map.put(ResourceUtils.getStringById(R.string.oppo_14_xiaohehe), ResourceUtils.getStringById(R.string.oppo_14_ziya));
        map.put(ResourceUtils.getStringById(R.string.oppo_17_ganma), ResourceUtils.getStringById(R.string.oppo_17_jiong));
        map.put(ResourceUtils.getStringById(R.string.oppo_19_ou), ResourceUtils.getStringById(R.string.oppo_19_tu));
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
        map.put(ResourceUtils.getStringById(R.string.oppo_wuyu), ResourceUtils.getStringById(R.string.oppo_70_fanbaiyan));
        map.put(ResourceUtils.getStringById(R.string.oppo_57_baobao), ResourceUtils.getStringById(R.string.oppo_79_yongbao));
        // This pair is also the only entry of createEmoticonMap(), so a change here should be
        // matched there.
        map.put(ResourceUtils.getStringById(R.string.oppo_85_ding), ResourceUtils.getStringById(R.string.oppo_80_qiang));
        map.put(ResourceUtils.getStringById(R.string.oppo_86_cai), ResourceUtils.getStringById(R.string.oppo_81_ruo));
        map.put(ResourceUtils.getStringById(R.string.oppo_81_ye), ResourceUtils.getStringById(R.string.oppo_83_shengli));
        map.put(ResourceUtils.getStringById(R.string.oppo_92_peifu), ResourceUtils.getStringById(R.string.oppo_84_baoquan));
        map.put(ResourceUtils.getStringById(R.string.oppo_93_baituo), ResourceUtils.getStringById(R.string.oppo_88_heshi));
        map.put(ResourceUtils.getStringById(R.string.oppo_72_zha), ResourceUtils.getStringById(R.string.oppo_95_zhadan));
        map.put(ResourceUtils.getStringById(R.string.oppo_69_baba), ResourceUtils.getStringById(R.string.oppo_96_bianbian));
        map.put(ResourceUtils.getStringById(R.string.oppo_68_qiqiu), ResourceUtils.getStringById(R.string.oppo_99_qingzhu));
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
        map.put(ResourceUtils.getStringById(R.string.oppo_78_xinsui), ResourceUtils.getStringById(R.string.oppo_liekai));
        // Each call allocates a fresh map and makes 100 resource lookups (50 puts with two lookups
        // each). A caller that needs it often can keep the result while the locale stays the same.
        return map;
    }
}
