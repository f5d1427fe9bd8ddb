/*
 * Plain holder for one emoticon: its file id, original and English names, stored picture name, and
 * static and animated picture references, all as public fields.
 */
package com.melvenix.android.data.entity;

import com.galvonex.android.service.base.IProguard;

public class Emoticon implements IProguard {
    public String file_id;
    //表情原名
    public String info;
    //表情英文名称
    public String en_info;
    //表情的存储编号（实际图片名称不含后缀）
    public String name;
    //表情的压缩版
    public String static_picture;
    //表情的动态版
    public String gif;
}
