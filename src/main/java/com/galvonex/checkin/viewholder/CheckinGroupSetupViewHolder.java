/*
 * Edits a check-in group's setup: photo switches, an outside search range, an early sign-in time
 * and a flexible attendance rule. onPanelShown binds views, hides the flexible rows and asks the
 * presenter for the current setup, which returns through onSetupResult and is shown by fillForm.
 * Each click listener stores its view id in clickedViewId before it opens a picker, and the shared
 * option listener routes the picked value by that id. The title bar's right button reads the
 * fields back into setupInfo and sends it to the presenter; onSetupSaved closes the screen on
 * success.
 */
package com.galvonex.checkin.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.util.LoadingDialogHelper;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.CheckinGroupSetupActivity;
import com.galvonex.checkin.domain.SignGroupSetupInfo;
import com.galvonex.checkin.homepage.CheckInHomePresenter;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.NumberPicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.OptionPicker;
import com.galvonex.ui.view.cn.qqtheme.framework.picker.TimePicker;

public class CheckinGroupSetupViewHolder extends EmotionPanelBase implements CheckInHomePresenter.SetupListener {
	
	private CheckinGroupSetupActivity activity;

	private CommonListItem photoInnerItem; // 考勤内照片开关
	private CommonListItem photoExtraItem; // 外挂照片开关
	private CommonListItem elasticItem; // 弹性规则开关
	
	private TextView searchRangeView; // 外挂搜索范围
	private TextView searchRangeTipView; // 搜索范围提示
	private TextView startTimeView; // 签到范围时间前置
	private TextView elasticRuleTypeView; // 弹性规则类型
	private ImageView elasticButtonView; // 弹性规则按钮
	private TextView offDuty1View; // 弹性迟到时间
	private TextView offDuty2View; // 标准工作时长
	private TextView onDuty1View; // 迟到时间
	private TextView onDuty2View; // 早退时间
	
	private RelativeLayout elasticRuleLayout; // 弹性规则设置
	private RelativeLayout rlOnDuty1Layout; // 弹性规则设置
	private RelativeLayout rlOnDuty2Layout; // 弹性规则设置
	private RelativeLayout rlOffDuty1Layout; // 弹性规则设置
	private RelativeLayout rlOffDuty2Layout; // 弹性规则设置
	
	/**
	 * Starts as an empty instance and is replaced by the loaded setup in onSetupResult; saveSetup
	 * writes into whichever instance is current, so fields it skips keep their loaded values.
	 */
	private SignGroupSetupInfo setupInfo;
	/**
	 * Order matters: index 0 is the work-hours rule and index 1 the on/off-duty rule, matching the
	 * index the option picker reports and the ruleType used by showElasticLayout.
	 */
	private String[] ruleTypeNames = {
			ResourceUtils.getStringById(R.string.sign_elasticity_rule_type_1),
			ResourceUtils.getStringById(R.string.sign_elasticity_rule_type_0)
	}; // 两种弹性规则类型
	/**
	 * Raw hour and minute parts of the standard work duration, kept apart from the shown label so
	 * saveSetup can compute fractional hours without parsing text; null until a rule is filled or
	 * a time is picked.
	 */
	private String flexibleHoursText;
	private String flexibleMinutesText;
	/**
	 * Id of the view that opened the current picker; the shared option listener reads it to route
	 * the result.
	 */
	private int clickedViewId = 0;
	/**
	 * Choices for the outside search range, shown with the meter unit.
	 */
	private int[] searchRangeValues = {0, 200, 300, 500};
	
	private NumberPicker picker;
	private CheckInHomePresenter presenter;
	
	public CheckinGroupSetupViewHolder(CheckinGroupSetupActivity activity) {
		super();
		this.activity = activity;
		presenter = new CheckInHomePresenter();
		// The listener is attached before any request, so the load started in onPanelShown has a
		// receiver.
		presenter.setSetupListener(this);
		setupInfo = new SignGroupSetupInfo();
	}

