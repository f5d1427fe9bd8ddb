/*
 * Routes a list of chosen people to the right group-creation step and reports the outcome to its
 * caller through a "resultType" extra. It reads the ids from its launch intent and returns at once
 * when a group name is preset. Otherwise, on a database thread pool, it hashes the member ids,
 * then on the UI thread either opens an existing-group chooser (request 2), returns directly, or
 * opens CreateGroupSettingActivity (request 1). onActivityResult maps the child results onto
 * result types 2 and 4; direct returns use 3. The persons list is stored in the shared
 * ContactManager by the intent builder and cleared in finish.
 */
package com.galvonex.im.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.router.actions.UrlKeyHasher;
import com.galvonex.ui.activity.ChooseExistGroupActivity;
import com.galvonex.utils.StatusBarConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateGroupActivity extends BaseFragmentActivity {

    private String expectedGroupName;
    private ArrayList<String> personIds;
    private HashMap<String, String> personEids;

    /**
     * Delegates with a null group name, so onCreate runs the duplicate-group check instead of
     * returning immediately.
     */
    public static Intent createIntent(Activity activity, ArrayList<String> personIds, List<PersonDetail> persons) {
        return createIntentWithName(activity, personIds, null, persons);
    }

    /**
     * Keys the eid map by person id and skips people with an empty eid. For example, two persons
     * where only one has an eid give a one-entry map. A null persons list gives an empty map,
     * which is still put into the intent.
     */
    public static Intent createIntentWithName(Activity activity, ArrayList<String> personIds, String groupName, List<PersonDetail> persons) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", groupName);
        HashMap<String, String> personEids = new HashMap<>();
        if (persons != null) {
            for (PersonDetail person : persons) {
                if (!TextUtils.isEmpty(person.eid)) {
                    personEids.put(person.id, person.eid);
                }
            }
        }
        intent.putExtra("personEids", personEids);
        // The persons list is held in the ContactManager singleton until this activity's finish
        // clears it.
        ContactManager.getInstance().setObject(persons);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_transparent);
        StatusBarConfig statusBar = new StatusBarConfig();
        statusBar.setNavigationBarMode(1);
        statusBar.setStatusBarColor(0);
        statusBar.apply(this);

        expectedGroupName = getIntent().getStringExtra("expectedGroupName");
        personIds = getIntent().getStringArrayListExtra("personIds");
        personEids = (HashMap<String, String>) getIntent().getSerializableExtra("personEids");
        // Finishing without setResult leaves the caller with Android's default RESULT_CANCELED.
        if (personIds == null || personIds.size() == 0) {
            finish();
            return;
        }

        // On recreation the lookup is not run again; a chooser or settings screen started earlier
        // still delivers its result to onActivityResult.
        if (savedInstanceState != null) {
            // 重启活动，不做任何恢复
            return;
        }


        // A preset name skips the duplicate check and the settings screen, and returns type 3 with
        // the name, ids and eids.
        if (!TextUtils.isEmpty(expectedGroupName)) {
            Intent data = new Intent(getIntent());
            data.putExtra("resultType", 3);
            data.putExtra("groupName", expectedGroupName);
            data.putStringArrayListExtra("personIds", personIds);
            data.putExtra("personEids", personEids);
            setResult(RESULT_OK, data);

            finish();
            return;
        }

        // The duplicate-group lookup only runs for 20 or fewer ids. Larger selections go straight
        // to the settings screen in the else branch.
        if (personIds.size() <= 20) {
            ConcernExecutor.getDbThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> internalPersonIds = new ArrayList<>();
                    List<String> externalPersonIds = new ArrayList<>();
                    boolean hasExternal = false;
                    for (String id : personIds) {
                        if (TextUtils.isEmpty(id)) continue;
                        // An id ending in EXT_SUFFIX counts as external, and any such id switches
                        // the hash to the external form built below.
                        if (id.endsWith(AppConfig.EXT_SUFFIX)) {
                            externalPersonIds.add(id);
                            hasExternal = true;
                        } else {
                            internalPersonIds.add(id);
                        }
                    }

                    List<String> groupPersonIds;
                    // In a mixed group, internal ids are swapped for their cached wbUserId with
                    // the suffix added when missing. This puts every member into the same suffixed
                    // form before hashing. For example, an internal id whose wbUserId is "u1"
                    // contributes "u1" plus the suffix. Internal people with no cached detail or
                    // an empty wbUserId are left out of the hash.
                    if (hasExternal) {
                        groupPersonIds = new ArrayList<>();
                        List<PersonDetail> personDetailList = PersonCache.getInstance().getDetails(internalPersonIds);
                        if (personDetailList != null) {
                            for (PersonDetail personDetail : personDetailList) {
                                if (personDetail != null && !TextUtils.isEmpty(personDetail.wbUserId)) {
                                    String personUserId = personDetail.wbUserId.endsWith(AppConfig.EXT_SUFFIX) ? personDetail.wbUserId : personDetail.wbUserId + AppConfig.EXT_SUFFIX;
                                    groupPersonIds.add(personUserId);
                                }
                            }
                        }
                        groupPersonIds.addAll(externalPersonIds);

                        ActivityIntentTools.fetchPersonsByExtIds(externalPersonIds);
                    } else {
                        // With no external ids, the selected ids are hashed exactly as given.
                        groupPersonIds = personIds;
                    }

                    final String groupHash = UrlKeyHasher.md5OfSortedStrings(groupPersonIds);

                    // An empty hash counts as no match. Otherwise the hasExternal flag chooses
                    // which stored groups countGroupsByMemberHash compares against.
                    final boolean hasExistingGroup =
                            !TextUtils.isEmpty(groupHash)
                                    && XTMessageDataHelper.countGroupsByMemberHash(hasExternal, groupHash) > 0
                            ;

                    // This is a final copy so the UI-thread runnable can capture the flag.
                    final boolean isExtGroup = hasExternal;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (hasExistingGroup) {
                                Intent data = ChooseExistGroupActivity.createIntent(CreateGroupActivity.this, groupHash, isExtGroup);
                                startActivityForResult(data, 2);
                            } else {
                                // Fewer than 4 ids return type 3 without a settings screen. The
                                // copied launch intent already carries the personEids extra.
                                if (personIds.size() < 4) {
                                    Intent data = new Intent(getIntent());
                                    data.putExtra("resultType", 3);
                                    data.putExtra("groupName", expectedGroupName);
                                    data.putStringArrayListExtra("personIds", personIds);
                                    setResult(RESULT_OK, data);

                                    finish();
                                } else {
                                    Intent data = CreateGroupSettingActivity.createIntentWithEids(CreateGroupActivity.this, personIds, expectedGroupName, personEids);
                                    startActivityForResult(data, 1);
                                }
                            }
                        }
                    });
                }
            });
        } else {
            // Above 20 ids there is no duplicate check, but external ids are still passed to
            // fetchPersonsByExtIds before the settings screen opens.
            ConcernExecutor.getDbThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> externalIds = new ArrayList<>();
                    for (String id : personIds) {
                        if (TextUtils.isEmpty(id)) continue;
                        if (id.endsWith(AppConfig.EXT_SUFFIX)) {
                            externalIds.add(id);
                        }
                    }

                    ActivityIntentTools.fetchPersonsByExtIds(externalIds);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = CreateGroupSettingActivity.createIntentWithEids(CreateGroupActivity.this, personIds, expectedGroupName, personEids);
                            startActivityForResult(data, 1);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success, the launch extras are merged first and the settings screen's extras second.
        // Keys that appear in both take the settings values, and the result is tagged type 4.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent back = new Intent();
                back.putExtras(getIntent());
                if (data != null) {
                    back.putExtras(data);
                }
                back.putExtra("resultType", 4);
                setResult(RESULT_OK, back);

                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // An OK result with no data means the user chose to create a new group anyway. The
                // same under-4 rule as in onCreate then picks between returning directly and
                // opening the settings screen.
                if (data == null) { // 继续创建群
                    if (personIds.size() < 4) {
                        Intent ret = new Intent(getIntent());
                        ret.putExtra("resultType", 3);
                        ret.putExtra("groupName", expectedGroupName);
                        ret.putStringArrayListExtra("personIds", personIds);
                        ret.putExtra("personEids", personEids);
                        setResult(RESULT_OK, ret);

                        finish();
                    } else {
                        Intent i = CreateGroupSettingActivity.createIntentWithEids(this, personIds, expectedGroupName, personEids);
                        startActivityForResult(i, 1);
                    }
                } else {
                    // Non-null data means an existing group was picked. Its extras are merged over
                    // the launch extras and returned as type 2.
                    Intent back = new Intent();
                    back.putExtras(getIntent());
                    back.putExtras(data);
                    back.putExtra("resultType", 2);
                    setResult(RESULT_OK, back);

                    finish();
                }
            } else {
                // Any non-OK result from the chooser cancels the whole flow.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // Releases the persons list stored by createIntentWithName whenever this activity
        // finishes.
        ContactManager.getInstance().clear();
        super.finish();
    }
}
