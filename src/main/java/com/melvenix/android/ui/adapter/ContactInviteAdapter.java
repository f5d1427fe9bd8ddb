/*
 * Binds a list of phone contacts to rows that have alphabetical section headers and an add/invite
 * button, and runs the invite flows those buttons start. getView picks the button's state from one
 * of three modes: local-contact colleague invite, mcloud mode, or external-friend mode. It then
 * wires a click handler that sends the contact down one of three paths: a direct
 * UnverifiedUserRequest, a PortalHelper colleague invite, or a CanAddRequestNew permission check
 * followed by inviteContact. Outcomes go back to the InviteListener or ColleagueCallback the
 * caller installed, so the mode setters and callbacks should be set before the list is shown.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ResourceUtils.DeviceUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.dornemex.emp.net.message.mcloud.ExtIdResponse;
import com.dornemex.emp.net.message.mcloud.UnverifiedUserRequest;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.utils.AnalyticsUtils;
import com.galvonex.utils.dialog.DialogUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  在屏幕的右侧添加导航栏适配器
 *  特殊符号开头的，需要放在集合的尾部
 */ 
@SuppressWarnings("rawtypes")
public class ContactInviteAdapter extends BaseAdapter implements SectionIndexer{
	/**
	 * Set directly by the caller; isAlreadyAdded matches each entry's defaultPhone against a row's
	 * fixed number, and while this is null no row counts as added.
	 */
	public List<PersonDetail> personDetails;
	
	private LayoutInflater mInflater;
	private Activity activity;
	private List<PhonePeople> people;

	/**
	 * Highlights matches in the name, and also in the number when StringUtils3.isLongNumber
	 * accepts the keyword.
	 */
	private String highlightKeyword;
	
	private String groupId;

	/**
	 * When true, the second line shows the hit count instead of the number, and a successful
	 * colleague invite is reported under the recommendation tag rather than the address-book tag.
	 */
	private boolean isMatchMode;

	/**
	 * 显示section的id
	 */
	private boolean showTitles = true;

	// 邀请消息，是否直接邀请，不保存到本地
	private boolean directInvite;

	// 邀请结果中返回extId
	private boolean useExtId;

	//当前行的ViewHolder
	ViewHolder2 currentHolder = null;
	
	/**
	 * Sent as the company argument of PortalHelper.inviteMembers in the non-mcloud branch of
	 * inviteContact.
	 */
	private String companyId;
	
	private InviteListener inviteListener = null;
	/**
	 * Read once from EmpSettings in the constructor and passed as the first argument of every
	 * inviteUserWithParams call.
	 */
	private String sessionId = null;
	
	/**
	 * Only assigned by setShowLocalContacts(false); while it is null, getView skips the
	 * external-contact lookup, and the mcloud branch of inviteContact writes new contacts through
	 * it.
	 */
	private PersonCache contactDao;
	
	//是否显示本地联系人
	private boolean showLocalContacts = true;
	/**
	 * Consulted for button state only when showLocalContacts is false, and checked ahead of the
	 * external-friend rules.
	 */
	private boolean isMcloudMode = false;

	/**
	 * Each character is one index section; getSections and getPositionForSection both index into
	 * this string.
	 */
	private String sectionLetters = "";
	
	/**构造函数*/
	public ContactInviteAdapter(Activity activity, List<PhonePeople> people){
		this.activity = activity;
		this.people = people;
		this.mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.sessionId = EmpSettings.getInstance().getIsInviteApprove();
	}

	public void setHighlightKeyword(String keyword){
		this.highlightKeyword = keyword;
	}

	public void setMatchMode(boolean match){
		this.isMatchMode = match;
	}

	public void setCompanyId(String eid){
		this.companyId = eid;
	}

	public void setUseExtId(boolean useExtId){
		this.useExtId = useExtId;
	}

	public void setDirectInvite(boolean direct){
		this.directInvite = direct;
	}

	/**
	 * 邀请标题
	 * */
	public void setShowTitles(boolean show) {
		this.showTitles = show;
	}
	
	/**
	 * 邀请的回调函数
	 * */
	public void setInviteListener(InviteListener l) {
		this.inviteListener = l;
	}
	