	@Override
	public void onPanelShown() {
		photoInnerItem = (CommonListItem) activity.findViewById(R.id.layout_checkin_need_take_photo);
		photoExtraItem = (CommonListItem) activity.findViewById(R.id.layout_checkout_need_take_photo);
		elasticItem = (CommonListItem) activity.findViewById(R.id.layout_sign_elasticity);
		
		searchRangeView = (TextView) activity.findViewById(R.id.tv_checkout_search_range);
		searchRangeTipView = (TextView) activity.findViewById(R.id.tv_checkout_search_range_tip);
		startTimeView = (TextView) activity.findViewById(R.id.tv_sign_start_time);
		elasticRuleTypeView = (TextView) activity.findViewById(R.id.tv_sign_elasticity_rule_type);
		elasticButtonView = (ImageView) activity.findViewById(R.id.iv_checkin_elasticity_btn);
		offDuty1View = (TextView) activity.findViewById(R.id.tv_sign_elasticity_rule_off_duty_1);
		offDuty2View = (TextView) activity.findViewById(R.id.tv_sign_elasticity_rule_off_duty_2);
		onDuty1View = (TextView) activity.findViewById(R.id.tv_sign_elasticity_rule_on_duty_1);
		onDuty2View = (TextView) activity.findViewById(R.id.tv_sign_elasticity_rule_on_duty_2);
		elasticRuleLayout = (RelativeLayout) activity.findViewById(R.id.rl_sign_elasticity_rule_type);
		rlOnDuty1Layout = (RelativeLayout) activity.findViewById(R.id.rl_sign_elasticity_rule_on_duty_1);
		rlOnDuty2Layout = (RelativeLayout) activity.findViewById(R.id.rl_sign_elasticity_rule_on_duty_2);
		rlOffDuty1Layout = (RelativeLayout) activity.findViewById(R.id.rl_sign_elasticity_rule_off_duty_1);
		rlOffDuty2Layout = (RelativeLayout) activity.findViewById(R.id.rl_sign_elasticity_rule_off_duty_2);
		
		elasticItem.getSingleHolder().setOnSwitchCheckedChangeListener(elasticCheckedListener);
		searchRangeView.setOnClickListener(searchRangeClickListener);
		startTimeView.setOnClickListener(startTimeClickListener);
		elasticButtonView.setOnClickListener(ruleTypeClickListener);
		elasticRuleTypeView.setOnClickListener(ruleTypeClickListener);
		offDuty1View.setOnClickListener(offDuty1ClickListener);
		offDuty2View.setOnClickListener(offDuty2ClickListener);
		onDuty1View.setOnClickListener(onDuty1ClickListener);
		onDuty2View.setOnClickListener(onDuty2ClickListener);
		activity.getTitleBar().setTopRightClickListener(saveClickListener);
		
		// Flexible rows start hidden; fillForm shows them once the loaded setup has the flexible
		// switch on.
		hideElasticLayouts();

		// Loading runs last, so every view fillForm uses is already bound.
		loadSetup();
	}
	
	/**
	 * 加载设置
	 */
	private void loadSetup() {
		presenter.refreshSignGroups();
	}
	
	/**
	 * 保存设置
	 */
	private void saveSetup() {
		setupInfo.setNetworkId(AccountHelper.getNetworkId());
		setupInfo.setPhotoInner(photoInnerItem.getSingleHolder().isSwitchChecked());
		setupInfo.setOpenExtraPicture(photoExtraItem.getSingleHolder().isSwitchChecked());
		setupInfo.setOpenExend(elasticItem.getSingleHolder().isSwitchChecked());
		// The range and start-time views hold bare numbers because the picker listener strips the
		// unit before setting them, so they parse directly.
		setupInfo.setExtraRange(StringUtils2.parseInt(searchRangeView.getText().toString()));
		setupInfo.setEarlySignTime(StringUtils2.parseInt(startTimeView.getText().toString()));
		// Flexible attendance is enabled exactly when the shown type equals ruleTypeNames[0].
		// Rows that were never filled are skipped so that the loaded values are kept.
		if (!TextUtils.isEmpty(elasticRuleTypeView.getText())) {
			setupInfo.setFlexibleAttEnable(TextUtils.equals(elasticRuleTypeView.getText().toString(), ruleTypeNames[0]));
		}
		// 注意这部分从字段名上比较难理解
		String onDuty1Text = onDuty1View.getText().toString().replace(ResourceUtils.getStringById(R.string.minute), "");
		if (!TextUtils.isEmpty(onDuty1Text)) {
			setupInfo.setLateTime(StringUtils2.parseInt(onDuty1Text));
		}
		String onDuty2Text = onDuty2View.getText().toString().replace(ResourceUtils.getStringById(R.string.minute), "");
		if (!TextUtils.isEmpty(onDuty2Text)) {
			setupInfo.setEarlyLeaveTime(StringUtils2.parseInt(onDuty2Text));
		}
		String offDuty1Text = offDuty1View.getText().toString().replace(ResourceUtils.getStringById(R.string.minute), "");
		if (!TextUtils.isEmpty(offDuty1Text)) {
			setupInfo.setFlexibleLateTime(StringUtils2.parseInt(offDuty1Text));
		}
		// Work hours come from the stored parts, not the label: hours 8 and minutes 30 give 8 + 30
		// / 60 = 8.5.
		if (flexibleHoursText != null) {
			setupInfo.setFlexibleWorkHours(StringUtils2.parseDouble(flexibleHoursText) + StringUtils2.parseDouble(flexibleMinutesText) / 60.0);
		}
		presenter.saveSignGroupSetup(setupInfo);
	}
	
