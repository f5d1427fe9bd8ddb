/*
 * Builds the display rows and bottom-sheet actions for a person-detail screen about an external
 * contact, and runs that contact's network actions. The build methods (showCustomRemarks,
 * buildDetailItems, showExtTags, buildBasicItems) clear and refill one of three shared item lists
 * and hand that list to the ExtPersonView callback. The network paths (share link, delete, CRM
 * move, accept detail) report back through toasts, the callback or the hosting Activity.
 * setCallback must run before any method that reports to the view, because callback is used
 * without a null check. showCustomRemarks should run before the edit-remarks menu action so that
 * remarkJson holds the remark data to pass on.
 */
package com.galvonex.ui.model;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTPersonDataContentProviderHelper;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.SharedUtil;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.UrlEncoder;
import com.dornemex.eas.eclite.message.openserver.DeleteExtContact;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.extfriends.EditExtraFriendRemarkActivity;
import com.galvonex.contact.extfriends.ExtFriendNameCardActivity;
import com.galvonex.contact.xtuserinfo.model.ApplyReplyItem;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;
import com.galvonex.domain.AcceptMsgInfo;
import com.galvonex.domain.ExtUserAcceptDetail;
import com.galvonex.log.Logger2;
import com.galvonex.model.MyFilePresenter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangeUserRequest;
import com.galvonex.request.GetExtUserAcceptDetailRequest;
import com.galvonex.request.GetShareWeixinLinkRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.LoginContactUtils;
import com.galvonex.web.ui.WebLauncher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XTUserInfoExtPersonModel {

    /**
     * Remark data as a JSON string, passed to the edit-remarks screen; set by showCustomRemarks
     * from the person or from buildRemarkJson.
     */
    private String remarkJson;
    /**
     * Filled as a side effect of buildRemarkJson and read right after it by showCustomRemarks;
     * holds only the contacts derived from the remark bean.
     */
    private List<LoginContact> remarkContacts;
    /**
     * Receives every built item list and every async result; no method checks it for null.
     */
    public ExtPersonView callback;
    /**
     * Several paths cast this to Activity (delete, menu actions, finishing with a result), so it
     * must be an Activity for those calls to work.
     */
    private Context context;
    private SharedUtil shareUtil;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * Cached share-link response; once set, shareToWeixin reuses it instead of issuing another
     * request.
     */
    private MyFilePresenter shareLink;
    /**
     * Mode for fetchShareLink: share right after the link arrives; the other mode only caches it.
     */
    public final int shareTypeDirect = 1;
    private final int shareTypeFetchOnly = 2;
    /**
     * Kept as a field so the item-click listener can dismiss the same dialog it belongs to.
     */
    private DialogBottom bottomDialog = null;
    public String extraInfo;
    /**
     * App identifier passed to WebLauncher when opening the CRM change-customer page.
     */
    private String crmAppId = "CRM_LIGHT_APP_ID";
    /**
     * Created on the first successful delete and reused after that.
     */
    private XTPersonDataContentProviderHelper contentProviderHelper = null;
    /**
     * The three row lists are reused across rebuilds: each build clears its list and refills it,
     * and the view gets the same list instance each time.
     */
    private List<XTUserInfoCommonItem> contactItems = new ArrayList<>();
    private List<XTUserInfoCommonItem> detailItems = new ArrayList<>();
    private List<XTUserInfoCommonItem> tagItems = new ArrayList<>();

    /**
     * Must be called before the build and fetch methods, which call the callback directly.
     */
    public void setCallback(ExtPersonView callback) {
        this.callback = callback;
    }

    public XTUserInfoExtPersonModel(Context context) {
        this.context = context;
        // The share helper is bound to the same context; shareLinkDirectly hands all link shares
        // to it.
        this.shareUtil = new SharedUtil(context);
    }

    /**
     * Shares the person as a card: loads the photo at spec 180, JPEG-encodes it to Base64 as the
     * share image and opens the share target picker. A null personInfo does nothing.
     */
    public void sendCardToContact(final PersonInfo personInfo) {
        if (personInfo == null) {
            return;
        }
        // Glide loads asynchronously, so the share picker opens only from onResourceReady, whether
        // the load worked or not.
        Glide.with(context)
                .asBitmap()
                .load(ImageLoader.appendSpec(personInfo.photoUrl, 180))
                .into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load goes down the same path with a null bitmap, so the default avatar
                // is used and sharing still goes ahead.
                onResourceReady(null, null);
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Bitmap icon;
                if (resource == null) {
                    icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.common_img_people);
                } else {
                    icon = resource;
                }
                // Quality 100 JPEG of either the loaded photo or the default avatar, then Base64
                // text for the share item.
                byte[] iconByte = bitmapToJpegBytes(icon);
                String shareImgUrl = Base64Util.encode(iconByte);
                String shareType = context.getString(R.string.contact_extfriends);
                String title = personInfo.name;
                String img = shareImgUrl;
                String desc = context.getString(R.string.userinfo_extfriend_share);
                // The card link carries only the person id; the name and the localized description
                // are separate fields of the share item.
                String personUrl = "cloudhub://personinfo?id=" + personInfo.id;
                SendMessageItem item = SendMessageItem.fromWebForShare(personUrl, shareType, title, img, desc);
                ActivityIntentTools.openShareSelect(context, item, true, false);
            }
        });
    }

    /**
     * Returns null when bitmap is null or compression throws, and the byte array otherwise; the
     * stream is closed in the finally block on every path.
     */
    private byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                result = baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Requests the share link for the person's id and caches every field of the response; with
     * type equal to shareTypeDirect it also shares at once. A null person or empty id makes no
     * request.
     */
    private void fetchShareLink(PersonInfo personInfo, final int type) {
        if (personInfo == null || StringUtils2.isEmpty(personInfo.id)) {
            return;
        }
        GetShareWeixinLinkRequest request = new GetShareWeixinLinkRequest(
                new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object o) {
                        // The callback is untyped, so the result is cast to MyFilePresenter before
                        // use.
                        handleShareLink((MyFilePresenter) o);
                    }

                    protected void handleShareLink(MyFilePresenter result) {
                        if (result != null) {
                            shareLink = result;
                            shareUrl = result.getUrl();
                            shareTitle = result.getTitle();
                            shareContent = result.getContent();
                            // Only the direct mode shares; in fetch-only mode the response is just
                            // cached for a later shareToWeixin.
                            if (type == shareTypeDirect) {
                                shareLinkDirectly(result);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // On failure nothing is cached, so the next shareToWeixin call requests
                        // the link again.
                        SafeToast.showShortToast(context, context.getString(R.string.contact_error_server));
                    }
                }
        );
        request.setExtId(personInfo.id);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Copies title, URL and, when non-empty, content from the response into ShareParams, attaches
     * a fixed icon at spec 180, and passes them to SharedUtil.
     */
    private void shareLinkDirectly(MyFilePresenter result) {
        if (result == null) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.shareTitle = result.getTitle();
        shareParams.shareUrl = result.getUrl();
        if (!StringUtils2.isEmpty(result.getContent())) {
            shareParams.shareContent = result.getContent();
        }
        shareParams.shareType = 3;
        shareParams.shareStatisticsType = 3;
        shareParams.shareTarget = 2;
        String iconUrl = "https://app.example/home/logo.png";
        shareParams.shareIconUrl = ImageLoader.appendSpec(iconUrl, 180);
        shareUtil.share(shareParams);
    }

    /**
     * Uses the cached link if there is one, or else fetches it in direct mode, which shares as
     * soon as the response arrives.
     */
    public void shareToWeixin(PersonInfo personInfo) {
        if (shareLink == null) {
            fetchShareLink(personInfo, shareTypeDirect);
        } else {
            shareLinkDirectly(shareLink);
        }
    }

    /**
     * Sends a delete request for the contact under a loading dialog. On success the contact's
     * extstatus is set to 0, the person cache and content provider are updated, and the Activity
     * finishes with RESULT_OK plus the updated detail and a delete flag. On failure only the
     * loading dialog is dismissed.
     */
    public void deleteExtFriend(final PersonDetail personDetail) {
        if (personDetail == null) {
            return;
        }
        LoadingDialogHelper.getInstance().showLoading(context, context.getString(R.string.userinfo_delete_extfriend));
        String extContactId = personDetail.id;
        DeleteExtContact request = new DeleteExtContact();
        request.extContactId = extContactId;
        // Casting context here means the method only works when the model was built with an
        // Activity.
        EcliteRequestSender.executeWithDialog((Activity) context, request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object o) {
                handleDeleteResult((InviteResult) o);
            }

            public void handleDeleteResult(InviteResult result) {
                // The same personDetail object goes into the intent and into both stores, so the
                // caller sees extstatus 0 in the returned extra.
                if (result.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("to_userinfo_persondetail", personDetail);
                    intent.putExtra("delete_extfriend", true);
                    personDetail.extstatus = 0;
                    PersonCache.getInstance().insertOrUpdate2(personDetail);
                    // The content provider helper is made lazily on the first successful delete
                    // and kept in the field for later ones.
                    if (contentProviderHelper == null) {
                        contentProviderHelper = new XTPersonDataContentProviderHelper(context, true);
                    }
                    contentProviderHelper.updateItem(personDetail);
                    LoadingDialogHelper.getInstance().dismissLoading();
                    SafeToast.showShortToast(context, context.getString(R.string.userinfo_delete_extfriend_success));
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }
        });
        // Runs once executeWithDialog returns and closes the loading dialog shown at the start if
        // it is still visible.
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    /**
     * Shows remark rows for an external person. It uses personInfo.customRemarks when non-empty,
     * or else rebuilds rows from the remark bean. It also stores the matching JSON in remarkJson
     * for the edit screen. An internal person, or one with no remark data either way, leaves the
     * contact rows unchanged.
     */
    public void showCustomRemarks(PersonInfo personInfo) {
        if (personInfo != null && personInfo.isExtPerson(personInfo.id)) {
            List<LoginContact> customRemarks = personInfo.customRemarks;
            // remarkJson is set before the fallback check, so an external person with a remark
            // string but an empty list still gets it unless the fallback replaces it.
            remarkJson = personInfo.customRemarkStr;
            if (customRemarks == null || customRemarks.size() <= 0) {
                // buildRemarkJson fills remarkContacts as a side effect, which is why the list is
                // read from that field only after this call.
                String json = buildRemarkJson(personInfo);
                // Null (no remark bean) and "" (no JSON array) both stop here, so neither
                // remarkJson nor the rows are replaced.
                if (StringUtils2.isEmpty(json)) {
                    return;
                }
                remarkJson = json;
                customRemarks = remarkContacts;
                if (customRemarks == null || customRemarks.size() <= 0) {
                    return;
                }
            }
            sortRemarks(customRemarks);
        }
    }

    /**
     * Turns the remark bean's name, company and job title into contacts typed "N", "C" and "C",
     * skipping empty values. It returns their JSON array text. A bean with only a company yields
     * one "C" contact. A null person or bean returns null, and a null array from LoginContactUtils
     * returns "".
     */
    private String buildRemarkJson(PersonInfo personDetail) {
        if (personDetail != null && personDetail.remarkBean != null) {
            remarkContacts = new ArrayList<>();
            RemarkBean remarkBean = personDetail.remarkBean;
            String name = remarkBean.name;
            String company = remarkBean.companyName;
            String jobTitle = remarkBean.jobTitle;
            if (!StringUtils2.isEmpty(name)) {
                remarkContacts.add(
                        LoginContactUtils.createContact(LoginContact.NameLabels.chineseName, name, "N")
                );
            }
            if (!StringUtils2.isEmpty(company)) {
                remarkContacts.add(
                        LoginContactUtils.createContact(LoginContact.CompanyLabels.company, company, "C")
                );
            }
            if (!StringUtils2.isEmpty(jobTitle)) {
                remarkContacts.add(
                        LoginContactUtils.createContact(LoginContact.CompanyLabels.jobTitle, jobTitle, "C")
                );
            }
            JSONArray jsonArray = LoginContactUtils.toJsonArray(remarkContacts);
            if (jsonArray != null) {
                return jsonArray.toString();
            }
            return "";
        }
        return null;
    }

    // 备注排序
    private void sortRemarks(List<LoginContact> remarkContacts) {
        // Orders remarks by type group N, P, E, C, CA, then any leftovers, and shows them.
        // Leftovers include other types and contacts with empty values. The work happens on a
        // copy, so the caller's list is never changed. Any exception is swallowed and the rows are
        // not updated.
        if (remarkContacts == null || remarkContacts.isEmpty()) {
            return;
        }
        try {
            List<LoginContact> contacts = new ArrayList<>();
            List<LoginContact> remarks = new ArrayList<>();
            // Collections.copy needs a target already as long as the source, so the copy is first
            // padded with that many nulls and then overwritten.
            Collections.addAll(remarks, new LoginContact[remarkContacts.size()]);
            Collections.copy(remarks, remarkContacts);
            List<LoginContact> remarkNames = extractRemarksByType(remarks, "N");
            if (remarkNames != null && !remarkNames.isEmpty()) {
                contacts.addAll(remarkNames);
            }
            List<LoginContact> remarkPhones = extractRemarksByType(remarks, "P");
            if (remarkPhones != null && !remarkPhones.isEmpty()) {
                contacts.addAll(remarkPhones);
            }
            List<LoginContact> remarkEmails = extractRemarksByType(remarks, "E");
            if (remarkEmails != null && !remarkEmails.isEmpty()) {
                contacts.addAll(remarkEmails);
            }
            List<LoginContact> remarkCompanies = extractRemarksByType(remarks, "C");
            if (remarkCompanies != null && !remarkCompanies.isEmpty()) {
                contacts.addAll(remarkCompanies);
            }
            List<LoginContact> remarkCustoms = extractRemarksByType(remarks, "CA");
            if (remarkCustoms != null && !remarkCustoms.isEmpty()) {
                contacts.addAll(remarkCustoms);
            }
            // Whatever extraction did not take, including entries with an empty value, keeps its
            // original relative order after the grouped ones.
            if (!remarks.isEmpty()) {
                contacts.addAll(remarks);
            }
            showRemarkItems(contacts);
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Moves each contact of the given type with a non-empty value out of remarks and into the
     * returned list, keeping order; this removal is what keeps later groups and the leftovers from
     * repeating entries. The type is compared with equals, so a contact whose type is null throws.
     */
    private List<LoginContact> extractRemarksByType(List<LoginContact> remarks, String type) {
        List<LoginContact> temp = new ArrayList<>();
        Iterator<LoginContact> it = remarks.iterator();
        while (it.hasNext()) {
            LoginContact contact = it.next();
            if (contact.type.equals(type)) {
                if (!StringUtils2.isEmpty(contact.value)) {
                    temp.add(contact);
                    it.remove();
                }
            }
        }
        return temp;
    }

    /**
     * Turns the ordered remarks into rows. A row shows a divider when its type starts a new run.
     * Its arrow is hidden when it is the last row or when the next row has a different non-empty
     * type. For types N, C, C this gives: row 0 divider and no arrow; row 1 divider and arrow; row
     * 2 no divider and no arrow.
     */
    private void showRemarkItems(List<LoginContact> remarks) {
        // An empty or null list still notifies the view, with the cleared list, so earlier rows go
        // away.
        if (remarks == null || remarks.isEmpty()) {
            contactItems.clear();
            callback.onContactItems(contactItems);
            return;
        }
        contactItems.clear();
        int remarkSize = remarks.size();
        String preType = "";
        for (int i = 0; i < remarkSize; i++) {
            LoginContact contact = remarks.get(i);
            // Null entries are skipped without changing preType, so the divider logic continues
            // from the last real contact.
            if (contact == null) {
                continue;
            }
            XTUserInfoCommonItem item = new XTUserInfoCommonItem();
            item.setTitle(contact.name);
            item.setSubtitle(contact.value);
            item.setArrowVisible(true);
            if (!StringUtils2.isEmpty(contact.type)) {
                if (!contact.type.equals(preType)) {
                    preType = contact.type;
                    item.setShowDivider(true);
                } else {
                    if (i == 0) {
                        item.setShowDivider(true);
                    } else {
                        item.setShowDivider(false);
                    }
                }
                int nextItemIndex = i + 1;
                // nextItemIndex is at most remarkSize inside this loop, so this test always
                // passes; the inner check separates the last row from the rest.
                if (nextItemIndex <= remarkSize) {
                    if (nextItemIndex == remarkSize) {
                        item.setArrowVisible(false);
                    } else {
                        String nextContactType = remarks.get(nextItemIndex).type;
                        // A next contact with an empty type does not count as a type change, so
                        // the arrow stays visible.
                        if (!StringUtils2.isEmpty(nextContactType)
                                && !contact.type.equals(nextContactType)) {
                            item.setArrowVisible(false);
                        }
                    }
                }
            } else {
                // A contact with no type keeps its arrow and gets a divider only when it is the
                // first row; it does not update preType.
                if (i == 0) {
                    item.setShowDivider(true);
                } else {
                    item.setShowDivider(false);
                }
            }
            contactItems.add(item);
        }
        callback.onContactItems(contactItems);
    }

    /**
     * Rebuilds the detail rows for an external person only; for others the list and the view are
     * left alone. The rows are: phone or a phone hint, an optional mobile-contact name, the
     * organization (always present), and an optional department.
     */
    public void buildDetailItems(PersonDetail personDetail, boolean isFromOtherApp) {
        if (personDetail == null) {
            return;
        }
        if (personDetail.isExtPerson()) {
            detailItems.clear();
            // The real default phone is shown only to ext friends or contact friends and only when
            // it is non-empty; this row carries a typed contact and the person id.
            if ((personDetail.isExtFriend() || personDetail.isContactFriend)
                    && !StringUtils2.isEmpty(personDetail.defaultPhone)) {
                XTUserInfoCommonItem item = new XTUserInfoCommonItem();
                LoginContact contact = new LoginContact();
                contact.type = "P";
                contact.value = personDetail.defaultPhone;
                contact.name = context.getString(R.string.contact_phone);
                item.setPersonId(personDetail.id);
                item.setContact(contact);
                item.setArrowVisible(false);
                item.setTitle(context.getString(R.string.contact_phone));
                item.setSubtitle(personDetail.defaultPhone);
                item.setMaxLines(R.color.fc1);
                item.setShowDivider(true);
                detailItems.add(item);
            } else {
                // If the phone is hidden, a hint row replaces it, but not for ext friends with no
                // phone and not when opened from another app; those cases get no phone row.
                if (!personDetail.isExtFriend()
                        && !isFromOtherApp) {
                    XTUserInfoCommonItem item = new XTUserInfoCommonItem();
                    item.setArrowVisible(false);
                    item.setTitle(context.getString(R.string.contact_phone));
                    item.setSubtitle(context.getString(R.string.userinfo_extperson_phone_tips));
                    item.setShowDivider(true);
                    detailItems.add(item);
                }
            }
            // The mobile-contact name row appears only for a contact friend who is not an ext
            // friend, is not the current user and has a contact name.
            if (personDetail.isExtPerson()
                    && !personDetail.isExtFriend()
                    && !Me.get().isCurrentMe(personDetail.id)
                    && personDetail.isContactFriend
                    && !TextUtils.isEmpty(personDetail.contactName)) {
                XTUserInfoCommonItem item = new XTUserInfoCommonItem();
                item.setArrowVisible(false);
                item.setTitle(context.getString(R.string.extfriend_mobile_contact));
                item.setSubtitle(personDetail.contactName);
                item.setShowDivider(true);
                detailItems.add(item);
            }
            XTUserInfoCommonItem item = new XTUserInfoCommonItem();
            item.setArrowVisible(true);
            item.setTitle(context.getString(R.string.enter_org));
            if (!StringUtils2.isEmpty(personDetail.company)) {
                try {
                    // company holds JSON; an "isAuth" value of true adds the verified icon, while
                    // a missing key or malformed JSON just leaves the icon off.
                    JSONObject companyJson = new JSONObject(personDetail.company);
                    boolean isAuth = companyJson.optBoolean("isAuth", false);
                    if (isAuth) {
                        item.setIconResId(R.drawable.authentication_tip_mark);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String company_name = personDetail.company_name;
            if (StringUtils2.isEmpty(company_name)) {
                company_name = ResourceUtils.getStringById(R.string.xtuserinfo_extperson_header_unopen);
            } else {
                // A real company name gets two trailing spaces; an empty one is replaced by the
                // localized "not opened" text.
                company_name = company_name + "  ";
            }
            item.setSubtitle(company_name);
            item.setShowDivider(true);
            item.setArrowVisible(true);
            detailItems.add(item);
            if (!StringUtils2.isEmpty(personDetail.department)) {
                item = new XTUserInfoCommonItem();
                item.setArrowVisible(true);
                item.setTitle(context.getString(R.string.contact_department));
                item.setSubtitle(personDetail.department);
                item.setShowDivider(false);
                detailItems.add(item);
            }
            callback.onDetailItems(detailItems);
        }
    }

    /**
     * Rebuilds tag rows for an external person. A joined tag row appears when any tags exist, then
     * a CRM type row when it is set. When the type equals the localized customer string and a CRM
     * company exists, a company row follows, with a dot if the person is flagged as moved. The
     * view is notified even if the list ends up empty.
     */
    public void showExtTags(PersonInfo personInfo) {
        if (personInfo != null && personInfo.isExtPerson(personInfo.id)) {
            tagItems.clear();
            String tags = joinTags(personInfo.extTags);
            if (!StringUtils2.isEmpty(tags)) {
                XTUserInfoCommonItem item = new XTUserInfoCommonItem();
                item.setTitle(context.getString(R.string.userinfo_extfriend_tags));
                item.setSubtitle(tags);
                item.setShowDivider(true);
                tagItems.add(item);
            }
            if (!StringUtils2.isEmpty(personInfo.crmType)) {
                XTUserInfoCommonItem item = new XTUserInfoCommonItem();
                item.setTitle(context.getString(R.string.userinfo_extfriend_type));
                item.setSubtitle(personInfo.crmType);
                item.setShowDivider(true);
                tagItems.add(item);
                // The CRM type is compared with a localized resource string, so the company row
                // depends on the text matching the current locale's "customer" wording.
                if (personInfo.crmType.equals(context.getString(R.string.contact_customer))
                        && !StringUtils2.isEmpty(personInfo.crmCompany)) {
                    item = new XTUserInfoCommonItem();
                    item.setItemType(XTUserInfoCommonViewProvider.CommonItemType.CrmCompany);
                    item.setTitle(context.getString(R.string.userinfo_extfriend_companyBelong));
                    item.setSubtitle(personInfo.crmCompany);
                    item.setShowDivider(true);
                    if (personInfo.move) {
                        item.setDotVisible(true);
                    }
                    tagItems.add(item);
                }
            }
            callback.onTagItems(tagItems);
        }
    }

    /**
     * Joins tags with a full-width comma, so ["A", "B", "C"] gives "A，B，C". A null or empty list
     * gives "", which makes showExtTags skip the tag row.
     */
    private String joinTags(List<String> tags) {
        StringBuilder builder = new StringBuilder();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                builder.append(tags.get(i));
                if (i != tags.size() - 1) {
                    builder.append("，");
                }
            }
        }
        return builder.toString();
    }

    // 底部的 作为操作列表
    public void showExtPersonMenu(final PersonInfo personInfo, final PersonDetail detail, boolean fromCrm) {
        // The CRM entry shows only the change-customer action and skips the menu tracking event;
        // the normal entry shows edit remarks, send card and delete. Cancel is always last. Every
        // click dismisses the sheet first. The share-to-weixin and save-namecard cases have no
        // matching menu item in either list.
        if (personInfo == null) {
            return;
        }
        if (!fromCrm) {
            TrackUtils.reportKeyValue(context.getResources().getString(R.string.extpersoninfo_menu),
                    context.getResources().getString(R.string.extpersoninfo_editclick), "exfriend_detail_open_menu");
        }

        bottomDialog = new DialogBottom(context);
        List<Integer> itemResIds = new ArrayList<>();
        if (!fromCrm) {
            itemResIds.add(R.string.edit_remarks);
            itemResIds.add(R.string.edit_send_yzj);
            itemResIds.add(R.string.delete_extra_friend);
        } else {
            itemResIds.add(R.string.extpersonInfo_crm_changePerson);
        }
        itemResIds.add(R.string.btn_dialog_cancel);
        bottomDialog.showWithItemIds(itemResIds, new DialogBottom.OnItemStrClickListener() {
            @Override
            public void onItemStrClick(int resId) {
                bottomDialog.dismiss();
                switch (resId) {
                    case R.string.share_to_wechat:
                        // 分享名片到微信
                        shareToWeixin(personInfo);
                        break;
                    case R.string.edit_send_yzj:
                        // 转发名片给客户
                        sendCardToContact(personInfo);
                        break;
                    case R.string.save_namecard_tolocal:
                        if (bottomDialog.isShowing()) {
                            bottomDialog.dismiss();
                        }
                        // 生成名片
                        if (personInfo == null) {
                            return;
                        }
                        Intent namecardIntent = new Intent();
                        namecardIntent.setClass(context, ExtFriendNameCardActivity.class);
                        namecardIntent.putExtra(ExtFriendNameCardActivity.EXTRA_PERSON_INFO_KEY, personInfo);
                        ((Activity) context).startActivity(namecardIntent);
                        break;
                    case R.string.edit_remarks:
                        TrackUtils.reportKeyValue(context.getResources().getString(R.string.extpersoninfo_menu),
                                context.getResources().getString(R.string.extpersoninfo_edit_remark), "exfriend_detail_open_menu");
                        // 编辑备注
                        Intent intent = new Intent();
                        // remarkJson comes from the last showCustomRemarks call, so it is null
                        // unless that method found remark data first.
                        intent.putExtra("extra_friends_personid", personInfo.id);
                        intent.putExtra("extra_friends_remark_json", remarkJson);
                        intent.putExtra("extra_friends_customer_type", personInfo.crmType);
                        intent.putExtra("extra_friends_customer_belong", personInfo.crmCompany);
                        intent.putExtra("extra_friends_card_pic_id", personInfo.picId);
                        // personInfo was already checked at entry and dereferenced above; only the
                        // null-tags check changes anything here.
                        if (personInfo != null && personInfo.extTags != null) {
                            intent.putExtra("ext_friend_tags", (Serializable) personInfo.extTags);
                        }
                        intent.setClass(context, EditExtraFriendRemarkActivity.class);
                        ((Activity) context).startActivityForResult(intent, 11012);
                        bottomDialog.dismiss();
                        break;
                    case R.string.extpersonInfo_crm_changePerson:
                        // 变更客户
                        TrackUtils.reportKeyValue(context.getResources().getString(R.string.umenkey_about_crm),
                                context.getResources().getString(R.string.extpersonInfo_crm_changePerson),
                                "exfriend_detail_open_CRM");
                        // Needs detail to be non-null, since its id and name are put into the
                        // redirect path. For id 7 and name Li the encoded path ends with
                        // /create/wxExtFriend/7/Li/.
                        StringBuilder dataBuilder = new StringBuilder();
                        dataBuilder.append("redirectUrl=").append(UrlEncoder.encodeURL(
                                "/crmlight/vue/contact.html#!/create/wxExtFriend/" + detail.id + "/" + detail.name + "/"
                        ));
                        // The whole redirectUrl=... string is passed as data to the CRM app named
                        // by crmAppId.
                        WebLauncher.openAppUrl((Activity) context, crmAppId, dataBuilder.toString());
                        break;
                    case R.string.delete_extra_friend:
                        TrackUtils.reportKeyValue(context.getResources().getString(R.string.extpersoninfo_menu),
                                context.getResources().getString(R.string.extpersoninfo_edit_delete),
                                "exfriend_detail_open_menu");
                        // 解除关系
                        DialogUtils.createDefaultDialog((Activity) context,
                                context.getString(R.string.userinfo_destory_extfriendship),
                                context.getString(R.string.userinfo_destory_extfriendship_content),
                                context.getString(R.string.cancel),
                                null,
                                context.getString(R.string.userinfo_destory),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onBtnClick(View view) {
                                        // Deletion runs only after the user confirms in the
                                        // dialog; the cancel button has no listener.
                                        deleteExtFriend(detail);
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        });
        // Shows the sheet only if it is not already visible, after the item list and listener are
        // set.
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * Sends a CRM change-customer request carrying the person's remarks, CRM fields, ids and a
     * phone-to-name map. The tracking event is reported before any check, so it is counted even
     * when the call exits early. Only success notifies the view, through onMoveResult(true).
     */
    public void moveCrmCompany(PersonInfo personInfo, PersonDetail personDetail) {
        // 移动到其他公司
        TrackUtils.reportKeyValue(context.getResources().getString(R.string.umenkey_about_crm),
                context.getResources().getString(R.string.extpersonInfo_crm_move),
                "exfriend_detail_open_CRM");
        // Both the person id and the customer id must be non-empty, as must the detail id, or no
        // request is sent.
        if (personInfo == null || StringUtils2.isEmpty(personInfo.id)
                || StringUtils2.isEmpty(personInfo.customerId)) {
            return;
        }
        if (personDetail == null || StringUtils2.isEmpty(personDetail.id)) {
            return;
        }
        ChangeUserRequest request = new ChangeUserRequest(
                new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void data) {
                        callback.onMoveResult(true);
                        SafeToast.showShortToast(context, context.getString(R.string.userinfo_extfriend_move_success));
                    }

                    @Override
                    protected void onFail(NetworkException error) {
                        SafeToast.showShortToast(context, error.getErrorMessage());
                    }
                }
        );
        try {
            // customRemarkStr must parse as a JSON array; if it does not, the catch below logs it
            // and the request is never enqueued, with no toast or callback.
            JSONArray remark = new JSONArray(personInfo.customRemarkStr);
            request.setCrmCompany(personInfo.crmCompany);
            request.setCrmType(personInfo.crmType);
            request.setCustomRemark(remark);
            request.setCustomerId(personInfo.customerId);
            request.setCustomerPersonId(personDetail.id);
            request.setCustomerUserOid(personDetail.oid);
            request.setCustomerUserid(personDetail.wbUserId);
            JSONObject phoneMap = new JSONObject();
            // The map has one entry, keyed by the default phone with the name as value;
            // JSONObject.put throws on a null key, which also ends in the catch.
            phoneMap.put(personInfo.defaultPhone, personInfo.name);
            request.setPhones(phoneMap);
            NetManager.getInstance().enqueue(request);
        } catch (Exception e) {
            Logger2.debug("remoteMoveCrmCompany", e.getMessage());
        }
    }

    /**
     * Fetches the accept status and message history for userId. The view gets onAcceptStatus (true
     * only for status 2) and setAcceptReply, holding a reply item or null. An empty userId sends
     * only a null reply, with no status callback.
     */
    public void fetchAcceptDetail(final String userId, final int gender) {
        if (StringUtils2.isEmpty(userId)) {
            callback.setAcceptReply(null);
            return;
        }
        GetExtUserAcceptDetailRequest request = new GetExtUserAcceptDetailRequest(new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleAcceptDetail((ExtUserAcceptDetail) o);
            }

            protected void handleAcceptDetail(ExtUserAcceptDetail result) {
                if (result == null) {
                    callback.setAcceptReply(null);
                    callback.onAcceptStatus(false);
                } else {
                    String content = buildAcceptMessage(result.getExtUserAcceptDetailInfoList());
                    // Status 2 is the only value reported as accepted; any other status, null
                    // results and failures all report false.
                    if (result.getStatus() == 2) {
                        callback.onAcceptStatus(true);
                    } else {
                        callback.onAcceptStatus(false);
                    }
                    ApplyReplyItem replayItem = null;
                    // A reply item is created only when buildAcceptMessage returns non-empty text;
                    // it is tagged from the current user to userId with the given gender.
                    if (!StringUtils2.isEmpty(content)) {
                        replayItem = new ApplyReplyItem();
                        replayItem.setMsg(content);
                        replayItem.setToUserId(userId);
                        replayItem.setFromUserId(Me.get().id);
                        replayItem.setGender(gender);
                    }
                    callback.setAcceptReply(replayItem);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.setAcceptReply(null);
                callback.onAcceptStatus(false);
            }
        });
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Builds up to four display lines of messages, marking each as from me or from the other side.
     * A message whose text exceeds 24 by StringUtils2.getByteLength counts as two lines. Kept
     * messages come out newest-collected-last reversed, so the last kept is shown first. A null or
     * empty list returns null, and a list with no usable messages returns "".
     */
    private String buildAcceptMessage(List<AcceptMsgInfo> infoList) {
        String result = null;
        if (infoList == null || infoList.isEmpty()) {
            return result;
        }
        List<String> msgList = new ArrayList<>();
        StringBuilder msgInfo = new StringBuilder();
        int size = 0;
        // Example: a short message brings size to 1, a long one to 3, and the next long one to 5.
        // That third message is not added and the loop stops, so only the first two are output,
        // second then first.
        for (int i = 0; i < infoList.size() && size <= 4; i++) {
            AcceptMsgInfo item = infoList.get(i);
            if (StringUtils2.isEmpty(item.getMsg())) {
                continue;
            }
            // The builder is reused for each message, so it is cleared first.
            msgInfo.delete(0, msgInfo.toString().length());
            String fromme = context.getString(R.string.xt_userinfo_extperson_fromme);
            String fromOther = context.getString(R.string.xt_userinfo_extperson_fromother);
            // The sender is "me" only if the message's sender id equals the current user's id; an
            // empty sender id counts as the other side.
            if (!StringUtils2.isEmpty(item.getFromUserId())
                    && Me.get().getUserId().equals(item.getFromUserId())) {
                msgInfo.append(fromme);
            } else {
                msgInfo.append(fromOther);
            }
            msgInfo.append(item.getMsg());
            //12个汉字长度24
            if (StringUtils2.getByteLength(msgInfo.toString()) > 24) {
                size += 2;
            } else {
                size++;
            }
            msgInfo.append("\n");
            // The size is counted before this check, so a message that would go past four lines is
            // dropped and ends the loop.
            if (size <= 4) {
                msgList.add(msgInfo.toString());
            }
        }
        // The same builder is reused to join the kept lines in reverse order.
        msgInfo.delete(0, msgInfo.toString().length());
        if (!msgList.isEmpty()) {
            for (int i = msgList.size() - 1; i >= 0; i--) {
                msgInfo.append(msgList.get(i).toString());
            }
        }
        return msgInfo.toString();
    }

    /**
     * Replaces the detail rows with a phone row (contact type "O") and, if a company name exists,
     * an organization row, then notifies the view. It shares detailItems with buildDetailItems, so
     * whichever runs last sets the rows. personInfo must be non-null.
     */
    public void buildBasicItems(PersonInfo personInfo) {
        detailItems.clear();
        XTUserInfoCommonItem item = new XTUserInfoCommonItem();
        LoginContact contact = new LoginContact();
        contact.type = "O";
        contact.value = personInfo.defaultPhone;
        contact.name = context.getString(R.string.contact_phone);
        item.setPersonId(personInfo.id);
        item.setContact(contact);
        item.setTitle(context.getString(R.string.contact_phone));
        item.setSubtitle(personInfo.defaultPhone);
        item.setMaxLines(R.color.fc1);
        detailItems.add(item);
        if (!StringUtils2.isEmpty(personInfo.company_name)) {
            item = new XTUserInfoCommonItem();
            item.setTitle(context.getString(R.string.enter_org));
            item.setSubtitle(personInfo.company_name);
            detailItems.add(item);
        }
        callback.onDetailItems(detailItems);
    }

    /**
     * View contract for this model. Each list passed in is the model's own field, cleared and
     * refilled on the next rebuild, so a view that keeps the reference sees those later changes.
     */
    public interface ExtPersonView {
        void onContactItems(List<XTUserInfoCommonItem> items);

        void onDetailItems(List<XTUserInfoCommonItem> items);

        void onTagItems(List<XTUserInfoCommonItem> items);

        /**
         * Called with true only when the accept-detail status is 2.
         */
        void onAcceptStatus(boolean applyAccepted);

        /**
         * Called only with true, on a successful move.
         */
        void onMoveResult(boolean moved);

        /**
         * Receives null whenever there is no message text, the result is null, the request fails,
         * or the user id is empty.
         */
        void setAcceptReply(ApplyReplyItem item);
    }
}
