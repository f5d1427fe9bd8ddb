/*
 * Collects the settings for a new group chat before it is created: its name, classification,
 * member list, two switches and an optional custom avatar, all handed back to the caller as a
 * result intent. Member details are loaded on the DB thread pool and shown in a grid that ends
 * with "+add" and "-del" action tiles. Unless an image has been picked, the same list feeds a
 * default avatar built from up to four member photos. Answers from sub-screens are copied both
 * into fields and into the view model, which outlives configuration changes and is read back in
 * restoreFromViewModel. Sequence counters drop async results that a newer load has superseded.
 */
package com.galvonex.im.group;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import jp.wasabeef.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatSettingGroupNameModifyActivity;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.group.look.CreateGroupViewMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;
import com.galvonex.im.group.model.CreateGroupSettingViewModel;
import com.galvonex.im.group.setting.ui.SimpleGridView;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.oppobiz.avatar.AvatarAuditManager;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder2;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.PhotoPickHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;


/**
 * Completing requires a non-empty name. With a custom avatar, an audit call must succeed before
 * the result is set.
 */
public class CreateGroupSettingActivity extends SwipeBackActivity {

    private TextView participantCountView;
    private TextView groupNameView;
    private CommonListItem groupClassItem;
    private SimpleGridView participantsGrid;
    private SwitchCompat onlyManagerAtAllSwitch;
    private SwitchCompat viewHistorySwitch;
    private ImageView groupAvatarView;
    /**
     * Overlay flashed by an alpha animation when the user tries to complete without a group name.
     */
    private View groupNameBlinkMask;

    /**
     * Starts from the "expectedGroupName" extra and is then replaced by the view model value or
     * the name edit result.
     */
    private String groupName;
    private GroupClassifyEntity groupClassify;
    /**
     * Ids of the chosen members. The current user is counted separately: the count label adds one
     * and the grid prepends Me.
     */
    private ArrayList<String> personIds;
    /**
     * Optional map read from the intent and only forwarded to the member view screen.
     */
    private HashMap<String, String> personEids;
    /**
     * Grid content in a fixed order: Me first, then up to maxUserCount members, then the "+add"
     * and "-del" entries. The adapter and loadAvatarTiles both read it.
     */
    private List<PersonDetail> persons;

    private PhotoPickHelper avatarPicker;
    //用户临时选择的图片文件
    private File avatarFile;
    /**
     * The composed avatar is drawn into the bitmap that is not currently shown; these two refs alternate.
     */
    private Bitmap previousAvatarBitmap;
    /**
     * Both buffers start null, so the first two compositions each allocate a new bitmap; from the
     * third on, the two bitmaps are drawn over in turn.
     */
    private Bitmap currentAvatarBitmap;
    //群成员的默认头像
    private Bitmap defaultAvatarBitmap;
    /**
     * Replaced in onCreate by a pixel dimension. Each avatar tile is half of it, e.g. 96 gives
     * 48-pixel tiles.
     */
    private int avatarSize = 96;// group avatar default dimen
    /**
     * Bumped on every refreshParticipants call; a background load applies its list only if no
     * newer load began meanwhile.
     */
    private int participantsLoadSeq;
    /**
     * Bumped on every updateAvatar call; tile bitmaps arriving from an earlier round are
     * discarded.
     */
    private int avatarLoadSeq;

    /**
     * Request codes matched in onActivityResult to tell the four sub-screens apart.
     */
    private static final int REQ_CODE_NAME_MODIFY = 1;
    private static final int REQ_CODE_CLASS_SELECT = 2;
    private static final int REQ_CODE_PERSON_SELECT = 3;
    private static final int REQ_CODE_PERSON_REMOVE = 4;

