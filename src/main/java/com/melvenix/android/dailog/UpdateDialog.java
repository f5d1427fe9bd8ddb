/*
 * Shows an app-update prompt with a version label, scrollable release notes, an optional "ignore
 * this version" row and confirm/cancel buttons whose clicks are reported through
 * UpdateActionListener. Callers set the version and notes, then call showUpdate, which records
 * whether the update is forced before show() runs onCreate and binds those values to views. An
 * updater can push text to the confirm button through onUpdateStatus. The ignore row stores its
 * state under the "ignoreUpdate" key.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melvenix.android.update.UpdateStatusListener;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.AppConfig;
import com.galvonex.log.Logger2;
import com.galvonex.utils.dialog.HookDialog;

/**
 * 更新Dialog
 */
public class UpdateDialog extends HookDialog implements
		View.OnClickListener,UpdateStatusListener {

	private boolean showIgnoreOption = true;// 是否显示忽略当前版本选项
	private CheckBox ignoreCheckBox;// 复选框
	private TextView confirmButton;// 确认按钮
	private TextView cancelButton;// 取消按钮
	private TextView latestVersionView;
	private TextView updateInfoView;
	// 用于取代已忽略选项
	private View emptyView;
	private View checkLayout;

	private String latestVersion = "";// 最新版本
	private String updateInfo = "";// 更新内容

	private UpdateActionListener actionListener;
	private Context context;
	/**
	 * 是否强制更新
	 */
	private boolean forced = false;
	public interface UpdateActionListener {
		void onUpdateAction(View v, boolean isIgnoreChecked);
	}

	public UpdateDialog(Context context) {
		super(context);
	}

	public UpdateDialog(Context context, int theme,
						UpdateDialog.UpdateActionListener actionListener, boolean showIgnoreOption) {
		super(context, theme);
		this.actionListener = actionListener;
		this.showIgnoreOption = showIgnoreOption;
		this.context=context;
	}
	@Override
	public void onUpdateStatus(final String msg, final int status) {
		// Posting runs the update on the button's UI thread; confirmButton is assigned in
		// onCreate, so this requires the dialog to have been created.
		confirmButton.post(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					if (!TextUtils.isEmpty(msg)) {
						String msgNow = confirmButton.getText().toString();
						String msgStart = ResourceUtils
								.getStringById(R.string.updateapp_dialog_Positive);
						// Keeps progress text from being replaced by the start label: if the
						// button shows "45%" and msg equals the positive-button string, the method
						// returns early.
						if (!TextUtils.isEmpty(msgNow) && msgNow.contains("%")
								&& TextUtils.equals(msgStart, msg))
							return;
						confirmButton.setText(msg);
					}

					// These two status codes cancel the dialog even when msg is empty.
					if (status == 2
							|| status == 6)
						cancel();
				}
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_app);
		confirmButton = (TextView) findViewById(R.id.confirm_btn);
		cancelButton = (TextView) findViewById(R.id.cancle_btn);
		emptyView = findViewById(R.id.view_empty);
		checkLayout = findViewById(R.id.checkLayout);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		latestVersionView = (TextView)findViewById(R.id.latest_version);
		// latestVersion and updateInfo are read only here, so their setters must run before the
		// first show for the text to appear.
		latestVersionView.setText(latestVersion);
		updateInfoView = (TextView)findViewById(R.id.update_info);
		updateInfoView.setText(updateInfo);
		updateInfoView.setMovementMethod(new ScrollingMovementMethod());// 滚动显示的方法

		ignoreCheckBox = (CheckBox) findViewById(R.id.check_btn);
		checkLayout.setOnClickListener(this);
		if (!showIgnoreOption) {
			checkLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
		// In mixed mode a forced update hides the ignore row, the cancel button and its divider,
		// and unchecks the box so listeners receive false.
		if (AppConfig.isMixed()) {
			if(forced) {
				ignoreCheckBox.setChecked(false);
				checkLayout.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.GONE);
				findViewById(R.id.viewLineLayout).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置确认按钮文字
	 */
	public void setConfirmText(String text) {
		this.confirmButton.setText(text);
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.checkLayout) {// 复选框
			// Clicking anywhere on the row flips the checkbox and stores its new state, then falls
			// through to notify the listener with the row view.
			ignoreCheckBox.setChecked(!ignoreCheckBox.isChecked()); // change
			if (ignoreCheckBox.isChecked()) {// 勾上了
				EmpAccountManager.getInstance().putBoolean("ignoreUpdate", true);
			} else
				EmpAccountManager.getInstance()
						.putBoolean("ignoreUpdate", false);
		}else if(forced){
			// A forced update reports the button click but leaves the dialog open.
			actionListener.onUpdateAction(v, ignoreCheckBox.isChecked());
			return;
		} else{
			// A non-forced button click cancels the dialog before the listener is notified below.
			cancel();
		}
		actionListener.onUpdateAction(v, ignoreCheckBox.isChecked());
	}
	
    /**
     * 限制更新信息区域高度，避免占满手机屏幕
     */
    public void limitUpdateInfoHeight(){
        WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // With a 2000-pixel-tall display the notes are capped at 800 pixels. This needs a non-null
        // context (the one-argument constructor leaves it null) and onCreate to have run.
        int height = (int)(manager.getDefaultDisplay().getHeight() * 0.4);
        updateInfoView.setMaxHeight(height);
    }

	/**
	 * 执行显示更新对话框
	 */
	public void showUpdate(boolean forced) {
		// When the owning Activity is finishing, nothing is shown and forced keeps its old value.
		if(null != context && context instanceof Activity && ((Activity)context).isFinishing()){//界面不存在
			return;
		}
		this.forced = forced;
		// 点击对话框外部时对话框不消失
		setCanceledOnTouchOutside(false);
		// 非强制更新时，点击返回按钮会取消对话框
		setCancelable(!this.forced);
		// Exceptions from show() are logged and not rethrown.
		try {
			show();
		} catch (Exception e) {
			Logger2.error("im-error", e.toString());
		}
	}
}
