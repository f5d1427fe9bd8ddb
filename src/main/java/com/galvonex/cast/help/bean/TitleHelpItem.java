package com.galvonex.cast.help.bean;

/**
 * 帮助使用说明的标题数据类型，内容全部来自布局
 */

public class TitleHelpItem {
}