    /**
     * Builds the launch intent whose extras onCreate reads, and records an analytics event each
     * time it is called.
     */
    public static Intent createIntent(Context context, ArrayList<String> personIds, String groupName) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", groupName);
        AnalyticsTracker.trackSimple("chat", "click setting");
        return intent;
    }

    /**
     * Same as createIntent, plus the id-to-eid map. It must be a HashMap because onCreate casts
     * the serializable extra to that type.
     */
    public static Intent createIntentWithEids(Context context, ArrayList<String> personIds, String groupName, HashMap<String, String> personEids) {
        Intent intent = new Intent(context, CreateGroupSettingActivity.class);
        intent.putStringArrayListExtra("personIds", personIds);
        intent.putExtra("expectedGroupName", groupName);
        intent.putExtra("personEids", personEids);
        AnalyticsTracker.trackSimple("chat", "click setting");
        return intent;
    }

    private CreateGroupSettingViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // The view model survives recreation, so restoreFromViewModel can put back any edits made
        // before a configuration change.
        viewModel = ViewModelProviders.of(this).get(CreateGroupSettingViewModel.class);
        final StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(0);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);
        initActionBar(this);
        ((TextView)findViewById(R.id.tv_group_members)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        participantCountView = findViewById(R.id.group_participant_count);
        groupNameView = findViewById(R.id.tv_group_name);
        groupName = getIntent().getStringExtra("expectedGroupName");

        groupClassItem = findViewById(R.id.line_group_class);
        participantsGrid = findViewById(R.id.simple_grid_participants);
        onlyManagerAtAllSwitch = findViewById(R.id.switch_only_manager_at);
        viewHistorySwitch = findViewById(R.id.switch_new_view_history);
        groupNameBlinkMask = findViewById(R.id.group_name_blink_mask);
        groupAvatarView = findViewById(R.id.iv_group_avatar);

        // 10 columns when unfolded, 7 otherwise. refreshParticipants derives its display limit
        // from the same test, so the two must change together.
        participantsGrid.setNumColumns(FoldUIConfigUtils.isUnFoldStatus(this) ? 10 :7);
        findViewById(R.id.group_participant_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = CreateGroupViewMemberActivity.createIntent(v.getContext(), personIds, personEids);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_group_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickGroupAvatar(v);
            }
        });
        personIds = getIntent().getStringArrayListExtra("personIds");
        personEids=(HashMap<String, String>) getIntent().getSerializableExtra("personEids");
        // A missing extra becomes an empty list so the size and loop calls below never see null.
        if (personIds == null) personIds = new ArrayList<>();
        // Placeholder tile used while member photos for the composed avatar are still loading.
        defaultAvatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.common_img_people);

        // Set before any composition runs, since composeAvatar sizes its buffer and quadrants from
        // it.
        avatarSize = getResources().getDimensionPixelSize(R.dimen.group_setting_group_avatar_dimen);
        avatarPicker = new PhotoPickHelper(this);

        // Shows the intent values first; restoreFromViewModel may then overwrite them and start a
        // second member load, and the sequence counter makes that later load win.
        refreshParticipants();
        refreshGroupName();
        refreshGroupClass();

        restoreFromViewModel();
    }

    private void refreshParticipants() {
        // Adds one for the current user, e.g. 5 ids show "6".
        participantCountView.setText(String.valueOf(personIds.size() + 1));
        // The background task works on a copy, so later clearing or removal on personIds cannot
        // change the list it reads.
        final ArrayList<String> idsSnapshot = new ArrayList<>(personIds);
        final int loadSeq = ++participantsLoadSeq;
        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> personIds = idsSnapshot;
                // The cache may return fewer details than ids when some people are not stored
                // locally.
                List<PersonDetail> remoteList = PersonCache.getInstance().getDetails(personIds);
                if (remoteList == null) {
                    remoteList = new ArrayList<>();
                }
                // 本地数据库中可能缺少部分人员信息，用 ContactManager 中暂存的人员补全
                if (remoteList.size() < personIds.size()) {
                    // Takes every non-null person from ContactManager's shared object whose id
                    // does not end in "_ext" and is not already in remoteList (by equals), saves
                    // them to the cache and appends them. The object is cast as a
                    // List<PersonDetail>.
                    List<PersonDetail> complementaryList = new ArrayList<>();
                    Object objectRemote = ContactManager.getInstance().getObject();
                    if (objectRemote != null) {
                        List<PersonDetail> allPersons = (List<PersonDetail>) objectRemote;
                        for (PersonDetail person : allPersons) {
                            if (person != null && person.id != null) {
                                if (!person.id.endsWith("_ext") && !remoteList.contains(person)) {
                                    complementaryList.add(person);
                                }
                            }
                        }
                    }
                    if (complementaryList.size() > 0) {
                        PersonCache.getInstance().saveAll(complementaryList, false);
                        remoteList.addAll(complementaryList);
                    }
                }

                final List<PersonDetail> persons = new ArrayList<>();
                PersonDetail me = Me.get().getMe();
                persons.add(me);
                // Sized so that Me, the members and the two action tiles fill exactly two rows: 7
                // columns give 7*2-3 = 11 members, and 1 + 11 + 2 = 14 cells; 10 columns give 17
                // members and 20 cells.
                int maxUserCount = (FoldUIConfigUtils.isUnFoldStatus(CreateGroupSettingActivity.this) ? 10 :7) * 2 - 3;
                int showCount = Math.min(maxUserCount, remoteList.size());
                // addAll copies the subList view, so persons does not depend on remoteList
                // afterwards.
                persons.addAll(remoteList.subList(0, showCount));
                // Pseudo entries recognised by their ids in the adapter. They are always the last
                // two, which loadAvatarTiles relies on when it subtracts 2.
                PersonDetail groupAdd = new PersonDetail();
                groupAdd.id = "+add";
                PersonDetail groupDel = new PersonDetail();
                groupDel.id = "-del";
                persons.add(groupAdd);
                persons.add(groupDel);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips a result from a superseded load so an older member list cannot
                        // overwrite a newer one.
                        if (loadSeq != participantsLoadSeq) {
                            return;
                        }
                        CreateGroupSettingActivity.this.persons = persons;
                        participantsGrid.setAdapter(new ParticipantGridAdapter());
                        // Runs after persons is assigned because the default avatar tiles are
                        // taken from it.
                        updateAvatar();
                    }
                });
            }
        });
    }

    private void refreshGroupName() {
        // A null or empty name shows the "unset" placeholder.
        groupNameView.setText(TextUtils.isEmpty(groupName) ? getString(R.string.group_name_unset) : groupName);
    }

    private void refreshGroupClass() {
        Logger2.debug("im-createGroup", "updateGroupClass " +(groupClassify == null? "null":groupClassify.name));
        CommonListItemHolder2 holder2 = groupClassItem.getSingleHolder();
        // Reuses the same "unset" string when no classification has been chosen.
        holder2.setRightText(groupClassify == null ? getString(R.string.group_name_unset) : groupClassify.name);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.group_create_setting);
        // The title bar's right button is hidden; creation goes through onClickCompleteCreate
        // instead.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * Only view model values that are set override the current ones; an empty saved name keeps the
     * intent's name.
     */
    private void restoreFromViewModel() {
        Logger2.debug("im-createGroup", viewModel.groupName);
        if(!TextUtils.isEmpty(viewModel.groupName)){
            groupName = viewModel.groupName;
            refreshGroupName();
        }

        if(viewModel.groupClassify != null){
            groupClassify = viewModel.groupClassify;
            refreshGroupClass();
        }

        if(viewModel.memberIds != null){
            // After this, and after the later assignments in onActivityResult, personIds and
            // viewModel.memberIds are the same list object, so changes to one appear in the other.
            personIds = viewModel.memberIds;
            refreshParticipants();
        }
        // Uses the same handler as the pick dialog, so a file delivered here also becomes
        // avatarFile and replaces the composed avatar.
        avatarPicker.setCallback(new PhotoPickHelper.OnImageReadyListener() {
            @Override
            public void onImageReady(File file) {
                avatarFile = file;
                updateAvatar();
            }
        });

        avatarPicker.syncFromViewModel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every OK result goes to the picker first, whatever its request code, before this screen
        // checks its own codes.
        if(resultCode == Activity.RESULT_OK){
            //图像选择
            avatarPicker.onActivityResult( requestCode, data);
        }
        Logger2.debug("im-createGroup", "req code = " + requestCode + ", res code = " + resultCode);
        if (requestCode == REQ_CODE_NAME_MODIFY && resultCode == Activity.RESULT_OK && data != null) {
            // The edit screen returns the name under "groupname", the same key used to send it.
            groupName = data.getStringExtra("groupname");
            viewModel.groupName = groupName;
            Logger2.debug("im-createGroup", viewModel.groupName);
            refreshGroupName();
        } else if (requestCode == REQ_CODE_CLASS_SELECT && resultCode == Activity.RESULT_OK && data != null) {
            groupClassify = (GroupClassifyEntity) data.getSerializableExtra("classify");
            viewModel.groupClassify = groupClassify;
            refreshGroupClass();
        } else if (requestCode == REQ_CODE_PERSON_SELECT && resultCode == Activity.RESULT_OK) {
            // The selection comes back through ContactManager's shared object, not the intent, and
            // is cleared once read. A null selection leaves personIds empty. Entries with a null
            // or empty id are skipped.
            List<PersonDetail> selectedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().clear();
            personIds.clear();
            if (selectedPersons != null) {
                for (PersonDetail per : selectedPersons) {
                    if (per != null && !TextUtils.isEmpty(per.id)) {
                        personIds.add(per.id);
                    }
                }
            }
            viewModel.memberIds = personIds;
            refreshParticipants();
        } else if (requestCode == REQ_CODE_PERSON_REMOVE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> toBeRemoved = data.getStringArrayListExtra("personIds");
            if (toBeRemoved != null) {
                // At least two ids must remain, three people with the current user. For example,
                // with 4 ids and 3 to remove, 4 - 3 = 1 < 2, so a toast is shown and nothing is
                // removed.
                if (personIds.size() - toBeRemoved.size() < 2) {
                    Toast.makeText(this, R.string.group_chat_cannot_less_3, Toast.LENGTH_SHORT).show();
                } else {
                    for(String pId: toBeRemoved){
                        // remove(Object) drops the first matching id; an id that is not present is
                        // ignored.
                        personIds.remove(pId);
                    }
                    viewModel.memberIds = personIds;
                    refreshParticipants();
                }
            }
        }
    }

    public void onClickGroupName(View v) {
        Intent intent = new Intent(this, ChatSettingGroupNameModifyActivity.class);
        // The current name is sent so the edit screen can show it; the reply arrives under
        // REQ_CODE_NAME_MODIFY.
        intent.putExtra("groupname", groupName);
        startActivityForResult(intent, REQ_CODE_NAME_MODIFY);
    }

    public void onClickGroupAvatar(View v) {
        // With a custom image set, the dialog offers an extra "restore default" action that clears
        // the file and rebuilds the member-tile avatar. Otherwise the extra option is reset to
        // null so an earlier one does not linger.
        if (avatarFile != null) {
            avatarPicker.setExtraOption(getString(R.string.restore_default_group_avatar), new Runnable() {
                @Override
                public void run() {
                    avatarFile = null;
                    updateAvatar();
                }
            });
        } else {
            avatarPicker.setExtraOption(null, null);
        }
        avatarPicker.showPickDialog(new PhotoPickHelper.OnImageReadyListener() {
            @Override
            public void onImageReady(File file) {
                avatarFile = file;
                updateAvatar();
            }
        });
    }

    public void onClickGroupClass(View view) {
        // The reply arrives under REQ_CODE_CLASS_SELECT with the chosen entity in the "classify"
        // extra.
        GroupClassifyActivity.startWithClassifySelect(this, groupClassify, null, true, REQ_CODE_CLASS_SELECT);
    }

    public void onClickLineOnlyAtAll(View v) {
        // Clicking the row toggles the switch; its state is read only when the group is completed.
        onlyManagerAtAllSwitch.toggle();
    }

    /**
     * Same pattern as the row above; the switch becomes the "allowNewMemberViewHistory" result
     * flag.
     */
    public void onClickLineViewHistory(View v) {
        viewHistorySwitch.toggle();
    }

    private void openPersonSelector() {
        Bundle bundle = new Bundle();
        PersonContactUIInfo info = new PersonContactUIInfo();
        info.setShowOrganizationView(true);
        info.setShowGroupView(true);
        // Me is hidden and the current ids are passed as the white list. The result is read from
        // ContactManager under REQ_CODE_PERSON_SELECT.
        info.setShowMe(false);
        info.setBottomBtnText(getString(R.string.personcontactselect_btnText_confirm));
        info.setShowExtraFriendView(true);
        info.setWhitePersonIds(personIds);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", info);
        Intent intent = new Intent(this, PersonContactsSelectActivity.class);
        intent.putExtra("intent_extra_extfriend",true);
        intent.putExtra("is_show_ext_recent_list",true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CODE_PERSON_SELECT);
    }

    public void onClickCompleteCreate(View v) {
        if (TextUtils.isEmpty(groupName)) {
            // Without a name, the user is told to set one and no result is returned. After the
            // dialog button, the mask flashes 0 to 1 to 0 following a 350 ms delay; 500 ms per
            // cycle with repeat count 2 gives three flashes, 1.5 s in all.
            DialogUtils.createSimpleDialog(this, null,
                    getString(R.string.please_set_group_name),
                    getString(R.string.i_know_im),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View btn) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator alpha = ObjectAnimator.ofFloat(groupNameBlinkMask, "alpha", 0f, 1f, 0f);
                                    alpha.setRepeatCount(2);
                                    alpha.setDuration(500);
                                    alpha.start();
                                }
                            }, 350);
                        }
                    });
            return;
        }
        // Without a custom image the result is returned at once. The classification id is included
        // only when one was chosen.
        if(avatarFile == null){
            Intent data = new Intent();
            data.putStringArrayListExtra("personIds", personIds);
            data.putExtra("groupName", groupName);
            if(groupClassify != null){
                data.putExtra("groupClassifyId", groupClassify.id);
            }
            data.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
            data.putExtra("allowNewMemberViewHistory", viewHistorySwitch.isChecked());
            setResult(Activity.RESULT_OK, data);
            finish();
        }else {
            // Builds a width-300 URL from the local file path and shows a loading dialog until the
            // audit answers.
            String url = ImageFileUtils.getImageUrlWithWidth(avatarFile.getAbsolutePath(), 300);
            LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(this, null, true, true);
            // oppo渠道，头像审核方法
            AvatarAuditManager.getInstance().auditAvatar(url, "gavatar", new AvatarAuditManager.AuditCallback() {
                @Override
                public void onSuccess(String url) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    try {
                        // Moves the picked file into the app's file dir under a random UUID name.
                        // The boolean returned by renameTo is not checked, and an exception is
                        // only printed, so the result is still sent.
                        File avatarFileInAppDir = new File(PathUtils.getFileDir(), UUID.randomUUID().toString());
                        avatarFile.renameTo(avatarFileInAppDir);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent data = new Intent();
                    data.putStringArrayListExtra("personIds", personIds);
                    data.putExtra("groupName", groupName);
                    if(groupClassify != null){
                        data.putExtra("groupClassifyId", groupClassify.id);
                    }
                    // The URL passed back by the audit callback, not the locally built one, is
                    // returned as "customHeaderId".
                    data.putExtra("customHeaderId", url);
                    data.putExtra("onlyManagerAtAll", onlyManagerAtAllSwitch.isChecked());
                    data.putExtra("allowNewMemberViewHistory", viewHistorySwitch.isChecked());
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }

                @Override
                public void onFail(String errorMsg) {
                    // On failure the screen stays open with the message shown, so the user can
                    // pick another image or try again.
                    LoadingDialogHelper.getInstance().dismissLoading();
                    Toast.makeText(CreateGroupSettingActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    private void updateAvatar() {
        // Incremented before either branch, so tile loads still pending from an earlier round stop
        // updating the view.
        avatarLoadSeq++;
        if(avatarFile == null){
            loadAvatarTiles();
        }else{
            // A picked file is center-cropped and then cut to a circle, replacing any composed
            // bitmap.
            Glide.with(this)
                    .load(avatarFile)
                    .transform(new CenterCrop(), new CropCircleTransformation())
                    .into(groupAvatarView);
        }
    }

    private void loadAvatarTiles() {
        final List<PersonDetail> faces = new ArrayList<>();
        // Tiles are used only when at least 3 real entries exist, meaning persons minus the 2
        // action entries, i.e. Me plus two members. Up to the first 4 are taken. E.g. Me plus 5
        // members plus 2 actions is 8 entries, min(4, 6) = 4 tiles: Me and the first three
        // members. With fewer entries the array is empty and only the white circle is drawn.
        if (persons != null && persons.size()  - 2>= 3) {
            for (int i = 0; i < Math.min(4, persons.size()  - 2); i++) {
                if (persons.get(i) != null) {
                    faces.add(persons.get(i));
                }
            }
        }
        final Bitmap[] avatarBitmaps = new Bitmap[faces.size()];
        final int loadSeq = avatarLoadSeq;
        // Every slot starts as the default image, so a complete avatar shows at once and each
        // finished load swaps in one tile.
        Arrays.fill(avatarBitmaps, defaultAvatarBitmap);
        showComposedAvatar(avatarBitmaps);
        for (int index = 0; index < faces.size(); index++) {
            final String photoUrl = ImageLoader.appendSpecParam(faces.get(index).getPhotoUrl(), 180);
            final int tileIndex = index;
            Glide.with(this)
                    .asBitmap()
                    .load(photoUrl)
                    .centerCrop()
                    .into(new CustomTarget<Bitmap>(avatarSize / 2, avatarSize / 2) {
                        @Override
                        public void onResourceReady(Bitmap biggie, Transition<? super Bitmap> transition) {
                            // Dropped if a custom image was chosen meanwhile or a newer round
                            // started, so a late tile cannot overwrite the current avatar.
                            if (avatarFile != null || loadSeq != avatarLoadSeq) {
                                return;
                            }
                            // Writes into the array shared by this round's requests, so the
                            // recomposed image keeps the tiles loaded earlier.
                            avatarBitmaps[tileIndex] = biggie;
                            showComposedAvatar(avatarBitmaps);
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }
    }

    private void showComposedAvatar(Bitmap[] bitmaps) {
        // Draws into the buffer that is not on screen, then makes it the current one. The previous
        // current buffer becomes the next draw target.
        Bitmap avatarBitmap = composeAvatar(bitmaps, previousAvatarBitmap);
        groupAvatarView.setImageBitmap(avatarBitmap);
        if (currentAvatarBitmap != null) {
            previousAvatarBitmap = currentAvatarBitmap;
        }
        currentAvatarBitmap = avatarBitmap;
    }

    private Bitmap composeAvatar(Bitmap[] bitmaps, Bitmap previousReusableBitmap) {
        final Bitmap render;
        // A reused buffer is clipped to the same circle and filled white before drawing, so the
        // earlier avatar inside the circle is fully painted over.
        if (previousReusableBitmap != null) {
            render = previousReusableBitmap;
        } else {
            render = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(render);
        Path circle = new Path();
        circle.addOval(0, 0, avatarSize, avatarSize, Path.Direction.CW);
        c.clipPath(circle);
        // White is the background for any quadrant without a tile, e.g. the fourth when only three
        // faces exist.
        c.drawColor(Color.WHITE);

        for (int i = 0; i < bitmaps.length; i++) {
            Rect sRect = null;
            // Index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right; any index from 4
            // up has no rect and is skipped. With avatarSize 96, tile 1 fills (48, 0, 96, 48).
            switch (i) {
                case 0:
                    sRect = new Rect(0, 0, avatarSize / 2, avatarSize / 2);
                    break;
                case 1:
                    sRect = new Rect(avatarSize / 2, 0, avatarSize, avatarSize / 2);
                    break;
                case 2:
                    sRect = new Rect(0, avatarSize / 2, avatarSize / 2, avatarSize);
                    break;
                case 3:
                    sRect = new Rect(avatarSize / 2, avatarSize / 2, avatarSize, avatarSize);
                    break;
            }
            if (sRect == null) continue;
            // A null source rect scales the whole tile bitmap into its quadrant.
            c.drawBitmap(bitmaps[i], null, sRect, null);
        }

        return render;
    }

    /**
     * Serves one cell per persons entry, inflating a new item view on each call.
     */
    private class ParticipantGridAdapter implements SimpleGridView.GridAdapter {
        @Override
        public int getCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public View getView(int position, ViewGroup parent) {
            View itemView = LayoutInflater.from(CreateGroupSettingActivity.this).inflate(R.layout.group_detail_participants_item, participantsGrid,false);
            ImageView photo = (ImageView) itemView.findViewById(R.id.image);
            final PersonDetail person = persons.get(position);
            if (person == null) {
                return itemView;
            }
            // Changes status on the shared PersonDetail object itself, not on a copy, for external
            // people whose status is 0.
            if (person.status == 0 && person.isExtPerson()) {
                person.status = 1;
            }
            // The action entries show icons; real people load their photo URL with the 180 spec.
            if ("+add".equals(person.id)) {
                photo.setImageResource(R.drawable.detail_icon_more);
            } else if ("-del".equals(person.id)) {
                photo.setImageResource(R.drawable.detail_icon_minus);
            } else {
                final String loadUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
                ImageLoader.loadAvatar(CreateGroupSettingActivity.this, loadUrl, photo);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "+add" opens the person selector and "-del" opens the removal screen with
                    // the current ids. Any other entry opens that person's profile.
                    switch (person.id) {
                        case "+add":
                            AnalyticsTracker.trackSimple("chat", "click add member");
                            openPersonSelector();
                            break;
                        case "-del":
                            Intent intent = RemoveGroupMemberActivity.createIntent(v.getContext(), personIds);
                            startActivityForResult(intent, REQ_CODE_PERSON_REMOVE);
                            break;
                        default:
                            AnalyticsTracker.trackSimple("chat", "click Profile photo");
                            ActivityIntentTools.gotoPersonInfo(CreateGroupSettingActivity.this, person, false);
                            break;
                    }
                }
            });
            return itemView;
        }

    }
}
