package com.galvonex.utils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.emoji.resources.R;

import java.util.HashMap;

public class EmojiAliasTable {

	/**
	 * Maps the text of each oppo emoji tag resource to the text of its alternate tag resource.
	 */
	public static HashMap<String, String> buildAliasMap() {
		// The map is keyed by resolved text, not by resource id, so lookups must pass the same
		// text the resources return. A new map is built on every call and the caller owns it.
		HashMap<String, String> semanticTable = new HashMap<String, String>();
		// If two key resources resolve to the same text, the later put silently replaces the
		// earlier pair. If a key and its value resolve to the same text, that entry maps the text
		// to itself.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_3_se), ResourceUtils.getStringById(R.string.oppo_3_xihuan));
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_4_fadai), ResourceUtils.getStringById(R.string.oppo_4_o));
		// The number in a resource name is not a pairing rule. Many entries, like this one, pair
		// resources with different numbers (6 to 10), so check each pair on its own when adding or
		// removing one.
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
		// Lookups are one step only. A value is returned as is and is never looked up again as a
		// key, even if its text also appears among the keys.
		semanticTable.put(ResourceUtils.getStringById(R.string.oppo_liekai), ResourceUtils.getStringById(R.string.oppo_78_xinsui));
		// The map only goes one way. Finding a key from its alternate text needs a separate
		// reverse lookup over the entries.
		return semanticTable;
	}

	/**
	 * Returns a new, empty, mutable map on each call, so callers can fill it without affecting one
	 * another.
	 */
	public static HashMap<String, String> createEmptyMap() {
		HashMap<String, String> mIconEmojiMap = new HashMap<String, String>();
		return mIconEmojiMap;
	}
}
