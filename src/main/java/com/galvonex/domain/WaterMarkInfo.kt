package com.galvonex.domain

/**
 * All fields are nullable, so callers must handle a missing flag or position type.
 */
data class WaterMarkInfo(
    val flag: Boolean?,//是否展示新水印
    val companyNameType: Int?,//企业名称 展示位置
    val numberType: Int?,//员工号 展示位置
    val companyShortName: String?,//企业名称 展示内容
    val firstWatermark: String?,//第一行水印
    val secondWatermark: String?,//第二行水印
)
