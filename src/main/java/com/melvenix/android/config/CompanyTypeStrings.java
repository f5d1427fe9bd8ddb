/*
 * Looks up localized organization-type names and their sub-type lists through ResourceUtils. Each
 * value is static final, so it is resolved once, when the class is first initialized. A later
 * change of language or resources does not change these strings.
 */
package com.melvenix.android.config;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

/**
 * 组织类型及行业名称
 */
public class CompanyTypeStrings {
	/**
	 * One of three organization types. The three arrays below list the sub-types beside them.
	 */
	public static final String ENTERPRISE_TYPE = ResourceUtils
			.getStringById(R.string.enterprise_im);
	public static final String INSTITUTION_TYPE = ResourceUtils
			.getStringById(R.string.institutions_ext);
	public static final String OTHER_ORG_TYPE = ResourceUtils
			.getStringById(R.string.other_org_ext);

	/**
	 * Ten industry names, resolved in the order they are written here.
	 */
	public static final String[] INDUSTRY_TYPES = new String[] {
			ResourceUtils.getStringById(R.string.it_industry_ext),
			ResourceUtils.getStringById(R.string.financial_industry_ext),
			ResourceUtils.getStringById(R.string.pro_industry_ext),
			ResourceUtils.getStringById(R.string.industry_1),
			ResourceUtils.getStringById(R.string.industry_2),
			ResourceUtils.getStringById(R.string.industry_3),
			ResourceUtils.getStringById(R.string.industry_4),
			ResourceUtils.getStringById(R.string.industry_5),
			ResourceUtils.getStringById(R.string.industry_6),
			ResourceUtils.getStringById(R.string.industry_7),
	};

	/**
	 * Eleven entries, resolved in the order they are written here.
	 */
	public static final String[] PUBLIC_UNIT_TYPES = new String[] {
			ResourceUtils.getStringById(R.string.sydw_1),
			ResourceUtils.getStringById(R.string.sydw_2),
			ResourceUtils.getStringById(R.string.sydw_3),
			ResourceUtils.getStringById(R.string.sydw_4),
			ResourceUtils.getStringById(R.string.sydw_5),
			ResourceUtils.getStringById(R.string.sydw_6),
			ResourceUtils.getStringById(R.string.sydw_7),
			ResourceUtils.getStringById(R.string.sydw_8),
			ResourceUtils.getStringById(R.string.sydw_9),
			ResourceUtils.getStringById(R.string.sydw_10),
			ResourceUtils.getStringById(R.string.sydw_11),
	};

	/**
	 * Ten entries, resolved in the order they are written here.
	 */
	public static final String[] OTHER_TYPES = new String[] {
			ResourceUtils.getStringById(R.string.else_1),
			ResourceUtils.getStringById(R.string.else_2),
			ResourceUtils.getStringById(R.string.else_3),
			ResourceUtils.getStringById(R.string.else_4),
			ResourceUtils.getStringById(R.string.else_5),
			ResourceUtils.getStringById(R.string.else_6),
			ResourceUtils.getStringById(R.string.else_7),
			ResourceUtils.getStringById(R.string.else_8),
			ResourceUtils.getStringById(R.string.else_9),
			ResourceUtils.getStringById(R.string.else_10),
	};

}
