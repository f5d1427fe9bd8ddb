package com.galvonex.common.emoticon;

import com.alnedex.im.R;

/**
 * The ids of the app's resources that the code importing this class uses, grouped by type.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class AnimResources {
    }

    public static final class Color {
        public static final int fc1 = R.color.fc1;
    }

    public static final class Color2 {
        public static final int fc2 = R.color.fc2;
        public static final int fc31 = R.color.fc31;
        public static final int mr = R.color.mr;
        public static final int tt_3879e1 = R.color.tt_3879e1;
        public static final int tt_ff9933 = R.color.tt_ff9933;
        public static final int white = R.color.white;
    }

    public static final class Dimens {
        public static final int common_font_fs2 = R.dimen.common_font_fs2;
    }

    public static final class Drawable2 {
        public static final int app_img_app_normal = R.drawable.app_img_app_normal;
        public static final int bg_business_organ_flag = R.drawable.bg_business_organ_flag;
        public static final int common_img_people = R.drawable.common_img_people;
        public static final int oppo_100_lihe = R.drawable.oppo_100_lihe;
        public static final int oppo_101_hongbao = R.drawable.oppo_101_hongbao;
        public static final int oppo_102_fa = R.drawable.oppo_102_fa;
        public static final int oppo_103_fu = R.drawable.oppo_103_fu;
        public static final int oppo_104_yanhua = R.drawable.oppo_104_yanhua;
        public static final int oppo_105_xinxin = R.drawable.oppo_105_xinxin;
        public static final int oppo_106_zhutou = R.drawable.oppo_106_zhutou;
        public static final int oppo_107_caonima = R.drawable.oppo_107_caonima;
        public static final int oppo_108_juhua = R.drawable.oppo_108_juhua;
        public static final int oppo_109_jia1 = R.drawable.oppo_109_jia1;
        public static final int oppo_10_daku = R.drawable.oppo_10_daku;
        public static final int oppo_110_papapa = R.drawable.oppo_110_papapa;
        public static final int oppo_111_bixin = R.drawable.oppo_111_bixin;
        public static final int oppo_112_qiangzhuang = R.drawable.oppo_112_qiangzhuang;
        public static final int oppo_113_momotou = R.drawable.oppo_113_momotou;
        public static final int oppo_114_jiayouo = R.drawable.oppo_114_jiayouo;
        public static final int oppo_115_zan = R.drawable.oppo_115_zan;
        public static final int oppo_116_jiaolv = R.drawable.oppo_116_jiaolv;
        public static final int oppo_117_wei = R.drawable.oppo_117_wei;
        public static final int oppo_118_youdianqi = R.drawable.oppo_118_youdianqi;
        public static final int oppo_119_aini = R.drawable.oppo_119_aini;
        public static final int oppo_11_ganga = R.drawable.oppo_11_ganga;
        public static final int oppo_120_youxiu = R.drawable.oppo_120_youxiu;
        public static final int oppo_121_yaofan = R.drawable.oppo_121_yaofan;
        public static final int oppo_122_wusuoweiju = R.drawable.oppo_122_wusuoweiju;
        public static final int oppo_123_dese = R.drawable.oppo_123_dese;
        public static final int oppo_124_fengkuangshuchu = R.drawable.oppo_124_fengkuangshuchu;
        public static final int oppo_125_foxi = R.drawable.oppo_125_foxi;
        public static final int oppo_126_bieshuohua = R.drawable.oppo_126_bieshuohua;
        public static final int oppo_127_xiayu = R.drawable.oppo_127_xiayu;
        public static final int oppo_128_shandian = R.drawable.oppo_128_shandian;
        public static final int oppo_129_waichuzhong = R.drawable.oppo_129_waichuzhong;
        public static final int oppo_12_fanu = R.drawable.oppo_12_fanu;
        public static final int oppo_130_gonggao = R.drawable.oppo_130_gonggao;
        public static final int oppo_131_huiyizhong = R.drawable.oppo_131_huiyizhong;
        public static final int oppo_132_chuchaizhong = R.drawable.oppo_132_chuchaizhong;
        public static final int oppo_133_dujiazhong = R.drawable.oppo_133_dujiazhong;
        public static final int oppo_134_gongzuozhong = R.drawable.oppo_134_gongzuozhong;
        public static final int oppo_135_youjian = R.drawable.oppo_135_youjian;
        public static final int oppo_136_xiangfa = R.drawable.oppo_136_xiangfa;
        public static final int oppo_137_zuqiu = R.drawable.oppo_137_zuqiu;
        public static final int oppo_138_lanqiu = R.drawable.oppo_138_lanqiu;
        public static final int oppo_139_dianying = R.drawable.oppo_139_dianying;
        public static final int oppo_13_tiaopi = R.drawable.oppo_13_tiaopi;
        public static final int oppo_140_tiantianquan = R.drawable.oppo_140_tiantianquan;
        public static final int oppo_141_tianpin = R.drawable.oppo_141_tianpin;
        public static final int oppo_142_latiao = R.drawable.oppo_142_latiao;
        public static final int oppo_143_suan = R.drawable.oppo_143_suan;
        public static final int oppo_144_xigua = R.drawable.oppo_144_xigua;
        public static final int oppo_14_ziya = R.drawable.oppo_14_ziya;
        public static final int oppo_15_jingya = R.drawable.oppo_15_jingya;
        public static final int oppo_16_nanguo = R.drawable.oppo_16_nanguo;
        public static final int oppo_17_jiong = R.drawable.oppo_17_jiong;
        public static final int oppo_18_zhuakuang = R.drawable.oppo_18_zhuakuang;
        public static final int oppo_19_tu = R.drawable.oppo_19_tu;
        public static final int oppo_1_weixiao = R.drawable.oppo_1_weixiao;
        public static final int oppo_20_touxiao = R.drawable.oppo_20_touxiao;
        public static final int oppo_21_keai = R.drawable.oppo_21_keai;
        public static final int oppo_21_yukuai = R.drawable.oppo_21_yukuai;
        public static final int oppo_22_baiyan = R.drawable.oppo_22_baiyan;
        public static final int oppo_23_aoman = R.drawable.oppo_23_aoman;
        public static final int oppo_24_kun = R.drawable.oppo_24_kun;
        public static final int oppo_25_jingkong = R.drawable.oppo_25_jingkong;
        public static final int oppo_26_hanxiao = R.drawable.oppo_26_hanxiao;
        public static final int oppo_27_youxian = R.drawable.oppo_27_youxian;
        public static final int oppo_28_zhouma = R.drawable.oppo_28_zhouma;
        public static final int oppo_29_yiwen = R.drawable.oppo_29_yiwen;
        public static final int oppo_2_piezui = R.drawable.oppo_2_piezui;
        public static final int oppo_30_xu = R.drawable.oppo_30_xu;
        public static final int oppo_31_yun = R.drawable.oppo_31_yun;
        public static final int oppo_32_shuai = R.drawable.oppo_32_shuai;
        public static final int oppo_33_kulou = R.drawable.oppo_33_kulou;
        public static final int oppo_34_qiaoda = R.drawable.oppo_34_qiaoda;
        public static final int oppo_35_zaijian = R.drawable.oppo_35_zaijian;
        public static final int oppo_36_cahan = R.drawable.oppo_36_cahan;
        public static final int oppo_37_koubi = R.drawable.oppo_37_koubi;
        public static final int oppo_38_guzhang = R.drawable.oppo_38_guzhang;
        public static final int oppo_39_huaixiao = R.drawable.oppo_39_huaixiao;
        public static final int oppo_3_se = R.drawable.oppo_3_se;
        public static final int oppo_40_youhengheng = R.drawable.oppo_40_youhengheng;
        public static final int oppo_41_bishi = R.drawable.oppo_41_bishi;
        public static final int oppo_42_weiqu = R.drawable.oppo_42_weiqu;
        public static final int oppo_43_kuaikule = R.drawable.oppo_43_kuaikule;
        public static final int oppo_44_yinxian = R.drawable.oppo_44_yinxian;
        public static final int oppo_45_qinqin = R.drawable.oppo_45_qinqin;
        public static final int oppo_46_kelian = R.drawable.oppo_46_kelian;
        public static final int oppo_47_xiaolian = R.drawable.oppo_47_xiaolian;
        public static final int oppo_48_shengbing = R.drawable.oppo_48_shengbing;
        public static final int oppo_49_lianhong = R.drawable.oppo_49_lianhong;
        public static final int oppo_4_fadai = R.drawable.oppo_4_fadai;
        public static final int oppo_50_poqiweixiao = R.drawable.oppo_50_poqiweixiao;
        public static final int oppo_51_kongju = R.drawable.oppo_51_kongju;
        public static final int oppo_52_shiwang = R.drawable.oppo_52_shiwang;
        public static final int oppo_53_wuyu = R.drawable.oppo_53_wuyu;
        public static final int oppo_54_heiha = R.drawable.oppo_54_heiha;
        public static final int oppo_54_jjgt = R.drawable.oppo_54_jjgt;
        public static final int oppo_55_wulian = R.drawable.oppo_55_wulian;
        public static final int oppo_56_jianxiao = R.drawable.oppo_56_jianxiao;
        public static final int oppo_57_jizhi = R.drawable.oppo_57_jizhi;
        public static final int oppo_58_zhoumei = R.drawable.oppo_58_zhoumei;
        public static final int oppo_59_ye = R.drawable.oppo_59_ye;
        public static final int oppo_5_deyi = R.drawable.oppo_5_deyi;
        public static final int oppo_60_chigua = R.drawable.oppo_60_chigua;
        public static final int oppo_61_jiayou = R.drawable.oppo_61_jiayou;
        public static final int oppo_62_han = R.drawable.oppo_62_han;
        public static final int oppo_63_tiana = R.drawable.oppo_63_tiana;
        public static final int oppo_64_emm = R.drawable.oppo_64_emm;
        public static final int oppo_65_shehuishehui = R.drawable.oppo_65_shehuishehui;
        public static final int oppo_66_wangchai = R.drawable.oppo_66_wangchai;
        public static final int oppo_67_haode = R.drawable.oppo_67_haode;
        public static final int oppo_68_dalian = R.drawable.oppo_68_dalian;
        public static final int oppo_68_qiqiu = R.drawable.oppo_68_qiqiu;
        public static final int oppo_69_wa = R.drawable.oppo_69_wa;
        public static final int oppo_6_liulei = R.drawable.oppo_6_liulei;
        public static final int oppo_70_fanbaiyan = R.drawable.oppo_70_fanbaiyan;
        public static final int oppo_71_666 = R.drawable.oppo_71_666;
        public static final int oppo_72_rangwokankan = R.drawable.oppo_72_rangwokankan;
        public static final int oppo_73_tanqi = R.drawable.oppo_73_tanqi;
        public static final int oppo_74_kuse = R.drawable.oppo_74_kuse;
        public static final int oppo_75_liekai = R.drawable.oppo_75_liekai;
        public static final int oppo_76_zuichun = R.drawable.oppo_76_zuichun;
        public static final int oppo_77_aixin = R.drawable.oppo_77_aixin;
        public static final int oppo_78_xinsui = R.drawable.oppo_78_xinsui;
        public static final int oppo_79_yongbao = R.drawable.oppo_79_yongbao;
        public static final int oppo_7_haixiu = R.drawable.oppo_7_haixiu;
        public static final int oppo_80_qiang = R.drawable.oppo_80_qiang;
        public static final int oppo_81_ruo = R.drawable.oppo_81_ruo;
        public static final int oppo_82_woshou = R.drawable.oppo_82_woshou;
        public static final int oppo_83_shengli = R.drawable.oppo_83_shengli;
        public static final int oppo_84_baoquan = R.drawable.oppo_84_baoquan;
        public static final int oppo_84_jsnl = R.drawable.oppo_84_jsnl;
        public static final int oppo_85_gouyin = R.drawable.oppo_85_gouyin;
        public static final int oppo_86_quantou = R.drawable.oppo_86_quantou;
        public static final int oppo_87_ok = R.drawable.oppo_87_ok;
        public static final int oppo_88_heshi = R.drawable.oppo_88_heshi;
        public static final int oppo_89_pijiu = R.drawable.oppo_89_pijiu;
        public static final int oppo_8_bizui = R.drawable.oppo_8_bizui;
        public static final int oppo_90_kafei = R.drawable.oppo_90_kafei;
        public static final int oppo_91_dangao = R.drawable.oppo_91_dangao;
        public static final int oppo_92_meigui = R.drawable.oppo_92_meigui;
        public static final int oppo_93_kuwei = R.drawable.oppo_93_kuwei;
        public static final int oppo_94_caidao = R.drawable.oppo_94_caidao;
        public static final int oppo_95_zhadan = R.drawable.oppo_95_zhadan;
        public static final int oppo_96_bianbian = R.drawable.oppo_96_bianbian;
        public static final int oppo_97_yueliang = R.drawable.oppo_97_yueliang;
        public static final int oppo_98_taiyang = R.drawable.oppo_98_taiyang;
        public static final int oppo_99_qingzhu = R.drawable.oppo_99_qingzhu;
        public static final int oppo_9_shui = R.drawable.oppo_9_shui;
        public static final int selector_nav_btn_back_dark = R.drawable.selector_nav_btn_back_dark;
        public static final int selector_nav_btn_back_light = R.drawable.selector_nav_btn_back_light;
    }

    public static final class Id {
        public static final int app_center_list_item = R.id.app_center_list_item;
        public static final int app_center_list_item_label = R.id.app_center_list_item_label;
        public static final int app_center_list_item_logo = R.id.app_center_list_item_logo;
        public static final int app_center_list_item_right_icon = R.id.app_center_list_item_right_icon;
        public static final int app_center_list_item_tv_add = R.id.app_center_list_item_tv_add;
        public static final int app_center_list_item_tv_del = R.id.app_center_list_item_tv_del;
        public static final int app_center_list_item_tv_name = R.id.app_center_list_item_tv_name;
        public static final int avatar = R.id.avatar;
        public static final int bottom_line = R.id.bottom_line;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_right = R.id.btn_right;
        public static final int fileSize = R.id.fileSize;
        public static final int include_auth_type = R.id.include_auth_type;
        public static final int iv_auth_type = R.id.iv_auth_type;
        public static final int iv_image = R.id.iv_image;
        public static final int layout_app_extra = R.id.layout_app_extra;
        public static final int left_check_icon = R.id.left_check_icon;
        public static final int ll_head = R.id.ll_head;
        public static final int mydialog_btn_left = R.id.mydialog_btn_left;
        public static final int right_arrow = R.id.right_arrow;
        public static final int right_icon = R.id.right_icon;
        public static final int root = R.id.root;
        public static final int time = R.id.time;
        public static final int tv_auth_type = R.id.tv_auth_type;
        public static final int tv_bout = R.id.tv_bout;
        public static final int tv_fileowner = R.id.tv_fileowner;
        public static final int tv_free = R.id.tv_free;
        public static final int tv_title = R.id.tv_title;
        public static final int tv_type = R.id.tv_type;
        public static final int view_clickable = R.id.view_clickable;
        public static final int view_divide = R.id.view_divide;
    }

    public static final class Layout2 {
        public static final int v8_single_list_item = R.layout.v8_single_list_item;
    }

    public static final class String2 {
        public static final int ext_588 = R.string.ext_588;
        public static final int ext_588_1 = R.string.ext_588_1;
        public static final int ext_business = R.string.ext_business;
        public static final int ext_group = R.string.ext_group;
        public static final int titlebar_btn_attention_paid_text = R.string.titlebar_btn_attention_paid_text;
        public static final int titlebar_btn_attention_text = R.string.titlebar_btn_attention_text;
    }

    public static final class StringRes {
        public static final int app_name = R.string.app_name;
        public static final int ext_457 = R.string.ext_457;
        public static final int ext_586 = R.string.ext_586;
        public static final int ext_588 = R.string.ext_588;
        public static final int ext_588_1 = R.string.ext_588_1;
        public static final int ext_group = R.string.ext_group;
        public static final int notification_channel_im = R.string.notification_channel_im;
        public static final int notification_channel_meeting_ongoing = R.string.notification_channel_meeting_ongoing;
        public static final int notification_channel_meeting_ring = R.string.notification_channel_meeting_ring;
        public static final int notification_channel_meeting_unanswered = R.string.notification_channel_meeting_unanswered;
        public static final int notification_channel_update_app = R.string.notification_channel_update_app;
        public static final int oppo_100_lihe = R.string.oppo_100_lihe;
        public static final int oppo_100_liwu = R.string.oppo_100_liwu;
        public static final int oppo_101_hongbao = R.string.oppo_101_hongbao;
        public static final int oppo_101_xjz = R.string.oppo_101_xjz;
        public static final int oppo_102_fa = R.string.oppo_102_fa;
        public static final int oppo_103_fu = R.string.oppo_103_fu;
        public static final int oppo_104_yanhua = R.string.oppo_104_yanhua;
        public static final int oppo_105_xinxin = R.string.oppo_105_xinxin;
        public static final int oppo_106_zhutou = R.string.oppo_106_zhutou;
        public static final int oppo_107_caonima = R.string.oppo_107_caonima;
        public static final int oppo_108_juhua = R.string.oppo_108_juhua;
        public static final int oppo_109_jia1 = R.string.oppo_109_jia1;
        public static final int oppo_10_daku1 = R.string.oppo_10_daku1;
        public static final int oppo_10_kuqi = R.string.oppo_10_kuqi;
        public static final int oppo_110_papapa = R.string.oppo_110_papapa;
        public static final int oppo_111_bixin = R.string.oppo_111_bixin;
        public static final int oppo_111_ningmeng = R.string.oppo_111_ningmeng;
        public static final int oppo_112_qiangzhuang = R.string.oppo_112_qiangzhuang;
        public static final int oppo_113_momotou = R.string.oppo_113_momotou;
        public static final int oppo_114_jiayouo = R.string.oppo_114_jiayouo;
        public static final int oppo_114_xiaoku = R.string.oppo_114_xiaoku;
        public static final int oppo_115_qiche = R.string.oppo_115_qiche;
        public static final int oppo_115_zan = R.string.oppo_115_zan;
        public static final int oppo_116_jiaolv = R.string.oppo_116_jiaolv;
        public static final int oppo_117_wei = R.string.oppo_117_wei;
        public static final int oppo_118_youdianqi = R.string.oppo_118_youdianqi;
        public static final int oppo_119_aini = R.string.oppo_119_aini;
        public static final int oppo_11_ganga = R.string.oppo_11_ganga;
        public static final int oppo_11_jinzhang = R.string.oppo_11_jinzhang;
        public static final int oppo_120_youxiu = R.string.oppo_120_youxiu;
        public static final int oppo_121_yaofan = R.string.oppo_121_yaofan;
        public static final int oppo_122_wusuoweiju = R.string.oppo_122_wusuoweiju;
        public static final int oppo_123_dese = R.string.oppo_123_dese;
        public static final int oppo_124_fengkuangshuchu = R.string.oppo_124_fengkuangshuchu;
        public static final int oppo_125_foxi = R.string.oppo_125_foxi;
        public static final int oppo_126_bieshuohua = R.string.oppo_126_bieshuohua;
        public static final int oppo_127_xiayu = R.string.oppo_127_xiayu;
        public static final int oppo_128_shandian = R.string.oppo_128_shandian;
        public static final int oppo_129_waichuzhong = R.string.oppo_129_waichuzhong;
        public static final int oppo_12_fabiao = R.string.oppo_12_fabiao;
        public static final int oppo_12_fanu = R.string.oppo_12_fanu;
        public static final int oppo_130_gonggao = R.string.oppo_130_gonggao;
        public static final int oppo_131_huiyizhong = R.string.oppo_131_huiyizhong;
        public static final int oppo_132_chuchaizhong = R.string.oppo_132_chuchaizhong;
        public static final int oppo_133_dujiazhong = R.string.oppo_133_dujiazhong;
        public static final int oppo_134_gongzuozhong = R.string.oppo_134_gongzuozhong;
        public static final int oppo_135_youjian = R.string.oppo_135_youjian;
        public static final int oppo_136_xiangfa = R.string.oppo_136_xiangfa;
        public static final int oppo_137_zuqiu = R.string.oppo_137_zuqiu;
        public static final int oppo_138_lanqiu = R.string.oppo_138_lanqiu;
        public static final int oppo_139_dianying = R.string.oppo_139_dianying;
        public static final int oppo_13_tiaopi = R.string.oppo_13_tiaopi;
        public static final int oppo_140_tiantianquan = R.string.oppo_140_tiantianquan;
        public static final int oppo_141_tianpin = R.string.oppo_141_tianpin;
        public static final int oppo_142_latiao = R.string.oppo_142_latiao;
        public static final int oppo_143_suan = R.string.oppo_143_suan;
        public static final int oppo_144_xigua = R.string.oppo_144_xigua;
        public static final int oppo_14_xiaohehe = R.string.oppo_14_xiaohehe;
        public static final int oppo_14_ziya = R.string.oppo_14_ziya;
        public static final int oppo_15_jingya = R.string.oppo_15_jingya;
        public static final int oppo_16_bukaixing = R.string.oppo_16_bukaixing;
        public static final int oppo_16_nanguo = R.string.oppo_16_nanguo;
        public static final int oppo_17_ganma = R.string.oppo_17_ganma;
        public static final int oppo_17_jiong = R.string.oppo_17_jiong;
        public static final int oppo_18_zhuakuang = R.string.oppo_18_zhuakuang;
        public static final int oppo_19_ou = R.string.oppo_19_ou;
        public static final int oppo_19_tu = R.string.oppo_19_tu;
        public static final int oppo_1_weixiao = R.string.oppo_1_weixiao;
        public static final int oppo_20_touxiao = R.string.oppo_20_touxiao;
        public static final int oppo_21_keai = R.string.oppo_21_keai;
        public static final int oppo_21_yukuai = R.string.oppo_21_yukuai;
        public static final int oppo_22_baiyan = R.string.oppo_22_baiyan;
        public static final int oppo_22_wei = R.string.oppo_22_wei;
        public static final int oppo_23_aoman = R.string.oppo_23_aoman;
        public static final int oppo_24_keshui = R.string.oppo_24_keshui;
        public static final int oppo_24_kun = R.string.oppo_24_kun;
        public static final int oppo_25_jingkong = R.string.oppo_25_jingkong;
        public static final int oppo_25_xia = R.string.oppo_25_xia;
        public static final int oppo_26_hanxiao = R.string.oppo_26_hanxiao;
        public static final int oppo_26_yimuxiao = R.string.oppo_26_yimuxiao;
        public static final int oppo_27_youxian = R.string.oppo_27_youxian;
        public static final int oppo_28_majie = R.string.oppo_28_majie;
        public static final int oppo_28_zhouma = R.string.oppo_28_zhouma;
        public static final int oppo_29_yiwen = R.string.oppo_29_yiwen;
        public static final int oppo_2_miaoa = R.string.oppo_2_miaoa;
        public static final int oppo_2_piezui = R.string.oppo_2_piezui;
        public static final int oppo_30_xu = R.string.oppo_30_xu;
        public static final int oppo_31_ainiyo = R.string.oppo_31_ainiyo;
        public static final int oppo_31_yun = R.string.oppo_31_yun;
        public static final int oppo_32_shuai = R.string.oppo_32_shuai;
        public static final int oppo_33_kulou = R.string.oppo_33_kulou;
        public static final int oppo_34_motou = R.string.oppo_34_motou;
        public static final int oppo_34_qiaoda = R.string.oppo_34_qiaoda;
        public static final int oppo_35_zaijian = R.string.oppo_35_zaijian;
        public static final int oppo_36_cahan = R.string.oppo_36_cahan;
        public static final int oppo_37_koubi = R.string.oppo_37_koubi;
        public static final int oppo_38_guzhang = R.string.oppo_38_guzhang;
        public static final int oppo_38_kankan = R.string.oppo_38_kankan;
        public static final int oppo_39_huaixiao = R.string.oppo_39_huaixiao;
        public static final int oppo_3_se = R.string.oppo_3_se;
        public static final int oppo_3_xihuan = R.string.oppo_3_xihuan;
        public static final int oppo_40_youhengheng = R.string.oppo_40_youhengheng;
        public static final int oppo_41_bishi = R.string.oppo_41_bishi;
        public static final int oppo_42_weiqu = R.string.oppo_42_weiqu;
        public static final int oppo_43_kuaikule = R.string.oppo_43_kuaikule;
        public static final int oppo_43_meiwenti = R.string.oppo_43_meiwenti;
        public static final int oppo_44_yinxian = R.string.oppo_44_yinxian;
        public static final int oppo_44_youni = R.string.oppo_44_youni;
        public static final int oppo_45_bcwx = R.string.oppo_45_bcwx;
        public static final int oppo_45_qinqin = R.string.oppo_45_qinqin;
        public static final int oppo_46_kelian = R.string.oppo_46_kelian;
        public static final int oppo_46_laopao = R.string.oppo_46_laopao;
        public static final int oppo_47_bushuang = R.string.oppo_47_bushuang;
        public static final int oppo_47_xiaolian = R.string.oppo_47_xiaolian;
        public static final int oppo_48_kouzhao = R.string.oppo_48_kouzhao;
        public static final int oppo_48_shengbing = R.string.oppo_48_shengbing;
        public static final int oppo_49_lianhong = R.string.oppo_49_lianhong;
        public static final int oppo_4_fadai = R.string.oppo_4_fadai;
        public static final int oppo_4_o = R.string.oppo_4_o;
        public static final int oppo_50_poqiweixiao = R.string.oppo_50_poqiweixiao;
        public static final int oppo_51_kongju = R.string.oppo_51_kongju;
        public static final int oppo_52_shiwang = R.string.oppo_52_shiwang;
        public static final int oppo_53_qigai = R.string.oppo_53_qigai;
        public static final int oppo_53_wuyule = R.string.oppo_53_wuyule;
        public static final int oppo_54_heiha = R.string.oppo_54_heiha;
        public static final int oppo_54_jjgt = R.string.oppo_54_jjgt;
        public static final int oppo_55_wulian = R.string.oppo_55_wulian;
        public static final int oppo_56_jianxiao = R.string.oppo_56_jianxiao;
        public static final int oppo_57_baobao = R.string.oppo_57_baobao;
        public static final int oppo_57_jizhi = R.string.oppo_57_jizhi;
        public static final int oppo_58_zhoumei = R.string.oppo_58_zhoumei;
        public static final int oppo_59_ye = R.string.oppo_59_ye;
        public static final int oppo_5_deyi = R.string.oppo_5_deyi;
        public static final int oppo_60_chigua = R.string.oppo_60_chigua;
        public static final int oppo_61_jiayou = R.string.oppo_61_jiayou;
        public static final int oppo_62_bsh = R.string.oppo_62_bsh;
        public static final int oppo_62_han = R.string.oppo_62_han;
        public static final int oppo_63_tiana = R.string.oppo_63_tiana;
        public static final int oppo_64_Emm = R.string.oppo_64_Emm;
        public static final int oppo_65_shehuishehui = R.string.oppo_65_shehuishehui;
        public static final int oppo_65_yangtuo = R.string.oppo_65_yangtuo;
        public static final int oppo_66_gouzi = R.string.oppo_66_gouzi;
        public static final int oppo_66_wangchai = R.string.oppo_66_wangchai;
        public static final int oppo_67_haode = R.string.oppo_67_haode;
        public static final int oppo_68_dalian = R.string.oppo_68_dalian;
        public static final int oppo_68_qiqiu = R.string.oppo_68_qiqiu;
        public static final int oppo_69_baba = R.string.oppo_69_baba;
        public static final int oppo_69_wa = R.string.oppo_69_wa;
        public static final int oppo_6_liulei = R.string.oppo_6_liulei;
        public static final int oppo_70_fanbaiyan = R.string.oppo_70_fanbaiyan;
        public static final int oppo_71_666 = R.string.oppo_71_666;
        public static final int oppo_71_tyh = R.string.oppo_71_tyh;
        public static final int oppo_72_rangwokankan = R.string.oppo_72_rangwokankan;
        public static final int oppo_72_zha = R.string.oppo_72_zha;
        public static final int oppo_73_tanqi = R.string.oppo_73_tanqi;
        public static final int oppo_74_kuse = R.string.oppo_74_kuse;
        public static final int oppo_75_liekaile = R.string.oppo_75_liekaile;
        public static final int oppo_76_zuichun = R.string.oppo_76_zuichun;
        public static final int oppo_77_aixin = R.string.oppo_77_aixin;
        public static final int oppo_78_xinsui = R.string.oppo_78_xinsui;
        public static final int oppo_79_facai = R.string.oppo_79_facai;
        public static final int oppo_79_yongbao = R.string.oppo_79_yongbao;
        public static final int oppo_7_haixiu = R.string.oppo_7_haixiu;
        public static final int oppo_80_qiang = R.string.oppo_80_qiang;
        public static final int oppo_81_ruo = R.string.oppo_81_ruo;
        public static final int oppo_81_ye = R.string.oppo_81_ye;
        public static final int oppo_82_woshou = R.string.oppo_82_woshou;
        public static final int oppo_83_shengli = R.string.oppo_83_shengli;
        public static final int oppo_84_baoquan = R.string.oppo_84_baoquan;
        public static final int oppo_84_jsnl = R.string.oppo_84_jsnl;
        public static final int oppo_85_ding = R.string.oppo_85_ding;
        public static final int oppo_85_gouyin = R.string.oppo_85_gouyin;
        public static final int oppo_86_cai = R.string.oppo_86_cai;
        public static final int oppo_86_quantou = R.string.oppo_86_quantou;
        public static final int oppo_87_OK = R.string.oppo_87_OK;
        public static final int oppo_88_heshi = R.string.oppo_88_heshi;
        public static final int oppo_88_nuli = R.string.oppo_88_nuli;
        public static final int oppo_89_pijiu = R.string.oppo_89_pijiu;
        public static final int oppo_8_bizui = R.string.oppo_8_bizui;
        public static final int oppo_90_kafei = R.string.oppo_90_kafei;
        public static final int oppo_90_paishou = R.string.oppo_90_paishou;
        public static final int oppo_91_dangao = R.string.oppo_91_dangao;
        public static final int oppo_92_meigui = R.string.oppo_92_meigui;
        public static final int oppo_92_peifu = R.string.oppo_92_peifu;
        public static final int oppo_93_baituo = R.string.oppo_93_baituo;
        public static final int oppo_93_kuwei = R.string.oppo_93_kuwei;
        public static final int oppo_94_caidao = R.string.oppo_94_caidao;
        public static final int oppo_95_zhadan = R.string.oppo_95_zhadan;
        public static final int oppo_96_bianbian = R.string.oppo_96_bianbian;
        public static final int oppo_97_yueliang = R.string.oppo_97_yueliang;
        public static final int oppo_98_taiyang = R.string.oppo_98_taiyang;
        public static final int oppo_99_qingzhu = R.string.oppo_99_qingzhu;
        public static final int oppo_9_shui = R.string.oppo_9_shui;
        public static final int oppo_9_shuijiao = R.string.oppo_9_shuijiao;
        public static final int oppo_liekai = R.string.oppo_liekai;
        public static final int oppo_wuyu = R.string.oppo_wuyu;
        public static final int push_content = R.string.push_content;
        public static final int user_is_leave = R.string.user_is_leave;
        public static final int user_status_unactived = R.string.user_status_unactived;
        public static final int yzj_language_english = R.string.yzj_language_english;
        public static final int yzj_language_follow_sys = R.string.yzj_language_follow_sys;
        public static final int yzj_language_simple_chinese = R.string.yzj_language_simple_chinese;
    }

    public static final class Strings {
        public static final int corefoundation_dialog_cancel = R.string.corefoundation_dialog_cancel;
        public static final int corefoundation_dialog_sure = R.string.corefoundation_dialog_sure;
    }

    public static final class Style {
        public static final int dialog_alpha = R.style.dialog_alpha;
        public static final int yzj_titlebar_pop_anim = R.style.yzj_titlebar_pop_anim;
    }

    public static final class Styleable {
    }
}