	private CompoundButton.OnCheckedChangeListener elasticCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Toggling the switch shows or hides the flexible rows for the rule type currently
			// shown.
			onElasticSwitchChanged(isChecked);
		}
	};
	
	private View.OnClickListener searchRangeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			// The current text is passed so the picker opens on the value already shown.
			showListPicker(searchRangeValues, ResourceUtils.getStringById(R.string.meter),
					searchRangeView.getText().toString());
		}
	};

	private View.OnClickListener startTimeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			// Allows 30 to 600 minutes in steps of 10.
			showNumberPicker(30, 600, 10, activity.getResources().getString(R.string.minute),
					startTimeView.getText().toString());
		}
	};

	private View.OnClickListener ruleTypeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			showOptionPicker(ruleTypeNames, elasticRuleTypeView.getText().toString());
		}
	};

	private View.OnClickListener offDuty1ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			// Allows 0 to 120 minutes in steps of 1; the two on-duty rows use the same range.
			showNumberPicker(0, 120, 1, activity.getResources().getString(R.string.minute),
					offDuty1View.getText().toString());
		}
	};

	private View.OnClickListener offDuty2ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			// Work duration uses the time picker, whose result goes to timeSelectListener instead
			// of the option listener.
			showTimePicker();
		}
	};

	private View.OnClickListener onDuty1ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			showNumberPicker(0, 120, 1, activity.getResources().getString(R.string.minute),
					onDuty1View.getText().toString());
		}
	};

	private View.OnClickListener onDuty2ClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			clickedViewId = v.getId();
			showNumberPicker(0, 120, 1, activity.getResources().getString(R.string.minute),
					onDuty2View.getText().toString());
		}
	};
	
	private View.OnClickListener saveClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			saveSetup();
		}
	};

	private OptionPicker.OnOptionPickListener pickerItemListener = new OptionPicker.OnOptionPickListener() {
		
		@Override
		public void onOptionPicked(int index, String item) {
			switch (clickedViewId) {
			// 外挂搜索范围
			case R.id.tv_checkout_search_range:
				// The meter label is removed so the view keeps a bare number that saveSetup can
				// parse, and the tip shows that same number.
				searchRangeView.setText(item.replace(ResourceUtils.getStringById(R.string.meter), ""));
				String tipFormat = ResourceUtils.getStringById(R.string.sign_group_setup_checkout_search_range_tips);
				searchRangeTipView.setText(String.format(tipFormat,
						item.replace(ResourceUtils.getStringById(R.string.meter), "")));
				break;
			// 签到前时间
			case R.id.tv_sign_start_time:
				startTimeView.setText(item.replace(ResourceUtils.getStringById(R.string.minute), ""));
				break;
			// 弹性规则类型
			case R.id.iv_checkin_elasticity_btn:
			case R.id.tv_sign_elasticity_rule_type:
				elasticRuleTypeView.setText(item);
				// index is the position in ruleTypeNames, so the first name shows the work-hours
				// rows and the second the on/off-duty rows; showElasticLayout then refills the
				// type label and the rows from setupInfo, replacing anything picked in them since
				// the last load.
				showElasticLayout(index, true);
				break;
			// 弹性迟到时间
			case R.id.tv_sign_elasticity_rule_off_duty_1:
				// Kept with its minute label; saveSetup strips it.
				offDuty1View.setText(item);
				break;
			// 弹性考勤标准工作时长
			case R.id.tv_sign_elasticity_rule_off_duty_2:
				offDuty2View.setText(item);
				break;
			// 迟到时间
			case R.id.tv_sign_elasticity_rule_on_duty_1:
				onDuty1View.setText(item);
				break;
			// 早退时间
			case R.id.tv_sign_elasticity_rule_on_duty_2:
				onDuty2View.setText(item);
				break;
			}
		}
	};
	
	private TimePicker.OnTimePickListener timeSelectListener = new TimePicker.OnTimePickListener() {
		
		@Override
		public void onTimePicked(String hour, String minute) {
			// Stored before the label is built, so saveSetup and the next showTimePicker read the
			// new parts.
			flexibleHoursText = hour;
			flexibleMinutesText = minute;
			
			String text = hour + ResourceUtils.getStringById(R.string.hour) + " " + minute + ResourceUtils.getStringById(R.string.minute);
			offDuty2View.setText(text);
		}
	};
	
	/**
	 * 开关状态改变
	 */
	private void onElasticSwitchChanged(boolean show) {
		final String ruleType = elasticRuleTypeView.getText().toString();
		// Only an exact match with the second name selects the on/off-duty rows; an empty label,
		// as before any rule is filled, falls back to index 0.
		boolean afterOnDuty = TextUtils.equals(ruleType, ruleTypeNames[1]);
		int index = afterOnDuty ? 1 : 0;
		showElasticLayout(index, show);
	}

	/**
	 * 根据规则类型显示相应视图
	 */
	private void showElasticLayout(int ruleType, boolean showElastic) {
		// Turning off hides every flexible row and fills nothing.
		if (!showElastic) {
			hideElasticLayouts();
			return;
		}
		elasticRuleLayout.setVisibility(View.VISIBLE);
		// Any ruleType other than 0 or 1 leaves the four rows as they were, and fillElasticViews
		// treats it like 1.
		if (ruleType == 0) {
			// Rule 0 shows the flexible late time and work duration rows; rule 1 shows the late
			// and early leave rows.
			rlOffDuty1Layout.setVisibility(View.VISIBLE);
			rlOffDuty2Layout.setVisibility(View.VISIBLE);
			rlOnDuty1Layout.setVisibility(View.GONE);
			rlOnDuty2Layout.setVisibility(View.GONE);
		} else if (ruleType == 1) {
			rlOnDuty1Layout.setVisibility(View.VISIBLE);
			rlOnDuty2Layout.setVisibility(View.VISIBLE);
			rlOffDuty1Layout.setVisibility(View.GONE);
			rlOffDuty2Layout.setVisibility(View.GONE);
		} 
		
		fillElasticViews(ruleType);
	}
	
	/**
	 * 隐藏弹性布局
	 */
	private void hideElasticLayouts() {
		elasticRuleLayout.setVisibility(View.GONE);
		rlOffDuty1Layout.setVisibility(View.GONE);
		rlOffDuty2Layout.setVisibility(View.GONE);
		rlOnDuty1Layout.setVisibility(View.GONE);
		rlOnDuty2Layout.setVisibility(View.GONE);
	}
	
	/**
	 * 填充 Views
	 */
	private void fillElasticViews(int ruleType) {
		// 0 表示按工作时长, 1 表示按上下班时间
		elasticRuleTypeView.setText(ruleType == 0 ? ruleTypeNames[0] : ruleTypeNames[1]);
		if (ruleType == 0) { // 按工作时长
			String offDuty1Text = setupInfo.getFlexibleLateTime() + ResourceUtils.getStringById(R.string.minute);
			offDuty1View.setText(offDuty1Text);
			
			double hours = setupInfo.getFlexibleWorkHours();
			int hours_int = (int) hours;
			// Splits decimal hours into whole hours and rounded minutes: 7.75 gives 7 and
			// round(0.75 * 60) = 45.
			int minutes_int = (int)Math.round((hours - hours_int) * 60);
			// Stored so that a save without touching the time picker writes the same duration
			// back: 7 and 45 give 7.75 again.
			flexibleHoursText = String.valueOf(hours_int);
			flexibleMinutesText = String.valueOf(minutes_int);
			String offDuty2Text = hours_int + ResourceUtils.getStringById(R.string.hour) + minutes_int
					+ ResourceUtils.getStringById(R.string.minute);
			offDuty2View.setText(offDuty2Text);
		} else {
			String onDuty1Text = setupInfo.getLateTime() + ResourceUtils.getStringById(R.string.minute);
			String onDuty2Text = setupInfo.getEarlyLeaveTime() + ResourceUtils.getStringById(R.string.minute);
			
			onDuty1View.setText(onDuty1Text);
			onDuty2View.setText(onDuty2Text);
		}
	}
	
	private void initPicker() {
		// A new picker is built for every open, so its range, options and selection start fresh
		// each time, while every one shares pickerItemListener.
		picker = new NumberPicker(activity);
		picker.setTextColor(activity.getResources().getColor(R.color.fc5),
				activity.getResources().getColor(R.color.fc2));
		picker.setLineVisible(false);
		picker.setCancelTextColor(activity.getResources().getColor(R.color.fc2));
		picker.setCancelTextSize(16);
		picker.setSubmitTextColor(activity.getResources().getColor(R.color.fc5));
		picker.setSubmitTextSize(16);
		picker.setTextSize(16);
		picker.setOnOptionPickListener(pickerItemListener);
		picker.setAnimationStyle(R.style.dialog_bottom);
	}

	private void showNumberPicker(int star, int end, int step, String unit, String select) {
		initPicker();
		picker.setRange(star, end, step, unit);
		picker.setSelectedItem(select);
		picker.show();
	}
	
	private void showListPicker(int[] datas, String unit, String select) {
		initPicker();
		// With searchRangeValues this lists 0, 200, 300 and 500 with the meter unit.
		picker.setNumbers(datas, unit);
		picker.setSelectedItem(select);
		picker.show();
	}
	
	private void showOptionPicker(String[] options, String select) {
		initPicker();
		picker.setOptions(options);
		picker.setSelectedItem(select);
		picker.show();
	}
	
	private void showTimePicker() {
		TimePicker dialog = new TimePicker(activity);
		// Hours run 0 to 23 and minutes 0 to 59.
		dialog.setRangeStart(0, 0);
		dialog.setLabel(ResourceUtils.getStringById(R.string.hour), ResourceUtils.getStringById(R.string.minute));
		dialog.setRangeEnd(23, 59);
		// Opens on the stored parts, rounded to whole numbers.
		dialog.setSelectedItem((int) Math.round(StringUtils2.parseDouble(flexibleHoursText)),
				(int) Math.round(StringUtils2.parseDouble(flexibleMinutesText)));
		dialog.setOnTimePickListener(timeSelectListener);
		dialog.show();
	}
	
	/**
	 * 填充表单
	 */
	private void fillForm(SignGroupSetupInfo info) {
		photoInnerItem.getSingleHolder().setSwitchCheck(info.isPhotoInner());
		photoExtraItem.getSingleHolder().setSwitchCheck(info.isOpenExtraPicture());
		// The extra range and early sign time are shown as bare numbers, the form saveSetup
		// parses.
		String searchText = info.getExtraRange() + "";
		searchRangeView.setText(searchText);
		String tipFormat = ResourceUtils.getStringById(R.string.sign_group_setup_checkout_search_range_tips);
		searchRangeTipView.setText(String.format(tipFormat, String.valueOf(info.getExtraRange())));
		
		String startText = info.getEarlySignTime() + "";
		startTimeView.setText(startText);
		elasticItem.getSingleHolder().setSwitchCheck(info.isOpenExend());
		
		// Flexible attendance enabled maps to rule 0, work hours, and disabled maps to rule 1; the
		// rows are shown only when the switch value is on.
		int ruleType = info.isFlexibleAttEnable() ? 0 : 1;
		showElasticLayout(ruleType, info.isOpenExend());
	}

	@Override
	public void onSetupResult(boolean result, SignGroupSetupInfo data) {
		// On failure or null data the form keeps its contents and setupInfo stays as it was.
		if (result && data != null) {
			setupInfo = data;
			fillForm(setupInfo);
		}
	}

	@Override
	public void onSetupSaved(boolean result, String msg) {
		// The loading dialog is dismissed whatever the outcome, so a failed save leaves the user
		// on the form to try again.
		LoadingDialogHelper.getInstance().dismissLoading();
		if (result) {
			SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.save_success);
			activity.finish();
		} else {
			SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.save_failed);
		}
	}
	
}
