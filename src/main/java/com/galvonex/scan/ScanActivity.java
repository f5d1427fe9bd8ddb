/*
 * Lets the user confirm a login requested by a scanned QR code by posting a confirmation to the
 * scanned URL. The scanned text arrives as the "result" intent extra. initViews uses it to pick
 * the screen texts, and the submit button uses it to build one of two parameter maps before
 * submitScan enqueues the request. The main-thread handler shows the loading dialog on message 16
 * and dismisses it on 17. The response callback, the error path and onDestroy all send to or clear
 * that handler, and the activity closes after any response or failure.
 */
package com.galvonex.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.V9LoadingDialog;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.eas.eclite.ui.utils.DesUtil;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.melvenix.android.data.prefs.AccountHelper;
import com.alnedex.im.R;
import com.galvonex.utils.Md5Utils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.HashMap;

public class ScanActivity extends SwipeBackActivity {
	private TextView hintText;
	private Button submitButton;
	private Button cancelButton;
	
	/**
	 * Scanned text from the launching intent, used both to choose the parameter scheme and as the
	 * request URL; it may be null.
	 */
	private String  result;
	
	/**
	 * 登录后台监听器
	 */
	private Response.ResponseCallback<Integer> mListener; 
	
	/**
	 * Created lazily on message 16 and set back to null on message 17, so each submit after a
	 * dismissal builds a fresh dialog.
	 */
	private V9LoadingDialog dialog;
	/**
	 * Set in onDestroy so that responses arriving later do not toast or call finish on a destroyed
	 * activity.
	 */
	private boolean mDestroyed = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dialog errors are caught and only logged, so a failing show or dismiss does not
			// propagate out of the handler.
			try {
				switch (msg.what) {
				case 16:
					if (dialog == null) {
						dialog = DialogUtils.createLoadingDialog(ScanActivity.this,ResourceUtils.getString( R.string.ext_256));						
					}
					dialog.show();
					break;
				// Dismissing also clears the reference, which makes a repeated 17 a no-op.
				case 17:
					if (dialog!=null) {
						dialog.dismiss();
						dialog=null;
					}
					break;
				}
			} catch (Exception e) {
				Logger2.debug(getClass().getName(), "Handler Exception");
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_scan_web_page);
		initActionBar(this);
		initViews();
		initListener();
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(ResourceUtils.getString(R.string.login_yzj_web));
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initViews() {
		submitButton=(Button) findViewById(R.id.web_pager_submit);
		cancelButton=(Button) findViewById(R.id.web_pager_cancel);
		hintText=(TextView) findViewById(R.id.web_pager_text);
		
		result=getIntent().getStringExtra("result");
		// A result containing the portal QR path switches the title, hint and submit label; any
		// other result keeps the layout defaults.
		if (result!=null&&result.indexOf("login.portal.example/qrcode")!=-1) {
			mTitleBar.setTopTitle(ResourceUtils.getString(R.string.login_mykingdee));
			hintText.setText(getResources().getString(R.string.scan_web_pager_mykingdee_txt));
			submitButton.setText(R.string.scan_web_pager_submit_kingdee);
		}
	}

	private void initListener() {
		mListener = new Response.ResponseCallback<Integer>() {
			@Override
			protected void onSuccess(Integer t) {
				// Returning early prevents a toast and a second finish after the activity is gone.
				if (mDestroyed) {
					return;
				}
				SafeToast.showShortToast(getApplicationContext(), ResourceUtils.getString( R.string.toast_90));
				mHandler.obtainMessage(17).sendToTarget();
				finish();
			}
			
			@Override
			protected void onFail(NetworkException e) {
				if (mDestroyed) {
					return;
				}
				mHandler.obtainMessage(17).sendToTarget();
				SafeToast.showShortToast(getApplicationContext(), ResourceUtils.getString( R.string.toast_4));
				finish();				
			}
		};
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					mHandler.obtainMessage(16).sendToTarget();
					// Uses the same test as initViews, so the parameters match the screen that was
					// shown.
					if (result!=null&&result.indexOf("login.portal.example/qrcode")!=-1) {
						HashMap<String, String> map=new HashMap<String, String>();
						map.put("client","xt");
						String userName = Me.get().oId;
						map.put("userName", userName);
						// The token is the lowercase hex MD5 of the user id, the client tag and a
						// fixed suffix concatenated; for user id "u1", the hashed input starts
						// with "u1xt".
						map.put("token", Md5Utils.encryptMD5ToString(String.format("%s%s%s",userName,"xt","YOUR_TOKEN_SALT")).toLowerCase());
						map.put("dc", "1");
						
						submitScan(result,map);
						return;
					}
					String netId=AccountHelper.getNetworkId();
					// The network id is UTF-8 encoded, DES-encrypted with a fixed key, then Base64
					// encoded for the form field.
					String encodeNetId=Base64Util.encode(DesUtil.desEncrypt(netId.getBytes("UTF-8"), "YOUR_DES_KEY"));

					HashMap<String, String> map=new HashMap<String, String>();
					map.put("type","2");
					map.put("3gNo",encodeNetId);
					map.put("token", EmpAccountManager.getInstance().getOpenToken());
					
					submitScan(result,map);
				} catch (Exception e) {
					// Any failure while building the request, such as a null network id, hides the
					// dialog and closes the screen without a toast.
					Logger2.error("ScanActivity", e.getMessage(), e);
					mHandler.obtainMessage(17).sendToTarget();
					finish();
				}
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Both branches share mListener, so success and failure handling is the same whichever
	 * parameter scheme was used.
	 */
	private void submitScan(String url, HashMap<String, String> map) {
		ScanLoginSuccessRequest request=new ScanLoginSuccessRequest(url,mListener);
		request.setParameter(map);
		NetManager.getInstance().enqueue(request); 
	}
	
	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit animation with a slide to the right on every finish here,
		// including the title-bar back button.
		overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		if (mHandler!=null) {
			// Dropping queued dialog messages keeps the handler from showing or dismissing a
			// dialog after destruction.
			mHandler.removeMessages(17);
			mHandler.removeMessages(16);
		}
	}
}
