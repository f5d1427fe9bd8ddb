/*
 * Fills one reused search-result row from a SearchInfo. bindSearchResult clears per-row state,
 * works out whether a type change comes before the row, then dispatches on searchInfo.searchType
 * to one private binder per result kind. Each binder fills contactInfoHolder's lines, avatar and
 * flags, then calls showHeader and bindFooter. These reuse or inflate a section header as
 * itemContainer's first child and a 'more' footer as its last child, so a row can open or close a
 * run of rows that share a searchType. Clicks lead to navigation, forwarding or result delivery
 * through SearchManager, SearchNavigator and the host activity, to a two-option bottom dialog for
 * file rows, or to an EventBus post that asks for more results of one type. The checkbox,
 * selection, disabled-id and send-message setters must be called before bindSearchResult, because
 * the binders read those fields while binding.
 */
package com.galvonex.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.module.search.R;
import com.galvonex.search.base.SearchHostActivity;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.dao.history.SearchHistoryRepo;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.TtDestUser;
import com.galvonex.search.home.event.SearchTypeHolder;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.search.tools.SearchBottomDialog;
import com.galvonex.ui.common.AppCenterHolder;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.schedulers.Schedulers;

/**
 * One instance belongs to one row view; its fields hold that row's views plus the options and
 * dialog that persist between binds.
 */
public class SearchResultBinder {

    /**
     * Holds the row content, with an optional section header kept at child index 0 and an optional
     * 'more' footer kept at the last index; showHeader and bindFooter find them by those positions
     * and their ids.
     */
    private LinearLayout itemContainer;
    private CommonListItem commonListItem;
    /**
     * Every type-specific binder writes text, avatar, check box and icons through this holder, and
     * bindSearchResult skips the type binding entirely when it is null.
     */
    public CommonListItemHolder contactInfoHolder;
    public AppCenterHolder appCenterHolder;
    /**
     * Separator below the row; setDividerVisible does nothing when the layout has no view with
     * this id.
     */
    private View dividerLine;

    /**
     * When true, bindColleague, bindExFriend and bindCooperation show the send-message image on
     * the right icon; it is read at bind time.
     */
    private boolean showSendMessage = false;
    /**
     * True when the previous row exists and has a different searchType; showHeader uses it to show
     * the divider inside a section header. Recomputed on every bindSearchResult call.
     */
    private boolean showDivider = false;
    /**
     * Turns on the left check box in bindColleague, bindExFriend, bindCooperation and bindGroup.
     */
    private boolean showCheckbox = false;
    private Context mContext;

    /**
     * Held by reference: a row shows as checked when this list contains its person, or for groups
     * a person built by groupAsPerson. Later changes to the list appear only after the row is
     * bound again.
     */
    private List<PersonDetail> selectedPersons;
    /**
     * Ids whose check box is drawn as disabled. bindExFriend and bindCooperation test this before
     * the selection, so a disabled id stays disabled even when selected; bindColleague and
     * bindGroup do not read it.
     */
    private List<String> disabledIds;
    /**
     * The bottom dialog last opened by showMoreDialog, kept so that onMoreOptionSelected can
     * dismiss it.
     */
    private SearchBottomDialog moreDialog;


    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public void setDisabledIds(List<String> disabledIds) {
        this.disabledIds = disabledIds;
    }

    public void setShowSendMessage(boolean showSendMessage) {
        this.showSendMessage = showSendMessage;
    }

    /**
     * Looks up the row's views once; the two holders come from the CommonListItem, so every later
     * bind writes into the same view objects.
     */
    public SearchResultBinder(View view, Context context) {
        mContext = context;
        commonListItem = view.findViewById(R.id.common_list_item);

        contactInfoHolder = commonListItem.getContactInfoHolder();
        appCenterHolder = commonListItem.getAppCenterHolder();

        dividerLine = view.findViewById(R.id.diverLine);
        itemContainer = view.findViewById(R.id.app_center_list_item);
    }