	/**
	 * Passing false switches the adapter to external-friend mode and fetches the PersonCache
	 * singleton that getView and inviteContact rely on; passing true leaves any earlier cache
	 * reference in place.
	 */
	public void setShowLocalContacts(boolean show){
		this.showLocalContacts = show;
		if(!show){
			contactDao = PersonCache.getInstance();
		}
	}

	public void setGroupId(String id){
		this.groupId = id;
	}

	public void setMcloudMode(boolean isMcloudMode) {
		this.isMcloudMode = isMcloudMode;
	}

	@Override
	public int getCount() {
		return people.size();
	}

	@Override
	public Object getItem(int position) {
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_invite_local_contact_item, null);
			// currentHolder is reassigned for every bound row, so once binding ends it points at
			// the last bound row and not necessarily at the row that is clicked.
			currentHolder = new ViewHolder2(convertView);
			convertView.setTag(currentHolder);
		} else {
			currentHolder = (ViewHolder2) convertView.getTag();
		}
		final PhonePeople phone = people.get(position);
		// In external-friend mode, a number that PersonCache reports as external sets inviteStauts
		// to 2 on the shared PhonePeople object, so the mark stays on the item across rebinds.
		if(phone != null && !showLocalContacts && !TextUtils.isEmpty(phone.getNumberFixed())){
			if(contactDao != null)
				if(contactDao.isExtByPhone(true, phone.getNumberFixed()))
					phone.inviteStauts = 2;
		}
		ActivityUtils.highlightKeyword(currentHolder.nameView, phone.getName(), highlightKeyword);

		if(!isMatchMode){
			if(StringUtils3.isLongNumber(highlightKeyword))
				ActivityUtils.highlightKeyword(currentHolder.mobileView, phone.getNumberFixed(), highlightKeyword);
			else
				currentHolder.mobileView.setText(phone.getNumberFixed());
		}else{
			currentHolder.mobileView.setText(activity.getString(R.string.invite_contact_match_hitcount_tips, ""+phone.hitcount));
		}
		
		//已邀请过的
		if (showLocalContacts) {
			// An unconfirmed contact gets a disabled, transparent button with the unconfirmed
			// label, whatever isNotNeedInvite returns.
			if (phone.isNotConfirm()) {
				currentHolder.addButton.setText(activity.getString(R.string.extfriend_recommend_unconfirm));
				currentHolder.addButton.setEnabled(false);
				currentHolder.addButton.setTextColor(activity.getResources()
						.getColor(R.color.fc2));
				currentHolder
						.addButton
						.setBackgroundResource(R.drawable.transparent_background);
			} else {
				currentHolder.addButton.setText(phone.isNotNeedInvite() ? activity.getString(R.string.extfriend_recommend_have_add) : activity.getString(R.string.extfriend_recommend_add));
				currentHolder.addButton.setEnabled(!phone.isNotNeedInvite());
				currentHolder.addButton.setTextColor(phone.isNotNeedInvite() ? activity.getResources().getColor(R.color.fc2) : activity.getResources().getColor(R.color.fc6));
				currentHolder.addButton.setBackgroundResource(phone.isNotNeedInvite() ? R.drawable.transparent_background : R.drawable.v10_btn2_selector);
				}
		} else if (isMcloudMode) {
			// isAlreadyAdded runs once for each of the three properties, and each run is a linear
			// scan of personDetails.
			currentHolder.addButton.setText(isAlreadyAdded(phone) ?
					activity.getString(R.string.extfriend_recommend_have_add) :
					activity.getString(R.string.extfriend_recommend_add));
			currentHolder.addButton.setTextColor(isAlreadyAdded(phone) ?
					activity.getResources().getColor(R.color.fc2) :
					activity.getResources().getColor(R.color.fc6));
			currentHolder.addButton.setBackgroundResource(isAlreadyAdded(phone) ?
					R.drawable.transparent_background :
					R.drawable.v10_btn2_selector);
		}else{
			currentHolder.addButton.setText(phone.isNeedAddExtF() ? activity.getString(R.string.extfriend_recommend_add) : activity.getString(R.string.extfriend_recommend_have_add));
			currentHolder.addButton.setEnabled(phone.isNeedAddExtF());
			currentHolder.addButton.setTextColor(phone.isNeedAddExtF() ? activity.getResources().getColor(R.color.fc6) : activity.getResources().getColor(R.color.fc2));
			currentHolder.addButton.setBackgroundResource(phone.isNeedAddExtF() ? R.drawable.v10_btn2_selector : R.drawable.transparent_background);
		}
		
		// Reset first, because a recycled convertView may still show the header or hide the
		// divider from the row it held before.
		currentHolder.dividerView.setVisibility(View.VISIBLE);
		currentHolder.titleLayout.setVisibility(View.GONE);
		// A header shows on the first row and on any row whose sort key differs from the previous
		// row's; for example, keys A, A, B give headers at rows 0 and 2. The divider is hidden
		// only on the last row. An empty list never binds a row, so it never reaches here.
		if (people.size()>1) {	
			if (position==0) {
				currentHolder.titleLayout.setVisibility(View.VISIBLE);
				currentHolder.title.setText(phone.getSort_key());
			}else if (position>0&&position<people.size()-1) {
				if (!phone.getSort_key().equals(people.get(position-1).getSort_key())) {
					currentHolder.titleLayout.setVisibility(View.VISIBLE);
					currentHolder.title.setText(phone.getSort_key());
				}else {
					currentHolder.titleLayout.setVisibility(View.GONE);
				}
			}else if (position==people.size()-1) {
				if (!phone.getSort_key().equals(people.get(position-1).getSort_key())) {
					currentHolder.titleLayout.setVisibility(View.VISIBLE);
					currentHolder.title.setText(phone.getSort_key());
				}
			}
			if (position==people.size()-1) {
				currentHolder.dividerView.setVisibility(View.GONE);
			}else {
				currentHolder.dividerView.setVisibility(View.VISIBLE);
			}
		}else if(people.size()==1){
				currentHolder.titleLayout.setVisibility(View.VISIBLE);
				currentHolder.title.setText(phone.getSort_key());
				currentHolder.dividerView.setVisibility(View.GONE);
		}
		
		// Captures this row's holder; onClick copies it back into currentHolder before
		// sendColleagueInvite, which reads that field to find the button it may update.
		final ViewHolder2 clickedHolder = currentHolder;
		currentHolder.addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// directInvite takes precedence over both display modes when deciding which invite
				// path a click starts.
				if (directInvite) {
					inviteByMcloud(phone);
				} else if (showLocalContacts) {
					currentHolder = clickedHolder;
					sendColleagueInvite(activity, phone);
                    AnalyticsUtils.logEvent("invite_colleague_address_invite");
				} else {
					checkExtFriendPermission(phone, groupId);
					TrackUtils.traceEvent("ptner_add", "contact");
					AnalyticsUtils.logEvent("exfriend_invite_Contacts");
				}
			}
		});
		
		// Applied last so it overrides the header decision made above.
		if(!showTitles) {
			currentHolder.titleLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Compares with String.equals, so a number matches only when it is exactly equal to some
	 * entry's defaultPhone.
	 */
	private boolean isAlreadyAdded(PhonePeople phone) {
		if (personDetails != null) {
			for (PersonDetail p : personDetails) {
				if (p.defaultPhone.equals(phone.getNumberFixed())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *           邀请同事
	 */
	private void sendColleagueInvite(final Context context, final PhonePeople phonePeople) {
		// Snapshots the clicked row's holder, so the asynchronous onFail updates this row's button
		// even if later getView calls have reassigned currentHolder.
		final ViewHolder2 holder = currentHolder;

		// With no connection, or when getInvitedMobilesArray returns null, nothing is sent and no
		// listener method is called.
		if (DeviceUtils.isConnected()) {
			final JSONArray dataInvite = PhonePeople.getInvitedMobilesArray(phonePeople);
			if (dataInvite != null) {

				if(inviteListener != null)
					inviteListener.onInviteStart(phonePeople);

				// The JSONArray above only gates the call; the request itself carries the fixed
				// number and name.
				PortalHelper.getInstance().inviteUserWithParams(sessionId, "2", phonePeople.getNumberFixed(), phonePeople.getName(), new PortalHelper.InviteCallback() {
					@Override
					public void onSuccess(ShareWebParams shareWebParams) {
						if (isMatchMode) {
							UsageTracker.reportInviteSend("同事推荐");
						} else {
							UsageTracker.reportInviteSend("通讯录");
						}
						if (shareWebParams != null) {
							// Error code 5018 and error code 5019 each show their own custom
							// toast, and any other code shows none; in every case the listener
							// then receives onInviteResult with isSend true and the received
							// params.
							final int tmpErrCode = shareWebParams.errorCode;
							if (tmpErrCode == 5018)
								ToastUtils.showCustomToast((Activity) context, context.getResources()
										.getString(R.string.invite_colleague_invite_send), context
										.getResources().getString(R.string.invite_colleague_errorCode5018));
							else if (tmpErrCode == 5019)
								ToastUtils.showCustomToast((Activity) context, context.getResources()
										.getString(R.string.invite_colleague_add_success), context
										.getResources().getString(R.string.invite_colleague_errorCode5019));
						}
						if(inviteListener != null)
							inviteListener.onInviteResult(phonePeople,null,true,shareWebParams);
					}

					@Override
					public void onError(String s) {
						if(inviteListener != null)
							inviteListener.onInviteFailed(phonePeople);
					}

					@Override
					public void onFail(String s, final String s1) {
            			// Only code "5017" combined with the exact "already joined" message is
            			// handled: the message is toasted, the row's button is switched to its
            			// disabled added state, and success is reported with null params. Any
            			// other failure produces no callback.
            			if (("5017").equals(s)) {
							if (context.getString(R.string.contact_user_have_join_company_by_company).equals(s1)) {
								SafeToast.showShortToast(context, s1);

								holder.addButton.setText(context.getString(R.string.extfriend_recommend_have_add));
								holder.addButton.setEnabled(false);
								holder.addButton.setTextColor(activity.getResources().getColor(R.color.fc2));
								holder.addButton.setBackgroundResource(R.drawable.transparent_background);
								if(inviteListener != null)
									inviteListener.onInviteResult(phonePeople,null,true,null);
							}

        				}
					}
				});
			}
		}
	}
	
	/**
	 * Public and assigned directly by the caller; it receives notifications only from
	 * inviteByMcloud and from the mcloud branch of inviteContact.
	 */
	public ColleagueCallback colleagueCallback;

	/**
	 * MCLOUD接口邀请
	 * */
	private void inviteByMcloud(final PhonePeople p) {
		// The start notification fires before the request is sent, with no extId yet.
		if (colleagueCallback != null) {
			colleagueCallback.onColleagueInviteStart(p, null);
		}
		
		UnverifiedUserRequest req = new UnverifiedUserRequest();
		req.phone = p.getNumberFixed();
		req.name = p.getName();
		req.regSourceType = "mc_mobile_add";
		EcliteRequestSender.executeWithDialog(activity, req, new ExtIdResponse(), new ResultCallback() {
			@Override
			public void onResult(Object result) {
				handleResult((InviteResult) result);
			}

			public void handleResult(InviteResult result) {
				if (result.isSuccess()) {
					ExtIdResponse extIdResponse = (ExtIdResponse) result;
					String tp = extIdResponse.extId;
					// Drops the last four characters of the returned extId before passing it on,
					// so "abcdef1234" becomes "abcdef"; the extId must be at least four characters
					// long. isSend is passed as false here.
					String extId = tp.substring(0, tp.length() - 4);
					inviteListener.onInviteResult(p, extId, false,null);
				} else {
					// Shows the server's error text if it is not blank, and the generic
					// server-error string otherwise.
					String msg = activity.getString(R.string.contact_error_server);
					if (!StringUtils2.isBlank(result.getError())) {
						msg = result.getError();
					}
					ToastHelper.showToast(activity, msg);
				}
			}
		});
	}
	
	/**
	 * 向服务端请求邀请
	 * */
	private void inviteContact(final PhonePeople p, final String groupId) {
		// Reached only after the permission check succeeds. In mcloud mode, a contact already
		// present in personDetails only triggers onColleagueInviteStart; any other contact is
		// registered through an UnverifiedUserRequest without a registration source.
		if (isMcloudMode) {
			if (isAlreadyAdded(p)) {
				if (colleagueCallback != null) {
					colleagueCallback.onColleagueInviteStart(p, null);
				}
			} else {
				UnverifiedUserRequest req = new UnverifiedUserRequest();
				req.phone = p.getNumberFixed();
				req.name = p.getName();
				EcliteRequestSender.executeWithDialog(activity, req, new ExtIdResponse(), new ResultCallback() {
					@Override
					public void onResult(Object result) {
						handleResult((InviteResult) result);
					}

					public void handleResult(InviteResult result) {
						if (result.isSuccess()) {
							ExtIdResponse extIdResponse = (ExtIdResponse) result;
							String extId = extIdResponse.extId;
							// The contact is cached only when a callback is installed and the
							// extId is non-empty; it is stored as a status-1 PersonDetail whose
							// name falls back to the phone number when empty.
							if (colleagueCallback != null && !TextUtils.isEmpty(extId)) {
								colleagueCallback.onColleagueCreated(p, extId);
								PersonDetail updatePerson = new PersonDetail();
								updatePerson.id = extId;
								updatePerson.defaultPhone = p.getNumberFixed();
								updatePerson.name = TextUtils.isEmpty(p.getName()) ? updatePerson.defaultPhone : p.getName();
								updatePerson.status = 1;
								List<PersonDetail> personWrappers = new ArrayList<>(1);
								personWrappers.add(updatePerson);
								contactDao.bulkInsert(personWrappers, true, true);
							}
						} else {
							String msg = activity.getString(R.string.contact_error_server);
							if (!StringUtils2.isBlank(result.getError())) {
								msg = result.getError();
							}
							ToastHelper.showToast(activity, msg);
						}
					}
				});
			}
		} else {
			// Outside mcloud mode, a contact that needs no external-friend add is skipped
			// silently; otherwise a one-entry map of number to name is sent.
			if(!p.isNeedAddExtF()) {
				return;
			}
			Map<String, String> mobiles = new HashMap<String, String>();
			mobiles.put(p.getNumberFixed(), p.getName()); 
			PortalHelper.inviteMembers(activity, mobiles, null, companyId, 
					"CONTACT", new ResultCallback() {
						@Override
						public void onResult(Object result) {
							handleResult((InviteResult) result);
						}
	
						public void handleResult(InviteResult result) {
							if (result.isSuccess()) {
								ToastUtils.showCustomToast(activity,activity.getString(R.string.contact_have_invited),activity.getResources().getString(R.string.invite_colleague_invite_havd_send));
								InviteResponse response = (InviteResponse) result;
								
								if (inviteListener != null) {
									// With useExtId set, the first friendInviteResults entry's
									// extId is forwarded, or null if the list is null or empty.
									// Without it, a null extId is forwarded and the invite-results
									// screen opens.
									if(useExtId) {
										if(response.friendInviteResults != null && response.friendInviteResults.size() > 0)
											inviteListener.onInviteResult(p, response.friendInviteResults.get(0).extId, true, null);
										else
											inviteListener.onInviteResult(p, null, true, null);
									}else {
										inviteListener.onInviteResult(p, null, true, null);
										
										ActivityIntentTools.showInviteResults(activity, response.friendInviteResults);
									}
									
								}	
							} else {
								String msg = activity.getString(R.string.contact_error_server);
								if (!StringUtils2.isBlank(result.getError())) {
									msg = result.getError();
								}

								// The listener is notified before the error toast appears.
								if(inviteListener != null)
									inviteListener.onInviteFailed(p);

								ToastHelper.showToast(activity, msg);
							}
						}
					});
		}
	}
	
	@Override
	public Object[] getSections() {
		 // Splits sectionLetters into one-character strings; for example, "AB#" gives ["A", "B",
		 // "#"].
		 String[] sections = new String[sectionLetters.length()];  
	        for (int i = 0; i < sectionLetters.length(); i++)  
	            sections[i] = String.valueOf(sectionLetters.charAt(i));  
	        return sections; 
	}

	@Override
	public int getPositionForSection(int section) {
		 // For '#', returns the first row whose sort key starts with '#'. For other letters,
		 // returns the first row whose key starts with a non-special character at or above the
		 // letter. For example, with letters "ABC" and keys "A", "C", section 1 returns row 1. If
		 // nothing matches, the previous section is tried, and -1 is returned once sections run
		 // out or the list is empty. The section must be below sectionLetters.length(), and every
		 // sort key must be non-empty.
		 if (people != null && people.size() > 0) {  
	            while (section >= 0) {  
	                for (int j = 0; j < getCount(); j++) {  
	                    PhonePeople phone = people.get(j);  
	                    if (sectionLetters.charAt(section) =='#') {  
	                        if (phone.getSort_key().charAt(0) == sectionLetters.charAt(section)) {  
	                            return j;  
	                        }  
	                    } else {  
	                        if (!StringUtils2.isSpecialChar(phone.getSort_key()  
	                                .charAt(0)) && isCharAtLeast(phone .getSort_key().charAt(0), sectionLetters.charAt(section))) {  
	                            return j;  
	                        }  
	                    }  
	                }  
	                section--;  
	            }  
	        }  
	        return -1;  
	}

	/**
	 * 先校验添加外部好友的权限，通过后再发起邀请
	 * */
	private void checkExtFriendPermission(final PhonePeople phone, final String groupId) {
		// On success the invite proceeds through inviteContact. Error code 1000 shows a permission
		// dialog using the server message or a default text, error code 1001 shows a two-button
		// dialog headed by the number with no button actions, and any other error shows a toast.
		CanAddRequestNew request = new CanAddRequestNew(new Response.ResponseCallback<Void>() {
			@Override
			protected void onSuccess(Void result) {
				inviteContact(phone, groupId);
			}

			@Override
			protected void onFail(NetworkException exception) {
				String errorMessage = exception.getErrorMessage();
				if (exception.getErrorCode() == 1000) {
					String msg = StringUtils2.isBlank(errorMessage)
							? ResourceUtils.getString(R.string.contact_add_extfriend_permission_error)
							: errorMessage;
					DialogUtils.createSimpleDialog(activity,
							ResourceUtils.getString(R.string.contact_add_extfriend_permission_error_title), msg,
							ResourceUtils.getString(R.string.contact_iknow), null);
					return;
				}
				if (exception.getErrorCode() == 1001) {
					DialogUtils.createTwoButtonDialog(activity, null, phone.getNumberFixed(),
							ResourceUtils.getString(R.string.dialog_extfriend_apply_cancel), null,
							ResourceUtils.getString(R.string.dialog_extfriend_apply_send), null, false, false);
					return;
				}
				String msg = StringUtils2.isBlank(errorMessage) ? ResourceUtils.getString(R.string.request_server_error)
						: errorMessage;
				ToastHelper.showToast(activity, msg);
			}
		});
		// The request is tied to the contact's fixed number and sent through the shared NetManager
		// instance.
		request.setAccount(phone.getNumberFixed());
		NetManager.getInstance().sendRequest(request);
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	/**
	 * Compares UTF-16 code values directly, so a lowercase 'a' (97) counts as at least 'Z' (90).
	 */
	public static boolean isCharAtLeast(char chFirst, char chSecond) {  
       return chFirst >= chSecond;
	}  
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	private class ViewHolder2 {
		public ImageView avatar;
		public TextView nameView;
		public TextView mobileView;
		public TextView addButton;
		public ImageView dividerView;
		public TextView title;
		public LinearLayout titleLayout;
		/**
		 * Looks up the row's child views once per inflated view, so recycled rows skip
		 * findViewById.
		 */
		public ViewHolder2(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.invite_local_contact_avatar);
			nameView = (TextView) convertView.findViewById(R.id.invite_local_contact_name);
			mobileView = (TextView) convertView.findViewById(R.id.invite_local_contact_mobile);
			addButton = (TextView) convertView.findViewById(R.id.invite_local_contact_add);
			title = (TextView) convertView.findViewById(R.id.title);
			titleLayout = (LinearLayout) convertView.findViewById(R.id.titleLayout);
			dividerView = (ImageView) convertView.findViewById(R.id.iv_listview_divider);
		}
	}
	
	/**
	 * onInviteResult gets isSend false only from inviteByMcloud, and a shareWebParams value only
	 * from a successful colleague invite.
	 */
	public static interface InviteListener{	//邀请回调函数
		// 开始邀请
		public void onInviteStart(PhonePeople phone);
		// 获取邀请结果
		public void onInviteResult(PhonePeople p, String extId, boolean isSend, ShareWebParams shareWebParams);
		// 邀请失败
		public void onInviteFailed(PhonePeople p);
	}

	/**
	 * 邀请同事回调
	 */
	public interface ColleagueCallback {
		/**
		 * 开始邀请
		 */
		public void onColleagueInviteStart(PhonePeople phone, String extId);
		/**
		 * 邀请成功 返回外部联系人id
		 */
		public void onColleagueCreated(PhonePeople phone, String extId);
	}
}
