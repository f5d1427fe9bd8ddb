/*
 * Customer-service and reminder phone lines. The numbers are kept as strings so their leading
 * zeros survive.
 */
package com.melvenix.android.config;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;

public interface ServiceHotlines {
	/** 客服 */
	public static final String CUSTOMER_SERVICE_PHONE = ResourceUtils.getStringById(R.string.yzj_customer_service_call);
	/** 客服号码 */
	public static final String[] CUSTOMER_SERVICE_NUMBERS = new String[]{
		"4000000001",
		"02100000001",
		"02100000002",
		"02100000003",
		"02000000001",
		"02000000002",
		"075500000001",
		"075500000002"
	};
	
	/**
	 * The label for the reminder line, resolved once from resources when the interface is
	 * initialized.
	 */
	public static final String REMIND_PHONE = ResourceUtils.getStringById(R.string.yzj_remind_call);
	public static final String[] REMIND_NUMBERS = new String[]{
		"057100000001", 
		"057100000002", 
		"057100000003"};
}