    /**
     * prevSearchInfo and nextSearchInfo are the neighbouring rows, null at the ends of the list,
     * and they decide where section headers and footers go. keyWord is highlighted in text;
     * showMore, showHeader and groupMessageNumFound shape the section parts; mConfig is read by
     * message and cooperation rows. A null searchInfo leaves the row untouched.
     */
    public void bindSearchResult(
            SearchInfo searchInfo,
            int position,
            SearchInfo prevSearchInfo,
            SearchInfo nextSearchInfo,
            String keyWord,
            boolean showMore,
            int groupMessageNumFound,
            boolean mFromMessage,
            boolean mFromColleague,
            boolean showHeader,
            boolean saveHistory,
            SearchConfig mConfig) {
        if (searchInfo == null) {
            return;
        }
        // A caller's showMore=true is kept; otherwise showMore becomes true whenever
        // ifNextUpToLimit is false. Example: showMore=false with ifNextUpToLimit=true stays false,
        // and only then, with showHeader also false, can a binder show the 'more' footer.
        if (!showMore) {
            showMore = !searchInfo.ifNextUpToLimit;
        }

        // The same view is rebound for different result kinds, so the previous bind's right icon,
        // first-line drawables, badge and org flag are cleared first; each binder then sets only
        // what it needs.
        if (contactInfoHolder != null) {
            contactInfoHolder.setRightIconVisibility(View.GONE);
            contactInfoHolder.clearFirstLineDrawables();
            contactInfoHolder.hideBadge(contactInfoHolder.badge);
            contactInfoHolder.setOrgFlag("");
        }

        // Example: a previous row of type 110 before this row of type 120 gives true; a null
        // previous row (the first row) gives false, so the first section header never shows its
        // divider.
        showDivider = (null != prevSearchInfo && searchInfo.searchType != prevSearchInfo.searchType);

        // The group-class icon and org-flag text get CooperationHelper's flag style before every
        // bind; bindGroup may recolour the org flag for some rows.
        if (contactInfoHolder != null) {
            CooperationHelper.applyFlagStyle(contactInfoHolder.getGroupClassIcon());
            CooperationHelper.applyFlagStyle(contactInfoHolder.getOrgFlagText());
        }

        // Dispatch on the numeric result type. A type not listed here gets only the resets above
        // and keeps whatever content the row showed before.
        switch (searchInfo.searchType) {
            // Types 120 and 110 share bindColleague, which then picks a different header string
            // for each.
            case 120:
            case 110:
                if (contactInfoHolder != null) {
                    bindColleague(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, mFromMessage, mFromColleague, showHeader, saveHistory);
                }
                break;
            case 130:
                if (contactInfoHolder != null) {
                    bindCooperation(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, mFromMessage, mFromColleague, showHeader, saveHistory, mConfig);
                }
                break;
            case 210:
                if (contactInfoHolder != null) {
                    // searchInfo.personIds is passed so that bindGroup can highlight matched
                    // members for ASCII keywords.
                    bindGroup(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, searchInfo.personIds, showMore, showHeader);
                }
                break;
            case 140:
                if (contactInfoHolder != null) {
                    bindExFriend(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, mFromMessage, mFromColleague, showHeader, saveHistory);
                }
                break;
            case 410:
                if (contactInfoHolder != null) {
                    bindPublicPerson(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 35:
                if (contactInfoHolder != null) {
                    bindGroupMessage(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, groupMessageNumFound, showHeader, mConfig);
                }
                break;
            case 220:
                if (contactInfoHolder != null) {
                    bindGroupMessageHit(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, groupMessageNumFound, showHeader, mConfig);
                }
                break;
            case 230:
                if (contactInfoHolder != null) {
                    bindColleagueHit(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 310:
                if (contactInfoHolder != null) {
                    bindSmartDoc(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 320:
                if (contactInfoHolder != null) {
                    bindYunDocument(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;

            case 330:
                if (contactInfoHolder != null) {
                    bindKnowledgeFile(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 440:
                if (contactInfoHolder != null) {
                    bindRobot(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 510:
                if (contactInfoHolder != null) {
                    bindExtOrg(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
            case 450:
                if (contactInfoHolder != null) {
                    bindTtDest(searchInfo, position, prevSearchInfo, nextSearchInfo, keyWord, showMore, showHeader);
                }
                break;
        }
    }

    private void bindTtDest(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        // ttDestInfo is read without a check, so it must be set for this type.
        TtDestUser destUser = searchInfo.ttDestInfo;
        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(destUser.name, keyWord, mContext.getResources().getColor(R.color.mr3)));
        // One-line row with an avatar URL: the second and third lines, the group class, the check
        // box and the more button are all turned off.
        contactInfoHolder.setAvatarUrl(destUser.avatar);
        contactInfoHolder.setSecondLineVisibility(View.GONE);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setGroupClassVisible(false);
        contactInfoHolder.setLeftCheckVisibility(View.GONE);
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

        //头部tips
        if (position == 0) {
            // Section header rule shared by every binder: the header is shown (first argument
            // false) when this row starts a run of its searchType, that is at position 0, with no
            // previous row, or after a row of another type; inside a run it is hidden. Example:
            // the types 450, 450, 510 show a header on rows 0 and 2 only.
            showHeader(false, R.string.search_common_tips_desk, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_desk, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_desk, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_desk, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            // Reached only when showMore and showHeader are both false. The last row of a run (no
            // next row, or a next row of another type) gets bindFooter(false), which hides the
            // divider and shows the 'more' footer; rows inside the run get the divider and no
            // footer.
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            // With showMore or showHeader set, no footer is ever shown. The divider is shown, then
            // refreshDivider hides it on the list's last row and keeps it before a row of a new
            // type.
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    private void bindExtOrg(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        // The external organisation gets a fixed icon; its name goes on the first line and its
        // long name on the second, both with the keyword highlighted.
        ExtOrgInfo extOrgInfo = searchInfo.getExtOrgInfo();
        contactInfoHolder.setAvatarResource(R.drawable.search_ext_org_icon);

        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(extOrgInfo.getName(), keyWord, mContext.getResources().getColor(R.color.mr3)));
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
        contactInfoHolder.setSecondLineText(StringUtils3.highlight(extOrgInfo.getLongName(), keyWord, mContext.getResources().getColor(R.color.mr3)));
        contactInfoHolder.setLeftCheckVisibility(View.GONE);
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

        //header
        if (position == 0) {
            // Same header rule as bindTtDest, titled search_ext_org_text.
            showHeader(false, R.string.search_ext_org_text, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_ext_org_text, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_ext_org_text, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_ext_org_text, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Public-person rows highlight the name in theme_fc18, where the other binders use mr3, and
     * show a single line.
     */
    private void bindPublicPerson(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        PersonDetail externalPerson = searchInfo.person;

        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(externalPerson.name, keyWord, mContext.getResources().getColor(R.color.theme_fc18)));

        // getAvatarUrl may append the image size parameter, depending on the person's hasOpened
        // bits.
        String photoUrl = getAvatarUrl(externalPerson);

        contactInfoHolder.setAvatarUrl(photoUrl);
        contactInfoHolder.setSecondLineVisibility(View.GONE);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setGroupClassVisible(false);
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_public; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.search_common_tips_public, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_public, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_public, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_public, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    // 搜索外部好友
    private void bindExFriend(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, final String keyWord, boolean showMore, final boolean mFromMessage, final boolean mFromColleague, boolean showHeader, final boolean saveHistory) {
        // External friend rows load the avatar with an empty work status, and their right icon
        // opens a chat rather than a detail page.
        final PersonDetail externalPerson = searchInfo.person;

        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(externalPerson.name, keyWord, mContext.getResources().getColor(R.color.mr3)));

        String photoUrl = getAvatarUrl(externalPerson);

        contactInfoHolder.loadAvatar(photoUrl, "");
        contactInfoHolder.setThirdTextVisibility(View.GONE);


        if (showSendMessage) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }

        // The group-class label shows only for persons whose isExtPerson() is true.
        if (externalPerson.isExtPerson()) {
            contactInfoHolder.setGroupClassVisible(true);
        } else {
            contactInfoHolder.setGroupClassVisible(false);
        }

        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

        // Each non-blank field overwrites the previous one, so the second line shows company_name
        // if set, else jobTitle, else department. Example: department 'D', blank jobTitle, company
        // 'C' gives 'C'. Only when all three are blank does m_search_not_set appear.
        if (!StringUtils2.isBlank(externalPerson.department))
            contactInfoHolder.setSecondLineText(externalPerson.department);
        if (!StringUtils2.isBlank(externalPerson.jobTitle))
            contactInfoHolder.setSecondLineText(externalPerson.jobTitle);
        if (!StringUtils2.isBlank(externalPerson.company_name))
            contactInfoHolder.setSecondLineText(externalPerson.company_name);
        if (StringUtils2.isBlank(externalPerson.department) && StringUtils2.isBlank(externalPerson.jobTitle) && StringUtils2.isBlank(externalPerson.company_name))
            contactInfoHolder.setSecondLineText(mContext.getString(R.string.m_search_not_set));

        contactInfoHolder.setOrgFlag(externalPerson.getOrgFlagForOPPO());

        //处理复选框逻辑
        if (showCheckbox) {
            // Check image priority: a disabled id first, then membership in selectedPersons, else
            // unchecked. A null or empty disabledIds skips the first test.
            contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            if ((null != disabledIds) && (disabledIds.size() > 0) && disabledIds.contains(externalPerson.id)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (null != selectedPersons && selectedPersons.contains(externalPerson)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // On click, the keyword and row are optionally saved to search history, then a chat opens
        // through openPersonDetail and the click is reported with its list position.
        contactInfoHolder.setRightIconClickListener(v -> {
            if (saveHistory) {
                // Runs on the io scheduler without blocking; the click handler does not wait for
                // the save or keep the subscription.
                SearchHistoryRepo.getInstance().saveSearch(Me.get().open_eid, Me.get().userId, keyWord, searchInfo)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }
            openPersonDetail(externalPerson);
            TrackUtils.reportSourceTypeEvent("search_exfriends_click_chat", mFromMessage, mFromColleague, position);
        });

        //头部tips
        if (position == 0) {
            // Header titled m_search_outside_friends; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.m_search_outside_friends, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.m_search_outside_friends, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.m_search_outside_friends, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.m_search_outside_friends, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    // 智能文档
    private void bindSmartDoc(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        // Document rows take their name, extension and size from the JSON in message.paramJson. An
        // empty paramJson falls back to message.content for both lines, with the generic file
        // icon.
        String paramJson = searchInfo.message.paramJson;
        JSONObject jsonObject = new JSONObject();
        String smartName;

        if (!StringUtils2.isEmpty(paramJson)) {
            try {
                // A malformed paramJson is only logged, and jsonObject stays the empty object made
                // above. Every optString below then returns an empty string, so the row gets a
                // blank name and the icon for an empty extension.
                jsonObject = new JSONObject(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String desc;
            smartName = jsonObject.optString("name");
            String size = jsonObject.optString("size");
            String fileExt = jsonObject.optString("ext");

            //设置item主要内容
            if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
                // Highlight markup from the result, when present, wins over local keyword
                // highlighting; it is built into HTML and rendered with Html.fromHtml.
                contactInfoHolder.setFirstLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight, mContext.getResources().getColor(R.color.mr3))));
            } else {
                contactInfoHolder.setFirstLineText(StringUtils3.highlight(smartName, keyWord, mContext.getResources().getColor(R.color.mr3)));
            }
            // Smart documents carry their extension under fileExt, other files under ext.
            if (searchInfo.message.isSmartDoc()) {
                String smartExt = jsonObject.optString("fileExt");
                contactInfoHolder.setAvatarResource(SearchManager.getInstance().getFileIcon(smartExt));
            } else {
                contactInfoHolder.setAvatarResource(SearchManager.getInstance().getFileIcon(fileExt));
            }
            contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            contactInfoHolder.setGroupClassVisible(false);
            // The second line joins the send time, the formatted size and the sender's name, each
            // followed by two spaces, and trim drops the trailing pair. Example: a time A and a
            // sender C with no size give 'A  C'. With none of the three, the line is hidden.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                // sendTime is passed through DateUtils.normalizeDateTime before formatPrettyDate
                // here; bindYunDocument and bindKnowledgeFile format sendTime directly.
                sb.append(DateUtils2.formatPrettyDate(DateUtils.normalizeDateTime(searchInfo.message.sendTime)));
                sb.append("  ");
            }
            if (!TextUtils.isEmpty(size)) {
                sb.append(StringUtils2.formatFileSize(size));
                sb.append("  ");
            }
            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                sb.append(searchInfo.person.name);
                sb.append("  ");
            }
            if (sb.length() > 0) {
                desc = sb.toString().trim();
                contactInfoHolder.setSecondLineText(StringUtils3.highlight(desc, keyWord, mContext.getResources().getColor(R.color.mr3)));
            } else {
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            // smartName also gets a value on this path, so the more dialog still has a title.
            smartName = searchInfo.message.content;
            contactInfoHolder.setFirstLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }
        contactInfoHolder.setThirdTextVisibility(View.GONE);

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_document; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.search_common_tips_document, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_document, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_document, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_document, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }

        // Runs after the header and footer; the more dialog's title is the file name worked out
        // above.
        bindMoreButton(searchInfo, smartName);
    }

    // 云文档
    private void bindYunDocument(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        // Same layout as bindSmartDoc, except that the first line is the plain name with no
        // highlighting, and the icon always comes from the ext key.
        String paramJson = searchInfo.message.paramJson;
        JSONObject jsonObject = new JSONObject();
        String fileName;

        if (!StringUtils2.isEmpty(paramJson)) {
            try {
                jsonObject = new JSONObject(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String desc;
            // fileName feeds only the more dialog's title; the first line reads the same key
            // again.
            fileName = jsonObject.optString("name");
            //设置item主要内容
            contactInfoHolder.setFirstLineText(jsonObject.optString("name"));
            contactInfoHolder.setAvatarResource(SearchManager.getInstance().getFileIcon(jsonObject.optString("ext")));
            contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            contactInfoHolder.setGroupClassVisible(false);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                sb.append(DateUtils2.formatPrettyDate(searchInfo.message.sendTime));
                sb.append("  ");
            }
            String size = jsonObject.optString("size");
            if (!TextUtils.isEmpty(size)) {
                sb.append(StringUtils2.formatFileSize(size));
                sb.append("  ");
            }
            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                sb.append(searchInfo.person.name);
                sb.append("  ");
            }
            if (sb.length() > 0) {
                desc = sb.toString().trim();
                contactInfoHolder.setSecondLineText(StringUtils3.highlight(desc, keyWord, mContext.getResources().getColor(R.color.mr3)));
            } else {
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            fileName = searchInfo.message.content;
            contactInfoHolder.setFirstLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }

        contactInfoHolder.setThirdTextVisibility(View.GONE);

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_yun_document; the footer below follows the
            // bindTtDest rules.
            showHeader(false, R.string.search_common_tips_yun_document, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_yun_document, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_yun_document, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_yun_document, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        bindMoreButton(searchInfo, fileName);
    }

    /**
     * Sets the more image and wires its click to showMoreDialog with this row's data; the icon's
     * visibility is not changed here.
     */
    private void bindMoreButton(SearchInfo searchInfo, String fileName) {
        commonListItem.getContactInfoHolder().setRightMoreImage(R.drawable.gf_btn_more);
        commonListItem.getContactInfoHolder().setRightMoreClickListener(v -> showMoreDialog(fileName, searchInfo, v));
    }

    /**
     * Does nothing unless the context is a FragmentActivity, because the dialog is shown through
     * its support FragmentManager.
     */
    private void showMoreDialog(String fileName, SearchInfo searchInfo, View v) {
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }
        // The options are identified by their string resource ids, and onMoreOptionSelected
        // compares the clicked id against the same two ids.
        List<Integer> list = new ArrayList<>();
        list.add(R.string.search_filter_more_text1);
        list.add(R.string.search_filter_more_text2);
        moreDialog = (SearchBottomDialog) SearchBottomDialog.newInstance().setItems(list).setTitle(fileName);
        final FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();

        moreDialog.setOnItemStrClickListener(option -> onMoreOptionSelected(searchInfo, option));
        // showNow commits the dialog at once under the tag fileChatTime; after that the soft
        // keyboard is hidden if the activity is not finishing.
        moreDialog.showNow(fm, "fileChatTime");

        if (mContext != null && !((FragmentActivity) mContext).isFinishing()){
            ActivityHelper.hideSoftInput((FragmentActivity) mContext);
        }
    }


    /**
     * Dismisses first, then jumps to the message for text1 or sends the file for text2; any other
     * id only dismisses. The Activity cast holds because showMoreDialog returns early unless the
     * context is a FragmentActivity.
     */
    private void onMoreOptionSelected(SearchInfo searchInfo, int option) {
        moreDialog.dismiss();
        if (option == R.string.search_filter_more_text1) {
            SearchManager.getInstance().locateMessage((Activity) mContext, searchInfo);
        } else if (option == R.string.search_filter_more_text2) {
            SearchManager.getInstance().sendFile((Activity) mContext, searchInfo);
        }
    }

    /**
     * Same as bindYunDocument apart from the knowledge-center header; desc is set only when
     * paramJson is present.
     */
    private void bindKnowledgeFile(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        String paramJson = searchInfo.message.paramJson;
        JSONObject jsonObject = new JSONObject();
        String desc;
        String fileName;
        if (!StringUtils2.isEmpty(paramJson)) {
            try {
                jsonObject = new JSONObject(paramJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fileName = jsonObject.optString("name");
            //设置item主要内容
            contactInfoHolder.setFirstLineText(jsonObject.optString("name"));
            contactInfoHolder.setAvatarResource(SearchManager.getInstance().getFileIcon(jsonObject.optString("ext")));
            contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            contactInfoHolder.setGroupClassVisible(false);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(searchInfo.message.sendTime)) {
                sb.append(DateUtils2.formatPrettyDate(searchInfo.message.sendTime));
                sb.append("  ");
            }
            String size = jsonObject.optString("size");
            if (!TextUtils.isEmpty(size)) {
                sb.append(StringUtils2.formatFileSize(size));
                sb.append("  ");
            }
            if (searchInfo.person != null && !TextUtils.isEmpty(searchInfo.person.name)) {
                sb.append(searchInfo.person.name);
                sb.append("  ");
            }
            if (sb.length() > 0) {
                desc = sb.toString().trim();
                contactInfoHolder.setSecondLineText(StringUtils3.highlight(desc, keyWord, mContext.getResources().getColor(R.color.mr3)));
            } else {
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            fileName = searchInfo.message.content;
            contactInfoHolder.setFirstLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
            contactInfoHolder.setAvatarResource(R.drawable.file_icon_unknow_big);
        }

        contactInfoHolder.setThirdTextVisibility(View.GONE);

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_knowledge_center_file; the footer below follows the
            // bindTtDest rules.
            showHeader(false, R.string.search_common_tips_knowledge_center_file, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_knowledge_center_file, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_knowledge_center_file, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_knowledge_center_file, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }

        bindMoreButton(searchInfo, fileName);
    }

    /**
     * A group found by message content shows the group name on top, the matched message below, the
     * group avatar, and the message time.
     */
    private void bindGroupMessage(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, int groupMessageNumFound, boolean showHeader, SearchConfig mConfig) {
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(searchInfo.group.groupName, keyWord, mContext.getResources().getColor(R.color.mr3)));
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);

        //设置第二行文字
        if (searchInfo.highlight != null && !searchInfo.highlight.isEmpty()) {
            // Highlight markup from the result, when present, is used instead of highlighting the
            // keyword in message.content.
            contactInfoHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchInfo.highlight, mContext.getResources().getColor(R.color.mr3))));
        } else {
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(searchInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
        }

        contactInfoHolder.setGroupAvatar(searchInfo.group);

        // sendTime is normalized before pretty formatting for the time label.
        String DSPTime = DateUtils.normalizeDateTime(searchInfo.message.sendTime);
        contactInfoHolder.setTime(DateUtils2.formatPrettyDate(DSPTime));
        // Header text defaults to search_common_tips_message. With groupMessageNumFound above zero
        // it becomes the found-count text. If mConfig also names a person and keyWord has a second
        // space-separated token, the hit text is used instead. Example: keyWord 'foo bar' with
        // count 3 gives found_hit(3, personName, 'bar').
        String headText = mContext.getResources().getString(R.string.search_common_tips_message);
        if (groupMessageNumFound > 0) {
            headText = mContext.getResources().getString(R.string.search_common_tips_group_msg_found_tips1, groupMessageNumFound);
            if (!TextUtils.isEmpty(mConfig.getPersonId())) {
                // Only json[1] is used, so a third token is ignored, and a single-word keyword
                // keeps the count text.
                String[] json = keyWord.split(" ");
                if (json.length > 1) {
                    String personName = mConfig.getPersonName();
                    String personNameKeyWord = json[1];
                    headText = mContext.getResources().getString(R.string.search_common_tips_group_msg_found_hit, groupMessageNumFound, personName, personNameKeyWord);
                }
            }
        }

        //头部tips
        if (position == 0) {
            showHeader(false, headText, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, headText, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, headText, showHeader, searchInfo);
        } else {
            showHeader(true, headText, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        // INVISIBLE keeps the more icon's space in the layout, unlike GONE.
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);
    }

    /**
     * A group hit in a person-filtered message search. The second line shows either the single
     * matched message or a count of matches.
     */
    private void bindGroupMessageHit(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, int groupMessageNumFound, boolean showHeader, SearchConfig mConfig) {
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(searchInfo.group.groupName, keyWord, mContext.getResources().getColor(R.color.mr3)));
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);

        //设置第二行文字
        if (searchInfo.messageNumFound <= 1) {
            // With at most one match, the first found message is shown, with its highlight markup
            // if present, else with local highlighting. If there is no such message, the count
            // text is used, as for several matches.
            SearchMsgInfo searchMsgInfo = searchInfo.getSearchMsgInfoFound0();
            if (searchMsgInfo != null) {
                if (searchMsgInfo.highlight != null && !searchMsgInfo.highlight.isEmpty()) {
                    contactInfoHolder.setSecondLineText(Html.fromHtml(SearchInfo.getHighLightToShowForHtml(searchMsgInfo.highlight, mContext.getResources().getColor(R.color.mr3))));
                } else {
                    contactInfoHolder.setSecondLineText(StringUtils3.highlight(searchMsgInfo.message.content, keyWord, mContext.getResources().getColor(R.color.mr3)));
                }
            } else {
                contactInfoHolder.setSecondLineText(StringUtils3.highlight(mContext.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), mContext.getResources().getColor(R.color.mr3)));
            }
        } else {
            // Count text with the number passed as the highlight keyword; for messageNumFound 5,
            // the keyword given to highlight is '5'.
            contactInfoHolder.setSecondLineText(StringUtils3.highlight(mContext.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), mContext.getResources().getColor(R.color.mr3)));
        }

        contactInfoHolder.setGroupAvatar(searchInfo.group);
        // Copies groupClass from group.param when param is present. This writes into the Group
        // model itself before setGroupClass reads it.
        searchInfo.group.groupClass = searchInfo.group.param != null ? searchInfo.group.param.groupClass : searchInfo.group.groupClass;
        contactInfoHolder.setGroupClass(searchInfo.group);

        // Unlike bindGroupMessage, there is no count check: the hit text is used whenever a person
        // filter is set and keyWord has a second token, even when groupMessageNumFound is zero.
        String headText = mContext.getResources().getString(R.string.search_common_tips_message);
        if (!TextUtils.isEmpty(mConfig.getPersonId())) {
            String[] json = keyWord.split(" ");
            if (json.length > 1) {
                String personName = mConfig.getPersonName();
                String personNameKeyWord = json[1];
                headText = mContext.getResources().getString(R.string.search_common_tips_group_msg_found_hit, groupMessageNumFound, personName, personNameKeyWord);
            }
        }

        //头部tips
        if (position == 0) {
            showHeader(false, headText, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, headText, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, headText, showHeader, searchInfo);
        } else {
            showHeader(true, headText, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);
    }

    /**
     * A person row with a count of their matched messages; the header names the person and a
     * shortened keyword token.
     */
    private void bindColleagueHit(SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        PersonDetail person = searchInfo.person;
        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(person.name, keyWord, mContext.getResources().getColor(R.color.mr3)));
        String photoUrl = getAvatarUrl(person);
        String workStatus = person.workStatus;
        if (person.isExtPerson()) {
            contactInfoHolder.setGroupClassVisible(true);
        } else {
            contactInfoHolder.setGroupClassVisible(false);
        }

        // workStatus is passed along with the URL, so the avatar shows it; external friend and
        // cooperation rows pass an empty string.
        contactInfoHolder.loadAvatar(photoUrl, workStatus);
        if (person.isExtPerson()) {
            contactInfoHolder.setGroupClassVisible(true);
        } else {
            contactInfoHolder.setGroupClassVisible(false);
        }

        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);

        // Second line: the formatted message count, with the count's digits given as the highlight
        // keyword.
        contactInfoHolder.setSecondLineText(StringUtils3.highlight(mContext.getString(R.string.search_common_tips_group_msg_count, searchInfo.messageNumFound), String.valueOf(searchInfo.messageNumFound), mContext.getResources().getColor(R.color.mr3)));

        // keyWordSplit is the second space-separated token, cut to four characters plus '...' when
        // longer than three: 'abcdefg' gives 'abcd...', 'abcd' gives 'abcd...', 'abc' stays 'abc'.
        // With no second token it is empty.
        String keyWordSplit = "";
        String[] json = keyWord.split(" ");
        if (json.length > 1) {
            keyWordSplit = json[1];
            if (!TextUtils.isEmpty(keyWordSplit) && keyWordSplit.length() > 3) {
                keyWordSplit = keyWordSplit.substring(0, 4) + "...";
            }
        }
        // The header text takes the person's name and the shortened token.
        String headText = mContext.getResources().getString(R.string.search_common_tips_group_msg_hit, person.name, keyWordSplit);

        //头部tips
        if (position == 0) {
            showHeader(false, headText, showHeader, searchInfo, false);
        } else if (null == prevSearchInfo) {
            showHeader(false, headText, showHeader, searchInfo, false);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, headText, showHeader, searchInfo, false);
        } else {
            showHeader(true, headText, showHeader, searchInfo, false);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

    }

    // 搜索联系人
    private void bindColleague(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, final String keyWord, boolean showMore, final boolean mFromMessage, final boolean mFromColleague, boolean showHeader, final boolean saveHistory) {
        // A colleague row: badge, avatar with work status, leave state, department and title line,
        // org flag, an optional send icon and an optional check box.
        final PersonDetail person = searchInfo.person;
        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(person.name, keyWord, mContext
                .getResources().getColor(R.color.mr3)));
        String photoUrl = getAvatarUrl(person);
        // The badge is bound with the fixed value 164 here, where bindGroup passes the
        // m_search_dimen_36 dimension.
        contactInfoHolder.bindPersonWithBadge(contactInfoHolder.badge, person, 164);
        String workStatus = person.workStatus;
        if (person.isExtPerson()) {
            contactInfoHolder.setGroupClassVisible(true);
        } else {
            contactInfoHolder.setGroupClassVisible(false);
        }

        contactInfoHolder.loadAvatar(photoUrl, workStatus);
        // The leave state is applied when isAcitived() is false, sized by the m_search_dimen_36
        // dimension.
        CommonListItemHolder.applyLeaveState(contactInfoHolder.badge, !person.isAcitived(), (int) mContext.getResources().getDimension(R.dimen.m_search_dimen_36));

        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
        String title = person.jobTitle;
        String department = person.department;
        // Department and title are joined by '/' only when both exist. Examples: 'D' and 'T' give
        // 'D/T'; only 'T' gives 'T'; neither gives m_search_not_set.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(department)) {
            sb.append(department);
        }
        if (!TextUtils.isEmpty(title)) {
            String symbol = ("");
            if (sb.length() != 0) {
                symbol = "/";
            }
            sb.append(symbol).append(title);
        }
        if (sb.length() == 0) {
            sb.append(ResourceUtils.getStringById(R.string.m_search_not_set));
        }
        contactInfoHolder.setSecondLineText(StringUtils3.highlight(sb.toString(), keyWord, mContext.getResources().getColor(R.color.mr3)));

        contactInfoHolder.setOrgFlag(person.getOrgFlagForOPPO());

        if (showSendMessage) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }

        //处理复选框逻辑
        if (showCheckbox) {
            // There is no disabled state here; only membership in selectedPersons decides checked
            // versus unchecked.
            contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            if (null != selectedPersons && selectedPersons.contains(person)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        //头部tips
        int head = R.string.search_recent_contacts_text;
        // Type 110 gets search_recent_contacts_text and any other type reaching here gets
        // search_contacts_text, so the initial value is always replaced.
        if (searchInfo.searchType == 110) {
            head = R.string.search_recent_contacts_text;
        } else {
            head = R.string.search_contacts_text;
        }

        // 推荐联系人
        if (searchInfo.searchType == 120 && !TextUtils.isEmpty(person.recommend) && "true".equals(person.recommend)) {
            // Type 120 rows whose recommend field equals 'true' use the recommendation header
            // instead.
            head = R.string.search_contacts_recommend_text;
        }

        if (position == 0) {
            showHeader(false, head, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, head, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, head, showHeader, searchInfo);
        } else {
            showHeader(true, head, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        // On click, the entry point is reported (message first, then colleague, otherwise
        // nothing), history is saved unless the row is the current user, and the person detail
        // opens.
        contactInfoHolder.setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                if (mFromMessage) {
                    map.put(mContext.getString(R.string.search_colleague_text), mContext.getString(R.string.search_file_from_msg_text));
                    TrackUtils.reportEvent("search_result_open", map);
                } else if (mFromColleague) {
                    map.put(mContext.getString(R.string.search_colleague_text), mContext.getString(R.string.search_file_from_col_text));
                    TrackUtils.reportEvent("search_result_open", map);
                }

                // The comparison by userId with Me.get() keeps the user's own row out of search
                // history.
                if (saveHistory && searchInfo.person != null && !Me.get().userId.equals(searchInfo.person.userId)) {
                    SearchHistoryRepo.getInstance().saveSearch(Me.get().open_eid, Me.get().userId, keyWord, searchInfo)
                            .subscribeOn(Schedulers.io())
                            .subscribe();
                }

                SearchNavigator.openPersonDetail(mContext, searchInfo.person);
                TrackUtils.reportSourceTypeEvent("search_colleague_success_click", mFromMessage, mFromColleague, position);
            }
        });
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);
    }

    // 组织协作列表
    private void bindCooperation(final SearchInfo searchInfo, final int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, final String keyWord, boolean showMore, final boolean mFromMessage, final boolean mFromColleague, boolean showHeader, final boolean saveHistory, final SearchConfig mConfig) {
        // A person from a cooperating organisation; what a click does depends on mConfig, through
        // openSearchItem.
        final PersonDetail person = searchInfo.person;

        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(person.name, keyWord, mContext.getResources().getColor(R.color.mr3)));
        String photoUrl = getAvatarUrl(person);
        contactInfoHolder.loadAvatar(photoUrl, "");

        contactInfoHolder.setThirdTextVisibility(View.GONE);

        if (showSendMessage) {
            contactInfoHolder.setRightIconVisibility(View.VISIBLE);
            contactInfoHolder.setRightIconImage(R.drawable.selector_contact_send_msg_bg);
        } else {
            contactInfoHolder.setRightIconVisibility(View.GONE);
        }
        // bindEidLabel is tried only for cooperation users. If it is not tried, or returns false,
        // the label falls back to showing only for external persons.
        if (!(person.isCooperationUser() && CooperationHelper.bindEidLabel(contactInfoHolder.getGroupClassIcon(), person.eid))) {
            // 如果是合作伙伴，则显示合作伙伴标签，如果是外部人员，则显示外部标签
            contactInfoHolder.setGroupClassVisible(person.isExtPerson());
        }

        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);

        String title = person.jobTitle;
        String department = person.department;
        // Both department and title give 'D/T'; neither gives m_search_not_set; exactly one gives
        // that value alone, because the empty one appends ''.
        StringBuilder titleBuilge = new StringBuilder();
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(title)) {
            titleBuilge.append(department);
            titleBuilge.append("/");
            titleBuilge.append(title);
        } else if (TextUtils.isEmpty(department) && TextUtils.isEmpty(title)) {
            titleBuilge.append(ResourceUtils.getStringById(R.string.m_search_not_set));
        } else {
            titleBuilge.append(TextUtils.isEmpty(department) ? "" : department);
            titleBuilge.append(TextUtils.isEmpty(title) ? "" : title);
        }
        contactInfoHolder.setSecondLineText(StringUtils3.highlight(titleBuilge.toString(), keyWord, mContext.getResources().getColor(R.color.mr3)));

        //处理复选框逻辑
        if (showCheckbox) {
            contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            if ((null != disabledIds) && (disabledIds.size() > 0) && disabledIds.contains(person.id)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else if (null != selectedPersons && selectedPersons.contains(person)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // History is saved whenever saveHistory is set, with no self-check here. The click then
        // goes through openSearchItem and is reported under the same event name as external
        // friends.
        contactInfoHolder.setRightIconClickListener(v -> {
            if (saveHistory) {
                SearchHistoryRepo.getInstance().saveSearch(Me.get().open_eid, Me.get().userId, keyWord, searchInfo)
                        .subscribeOn(Schedulers.io())
                        .subscribe();
            }

            openSearchItem(mConfig, searchInfo);
            TrackUtils.reportSourceTypeEvent("search_exfriends_click_chat", mFromMessage, mFromColleague, position);
        });


        //头部tips
        if (position == 0) {
            // Header titled search_cooperation_text; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.search_cooperation_text, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_cooperation_text, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_cooperation_text, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_cooperation_text, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);
    }

    /**
     * Chooses what tapping a cooperation row does, testing modes in a fixed order: choose mode,
     * forwarding, returning a group in an intent, and otherwise opening the staff detail through
     * startGroupSend.
     */
    private void openSearchItem(SearchConfig config, SearchInfo searchInfo) {
        // Choose mode always returns here, even when the context is not a SearchHostActivity and
        // so receives no result.
        if (config.isChooseMode()) {
            if (searchInfo != null && mContext instanceof SearchHostActivity) {
                ((SearchHostActivity) mContext).onPersonResult(searchInfo.person, false);
            }
            return;
        }
        // Forwarding needs an Activity context; without one, the checks below run.
        if (config.isSearchToForwarding() && mContext instanceof Activity) {
            // 点击该项，转发给该人员
            SearchManager.getInstance().returnSearchResult((Activity) mContext, searchInfo);
            return;
        }
        if (config.isSearchToSendOutIntentData()) {
            Group g = searchInfo.group;
            Intent intent = new Intent();

            // A person-only result is wrapped in a Group marked isFake that carries the person's
            // id, name and photo, so the receiver gets a Group under group_selected_choosed.
            if (searchInfo.group == null && searchInfo.person != null) {
                g = new Group();
                g.groupId = searchInfo.person.id;
                g.groupName = searchInfo.person.name;
                g.headerUrl = searchInfo.person.photoUrl;
                g.isFake = true;
            }
            intent.putExtra("group_selected_choosed", g);

            // The result is set to RESULT_OK. A SearchHostActivity is told through onRequestResult
            // and onIntentResult and stays open; any other activity finishes. A context that is
            // not an Activity falls through to the staff-detail path.
            if (mContext instanceof Activity) {
                Activity host = (Activity) mContext;
                host.setResult(Activity.RESULT_OK, intent);
                if (host instanceof SearchHostActivity) {
                    SearchHostActivity shost = (SearchHostActivity) host;
                    shost.onRequestResult(Activity.RESULT_OK, intent);
                    shost.onIntentResult(intent);
                } else {
                    host.finish();
                }
                return;
            }
        }
        // Example: oid o1 and spaceId s1 give
        // 'userOid=o1&spaceId=s1&resource=app&target=StaffDetail'. A null field is concatenated as
        // the text null.
        String mJson = "userOid=" + searchInfo.person.oid + "&spaceId=" + searchInfo.person.spaceId + "&resource=app&target=StaffDetail";
        SearchManager.getInstance().startGroupSend(mContext, "10959", "", mJson);
    }

    /**
     * Used by external friend clicks. It opens a chat, not a detail page, with the person
     * re-queried by id.
     */
    private void openPersonDetail(final PersonDetail person) {

        // queryPerson returns a PersonDetail through the callback. A null result falls back to the
        // person bound to this row.
        SearchManager.getInstance().queryPerson(mContext, person.id, new SearchOperations.PersonCallback() {
            @Override
            public void onPersonSelected(PersonDetail pd) {
                if (pd != null) {
                    SearchNavigator.openPersonChat(mContext, pd);
                } else {
                    SearchNavigator.openPersonChat(mContext, person);
                }
            }
        });

    }

    /**
     * A group chat row; personIds lists the ids of matched members and is used to highlight them
     * when the keyword is ASCII.
     */
    private void bindGroup(final SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, List<String> personIds, boolean showMore, boolean showHeader) {
        Group group = searchInfo.group;

        contactInfoHolder.setThirdTextVisibility(View.GONE);
        // The name is highlighted only when it contains the keyword ignoring case, and shown plain
        // otherwise, for example when the group matched through a member.
        if (StringUtils3.containsIgnoreCase(group.groupName, keyWord)) {
            // 包含
            contactInfoHolder.setFirstLineText(StringUtils3.highlight(group.groupName, keyWord, mContext.getResources().getColor(R.color.mr3)));
        } else {
            contactInfoHolder.setFirstLineText(group.groupName);
        }
        contactInfoHolder.setSecondLineVisibility(View.VISIBLE);

        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);
        // The branch in the loop tests keyWord and never the member, so containKeyWordAll ends up
        // false for a keyword whose length equals its byte count and true otherwise; an empty
        // participant list never reaches it.
        boolean containKeyWordAll = true;
        if (group.paticipant != null && !group.paticipant.isEmpty()) {
            StringBuffer sb = new StringBuffer(mContext.getString(R.string.m_search_member_include));
            containKeyWordAll = true;
            for (PersonDetail person : group.paticipant) {
                // Equal length and byte count means each character encodes to one byte under
                // UTF-8, Android's default: 'abc' is 3 chars and 3 bytes, while one CJK character
                // is 1 char and 3 bytes. Such keywords list members whose id is in personIds, each
                // name wrapped whole in highlight HTML; other keywords list members whose name
                // contains the keyword.
                if (keyWord.length() == keyWord.getBytes().length) {
                    // 全部英文
                    if (personIds != null) {
                        for (String personId : personIds) {
                            if (person != null && personId != null && personId.equals(person.id)) {
                                sb.append(StringUtils3.highlightHtml(person.name, person.name, mContext.getResources().getColor(R.color.mr3)));
                                sb.append(",");
                            }
                        }
                    }
                    containKeyWordAll = false;
                } else {
                    if (null != person && person.name != null && person.name.contains(keyWord)) {
                        sb.append(person.name);
                        sb.append(",");
                    }
                    containKeyWordAll = true;
                }
            }
            // True only if at least one name was appended after the prefix. The trailing comma is
            // then cut, so prefix P with X and Y gives 'PX,Y'. HTML entries are rendered with
            // Html.fromHtml; plain entries get keyword highlighting.
            if (sb.length() > mContext.getString(R.string.m_search_member_include).length()) {
                if (containKeyWordAll) {
                    contactInfoHolder.setSecondLineText(StringUtils3.highlight(sb.substring(0, sb.length() - 1), keyWord, mContext.getResources().getColor(R.color.mr3)));
                } else {
                    contactInfoHolder.setSecondLineText(Html.fromHtml(sb.substring(0, sb.length() - 1)));
                }

            } else {
                // No member matched: the group avatar is set and the second line is hidden.
                contactInfoHolder.setGroupAvatar(group);
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        } else {
            // Without participant details, personName (if any) follows the same prefix and is
            // highlighted; setSecondLineText is skipped when highlight returns null.
            if (!TextUtils.isEmpty(group.personName)) {
                StringBuffer sb = new StringBuffer(mContext.getString(R.string.m_search_member_include));
                sb.append(group.personName);
                SpannableString spanned = StringUtils3.highlight(sb.toString(), keyWord, mContext.getResources().getColor(R.color.mr3));
                if (spanned != null) {
                    contactInfoHolder.setSecondLineText(spanned);
                }
            } else {
                contactInfoHolder.setSecondLineVisibility(View.GONE);
            }
        }


        //处理复选框逻辑
        if (showCheckbox) {
            contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            // groupAsPerson builds a new PersonDetail on each bind, so contains() can only match
            // it through PersonDetail.equals against the selected entries.
            PersonDetail temp = groupAsPerson(group);
            if (null != selectedPersons && selectedPersons.contains(temp)) {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // Copies groupClass from group.param when present, writing into the Group model before
        // setGroupClass reads it.
        group.groupClass = group.param != null ? group.param.groupClass : group.groupClass;
        contactInfoHolder.setGroupClass(group);
        contactInfoHolder.setGroupAvatar(group);

        // When the group resolves to a single person, that person's badge and circle avatar are
        // shown. An empty name on the returned object is filled in with the group name, changing
        // that object itself.
        final PersonDetail person = SearchManager.getInstance().getSinglePerson(searchInfo.group);
        if (person != null) {
                if (TextUtils.isEmpty(person.name)) {
                    person.name = group.groupName;
                }

                // The badge size is the m_search_dimen_36 dimension cast to int.
                contactInfoHolder.bindPersonWithBadge(contactInfoHolder.badge, person, (int) (mContext.getResources().getDimension(R.dimen.m_search_dimen_36)));
                contactInfoHolder.loadCircleAvatar(person.name);
        } else {
            contactInfoHolder.hideBadge(contactInfoHolder.badge);
        }

        // Groups whose id ends with _ext get an org flag by groupType: 1 gives cooperation_group;
        // 2 gives ext_business with its own text colour and background. Other types keep the empty
        // flag set in bindSearchResult.
        if (!TextUtils.isEmpty(group.groupId) && group.groupId.endsWith("_ext")) {
            if (group.groupType == 1) {
                //外部群共享显示标签:合作群组
                contactInfoHolder.setOrgFlag(mContext.getString(R.string.cooperation_group));
            } else if (group.groupType == 2) {
                contactInfoHolder.setOrgFlag(mContext.getString(R.string.ext_business));
                contactInfoHolder.getOrgFlagText().setTextColor(mContext.getResources().getColor(R.color.tt_ff9933));
                contactInfoHolder.getOrgFlagText().setBackground(mContext.getDrawable(R.drawable.bg_business_organ_flag));
            }
        }

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_chat; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.search_common_tips_chat, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_chat, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_chat, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_chat, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * A robot row from getRobotSearchBean: highlighted robot name and image only.
     */
    private void bindRobot(final SearchInfo searchInfo, int position, SearchInfo prevSearchInfo, SearchInfo nextSearchInfo, String keyWord, boolean showMore, boolean showHeader) {
        RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();

        //设置item主要内容
        contactInfoHolder.setFirstLineText(StringUtils3.highlight(robotSearchBean.robotName, keyWord, mContext.getResources().getColor(R.color.mr3)));

        contactInfoHolder.setAvatarUrl(robotSearchBean.robotImg);
        contactInfoHolder.setSecondLineVisibility(View.GONE);
        contactInfoHolder.setThirdTextVisibility(View.GONE);
        contactInfoHolder.setGroupClassVisible(false);
        commonListItem.getContactInfoHolder().setRightMoreVisibility(View.INVISIBLE);

        //头部tips
        if (position == 0) {
            // Header titled search_common_tips_robot; the footer below follows the bindTtDest
            // rules.
            showHeader(false, R.string.search_common_tips_robot, showHeader, searchInfo);
        } else if (null == prevSearchInfo) {
            showHeader(false, R.string.search_common_tips_robot, showHeader, searchInfo);
        } else if (prevSearchInfo.searchType != searchInfo.searchType) {
            showHeader(false, R.string.search_common_tips_robot, showHeader, searchInfo);
        } else {
            showHeader(true, R.string.search_common_tips_robot, showHeader, searchInfo);
        }

        //底部
        if (!showMore && !showHeader) {
            if (null == nextSearchInfo) {
                bindFooter(searchInfo, false);
            } else if (nextSearchInfo.searchType != searchInfo.searchType) {
                bindFooter(searchInfo, false);
            } else {
                bindFooter(searchInfo, true);
            }
        } else {
            bindFooter(searchInfo, true);
            refreshDivider(searchInfo, nextSearchInfo);
        }
    }

    /**
     * Wraps a group as a PersonDetail marked isFake, copying id, name and header URL, so group
     * rows can be compared with selectedPersons.
     */
    private PersonDetail groupAsPerson(Group group) {
        PersonDetail person = new PersonDetail();
        person.id = group.groupId;
        person.name = group.groupName;
        person.photoUrl = group.headerUrl;
        person.isFake = true;
        return person;
    }

    /**
     * Changes the divider only at the end of a run: hidden for the last row of the list, shown
     * before a row of another type, and left as it is when the next row has the same type.
     */
    private void refreshDivider(SearchInfo searchInfo, SearchInfo nextSearchInfo) {
        if (null == nextSearchInfo) {
            setDividerVisible(false);
        } else if (nextSearchInfo.searchType != searchInfo.searchType) {
            setDividerVisible(true);
        }
    }

    /**
     * The four-argument form forwards with true as the last argument.
     */
    private void showHeader(boolean b, String name, boolean showHeader, final SearchInfo searchInfo) {
        showHeader(b, name, showHeader, searchInfo, true);
    }

    /**
     * b=false shows the section header titled name; b=true hides it. An existing header at child 0
     * (id common_item_header) is reconfigured; otherwise fag_common_item_header is inflated and
     * inserted at index 0, so later binds of this row reuse it.
     */
    private void showHeader(boolean b, String name, boolean showHeader, final SearchInfo searchInfo, boolean showHeader2) {
        if (!b) {
            View itemHeaderView = itemContainer.getChildAt(0);
            // Checked by id, because child 0 is some other view until a header has been inserted.
            if (itemHeaderView.getId() == R.id.common_item_header) {
                ((CommonListItem) itemHeaderView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(name);
                ((CommonListItem) itemHeaderView.findViewById(R.id.title_item)).getSmallTitleHolder().setSubTitleVisible(false);
                ((CommonListItem) itemHeaderView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitleVisible(true);
                // The header's more link is visible only when the caller's showHeader and
                // searchInfo.showMore are both true, and tapping it calls openMore for this row's
                // type.
                itemHeaderView.setVisibility(View.VISIBLE);
                // The divider inside the header follows the showDivider field set in
                // bindSearchResult.
                if (showDivider) {
                    itemHeaderView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    itemHeaderView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                ((CommonListItem) itemHeaderView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(showHeader && searchInfo.showMore);
                ((CommonListItem) itemHeaderView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMore(searchInfo);
                    }
                });
            } else {
                //添加顶部显示view
                View headerView = LayoutInflater.from(mContext).inflate(R.layout.fag_common_item_header, null);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitle(name);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setSubTitleVisible(false);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setTitleVisible(true);
                if (showDivider) {
                    headerView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                } else {
                    headerView.findViewById(R.id.divider).setVisibility(View.GONE);
                }
                // Inserted at index 0 so the header sits above the row content, where later binds
                // look for it.
                itemContainer.addView(headerView, 0);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreVisible(showHeader && searchInfo.showMore);
                ((CommonListItem) headerView.findViewById(R.id.title_item)).getSmallTitleHolder().setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMore(searchInfo);
                    }
                });
            }
        } else {    //如果没有顶部显示，则查看顶部是否有显示的view，有的话则隐藏掉。
            // When child 0 is not a header, there is nothing to hide.
            View itemHeaderView = itemContainer.getChildAt(0);
            if (itemHeaderView.getId() == R.id.common_item_header) {
                itemHeaderView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Resolves the string resource, then uses the string form.
     */
    private void showHeader(boolean b, int stringId, boolean showHeader, final SearchInfo searchInfo) {
        showHeader(b, mContext.getResources().getString(stringId), showHeader, searchInfo);
    }

    /**
     * Here showDivider is the parameter, not the field. True shows the divider and hides the
     * footer; false hides the divider and shows the 'more' footer. The footer is the last child
     * with id common_item_footer_more, inflated and appended once if absent.
     */
    private void bindFooter(final SearchInfo searchInfo, boolean showDivider) {
        //底部如果有下分割线的话， 需要显示
        setDividerVisible(showDivider);
        if (!showDivider) {
            //和顶部一样使用复用试样例
            View footerView = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            // The click listener is set again on each bind, so it asks for more of the current
            // row's type.
            if (footerView.getId() == R.id.common_item_footer_more) {
                ((TextView) footerView.findViewById(R.id.common_item_footer_more_tips)).setText(R.string.search_common_tips_footer);
                footerView.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMore(searchInfo);
                    }
                });
            } else {
                View footerMoreView = LayoutInflater.from(mContext).inflate(R.layout.fag_common_item_footer_more, null);
                ((TextView) footerMoreView.findViewById(R.id.common_item_footer_more_tips)).setText(R.string.search_common_tips_footer);
                itemContainer.addView(footerMoreView);
                footerMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMore(searchInfo);
                    }
                });
            }
        } else {
            // When the last child is not a footer, there is nothing to hide.
            View footerView = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no divider view in the layout, nothing happens.
     */
    private void setDividerVisible(boolean show) {
        if (null == dividerLine) {
            return;
        }
        dividerLine.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks for the full list of one result type by posting a SearchTypeHolder with its searchType
     * on the default EventBus; subscribers decide what to open. A null searchInfo posts nothing.
     */
    private void openMore(SearchInfo searchInfo) {
        if (searchInfo == null) {
            return;
        }
        //点击更多
        SearchTypeHolder typeHolder = new SearchTypeHolder(searchInfo.searchType);
        EventBus.getDefault().post(typeHolder);
    }

    /**
     * Returns the plain photoUrl when hasOpened is non-negative with bit 2 set; otherwise it
     * returns the URL from ImageLoader.appendSpecParam with 180. A null person gives null.
     */
    private String getAvatarUrl(PersonDetail person) {

        if (person == null) {
            return null;
        }
        String photoUrl = person.photoUrl;
        // Examples: hasOpened 4 (binary 100) gives 1 after >>2 and &1, so og is false and photoUrl
        // is returned; 3 gives 0, so og is true; -1 is negative, so og is true.
        boolean og = person.hasOpened < 0 || ((person.hasOpened >> 2) & 1) != 1;
        String photoUrl2 = ImageLoader.appendSpecParam(photoUrl, 180);
        return og ? photoUrl2 : photoUrl;
    }

}
