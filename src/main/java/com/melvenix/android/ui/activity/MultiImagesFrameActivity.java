/*
 * Shows a full-screen, swipeable image viewer that is fed one of two intent inputs: a list of
 * Picture objects, or ImageInfo records whose URLs are built from a public id and server ids.
 * onCreate turns either input into PictureFile entries for the KDGalleryView, and initViews and
 * onPageSelected then set the "more" and "see original" buttons for each page from intent flags
 * and the current ImageInfo. Tapping an image or "more" opens a menu whose entries are (sort key,
 * label) pairs; when a cached copy of the image exists, a QR scan runs afterwards and may add a QR
 * entry to the open dialog. Menu actions forward, favorite, edit (download the original, open the
 * editor, then the forwarding picker), save, or open decoded QR text. An event-bus subscriber,
 * registered in onCreate and unregistered in onDestroy, reacts to withdrawn messages while the
 * viewer is open.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.attosoft.imagechoose.compat.BaseFragment;
import com.attosoft.imagechoose.compat.FileNameEncoder;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.integration.GlideCacheUtils;
import com.melvenix.android.model.MessageItemHolder;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.fetch.FavoriteHelper;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.widget.KDGalleryView;
import com.galvonex.mediapicker.widget.MPTouchImageView;
import com.galvonex.permission.PermissionListener;
import com.galvonex.qrcode.QrCode;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.task.ScanResultFactory;
import com.galvonex.search.file.SearchFilterDialog;
import com.galvonex.utils.CutoutScreenHelper;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.UploadFileUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

public class MultiImagesFrameActivity extends MelveNixFragmentActivity implements View.OnClickListener, KDGalleryView.OnItemChangeListener {

    private KDGalleryView galleryView;
    private boolean showButtons;
    private boolean showIndex;
    private boolean fromColleague = false;
    private boolean showColleagueButton;
    private boolean fromUserInfo = false;
    /**
     * Page index shown; read from the "click_positon" extra (-1 when absent), updated by
     * onPageSelected and shifted back by the withdraw receiver.
     */
    private int currentIndex = 0;
    private String publicId;
    private boolean showOriginalButton;

    private boolean showOriginal;

    /**
     * Gallery entries in the same order as imageInfos or pictures, so index i in each list refers
     * to the same image; the withdraw receiver removes from both at the same index to keep them
     * aligned.
     */
    private List<BMediaFile> mediaFiles = null;
    /**
     * Per-image metadata that drives the menu, the original button and favorites; stays null for
     * Picture launches unless initViews rebuilds it, and while it is null showItemMenu,
     * loadOriginalImage and the per-page rules in onPageSelected do nothing.
     */
    private ArrayList<ImageInfo> imageInfos;
    private boolean unusedFlag = false;
    private ArrayList<Picture> pictures;
    /**
     * Task id handed to cancelTask in onDestroy.
     */
    private int pendingRequestId;
    /**
     * Task id handed to cancelTask in onPause.
     */
    private int pausedIndex = -1;
    private boolean fromJsBridge = false;

    private SearchFilterDialog filterDialog;
    /**
     * Entries of the menu being shown, as (sort key, label string resource) pairs; rebuilt by
     * showItemMenu and again by refreshMenuWithScan when a QR code is found.
     */
    private List<Pair<Integer, Integer>> menuItems;
    /**
     * Label resource to (sort key, label) pair, filled in onCreate with fixed keys: forward 0,
     * favorite 1, edit 2, save 3, QR 4, so menus always sort in that order. The edit and save
     * pairs exist only when not readOnly, which matches the only places that look them up.
     */
    private Map<Integer, Pair<Integer, Integer>> menuLabelMap = new HashMap<>();
    /**
     * Turns an image URL into the file name looked up under the image cache directory in
     * showItemMenu.
     */
    private FileNameEncoder nameEncoder = new BaseFragment();
    private WithdrawMsgReceiver withdrawListener = new WithdrawMsgReceiver();
    /**
     * Text of the last QR code found by a scan; read when the QR menu entry is chosen.
     */
    private String qrCodeText;
    private boolean readOnly;
    private String groupId;
    /**
     * Edited image written by the editor, kept between launching the forwarding picker (request
     * 107) and its result, so a cancelled forward can reopen the editor on the same file; being
     * static it is shared by every instance of this activity.
     */
    private static File savedEditFile;


    /**
     * Opens the viewer on one image path with the buttons and the index hidden; an empty path does
     * nothing. The Picture always gets content type image/jpg. Because this goes through the
     * "pictures" extra with buttons off, imageInfos stays null and a tap opens no menu.
     */
    public static void startSingleImage(Activity context, String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        Picture picture = new Picture();
        picture.original_pic = picPath;
        picture.contentType = "image/jpg";
        ArrayList<Picture> list = new ArrayList<>(1);
        list.add(picture);
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", list);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        context.startActivity(intent);
    }

    /**
     * Same as startSingleImage, plus "extra_ori_btn"; when that is true, initViews builds
     * imageInfos for the single image with fromServer 1 and an idOnServer taken from the last path
     * segment, so "see original" can fetch it from the server.
     */
    public static void startSingleImageWithOriBtn(Activity context, String picPath, boolean isShowOriginalImageButton) {
        if (TextUtils.isEmpty(picPath)) {
            return;
        }
        Picture picture = new Picture();
        picture.original_pic = picPath;
        picture.contentType = "image/jpg";
        ArrayList<Picture> list = new ArrayList<>(1);
        list.add(picture);
        Intent intent = new Intent(context, MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", list);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("extra_ori_btn", isShowOriginalImageButton);
        context.startActivity(intent);
    }

    /**
     * Keeps fromColleague false and the colleague (favorite) entry shown.
     */
    public static void startWithImageList(Activity context, String publicId,
                                          ArrayList<ImageInfo> infos, int index) {
        startWithImageListFromColleague(context, publicId, infos, index, false);
    }

    /**
     * Alias of startWithImageList with the same defaults.
     */
    public static void start(Activity context, String publicId, ArrayList<ImageInfo> infos, int index) {
        startWithImageList(context, publicId, infos, index);
    }

    public static void startWithImageListFromColleague(Activity context, String publicId,
                                                       ArrayList<ImageInfo> infos, int index, boolean fromColleague) {
        // Always asks for the favorite entry; fromColleague is passed through to forwarding.
        startWithImageListAndColleagueBtn(context, publicId, infos, index, fromColleague, true);
    }

    /**
     * Launches the ImageInfo path; the slide-in-from-right enter animation pairs with the
     * slide-out-to-right used by finish(). The "click_positon" key is spelled exactly as onCreate
     * reads it.
     */
    public static void startWithImageListAndColleagueBtn(Activity context, String publicId,
                                                         ArrayList<ImageInfo> infos, int index, boolean fromColleague, boolean showColleagueButton) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", infos);
        intent.putExtra("extra_forward_isfromcolleague", fromColleague);
        intent.putExtra("show_colleague_btn", showColleagueButton);
        intent.putExtra("click_positon", index);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Takes a plain Context, so no transition override is applied. Sets "show_original", which
     * keeps the original button visible and the more button hidden on every page, and turns off
     * the colleague entry.
     */
    public static void startFromContext(Context context, String publicId,
                                        ArrayList<ImageInfo> infos, int index) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", infos);
        intent.putExtra("extra_forward_isfromcolleague", false);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("show_colleague_btn", false);
        intent.putExtra("click_positon", index);
        intent.putExtra("show_original", true);
        context.startActivity(intent);
    }

    /**
     * The group id is added only when non-empty; onCreate reads it to show the group-pictures
     * button and favorite uses it for synthetic messages.
     */
    public static void startWithGroup(Activity context, String publicId,
                                      ArrayList<ImageInfo> infos, int index, boolean fromColleague, String groupId, boolean showColleagueButton) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", infos);
        intent.putExtra("extra_forward_isfromcolleague", fromColleague);
        if (TextUtils.isEmpty(groupId) == false) {
            intent.putExtra("intent_group_id", groupId);
        }
        intent.putExtra("show_colleague_btn", showColleagueButton);
        intent.putExtra("click_positon", index);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Like startWithGroup but without "show_colleague_btn", so onCreate falls back to its default
     * of true.
     */
    public static void startWithGroupId(Activity context, String publicId,
                                        ArrayList<ImageInfo> infos, int index, boolean fromColleague, String groupId) {
        Intent intent = new Intent();
        intent.setClass(context, MultiImagesFrameActivity.class);
        intent.putExtra("extra_publicId", publicId);
        intent.putExtra("extra_imageinfo_list", infos);
        intent.putExtra("extra_forward_isfromcolleague", fromColleague);
        if (TextUtils.isEmpty(groupId) == false) {
            intent.putExtra("intent_group_id", groupId);
        }
        intent.putExtra("click_positon", index);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is set before super.onCreate so it is in force before the window is set up.
        setCustomizeOrientation(true);
        DisplayHelper.setOrientationManually(this, ActivityInfo.SCREEN_ORIENTATION_USER);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        currentIndex = getIntent().getIntExtra("click_positon", -1);
        fromUserInfo = getIntent().getBooleanExtra("intent_is_from_userinfo", false);
        fromJsBridge = getIntent().getBooleanExtra("extra_from_js_bridge", false);
        groupId = getIntent().getStringExtra("intent_group_id");
        showColleagueButton = getIntent().getBooleanExtra("show_colleague_btn", true);
        pictures = (ArrayList<Picture>) getIntent().getSerializableExtra("pictures");
        // The Picture path is taken only when the list is non-empty and holds a non-null entry at
        // the index; otherwise the ImageInfo extras are used. Example: three pictures with index 3
        // fall back to the ImageInfo list.
        if (pictures == null || pictures.isEmpty() || pictures.size() <= currentIndex || pictures.get(currentIndex) == null) {
            publicId = getIntent().getStringExtra("extra_publicId");
            imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("extra_imageinfo_list");
            // With neither input there is nothing to show, so the activity finishes and returns
            // before views, menus or the event bus are set up.
            if (imageInfos == null || imageInfos.size() <= 0) {
                finish();
                return;
            }
            List<BMediaFile> list = new ArrayList<>();
            for (ImageInfo info : imageInfos) {
                info.mContentType = info.isGifType == 1 ? "image/gif" : "image/png";
                // Starts from the gif flag and is set to 1 when ImageFileUtils.isImageDownloaded
                // reports true; it is passed as the second argument when building mUrl, sized by
                // ImageController.maxSize.
                int isFromCache = info.isGifType;
                if (ImageFileUtils.isImageDownloaded(publicId, info.idOnServer, info.fromServer, info.isGifType)) {
                    isFromCache = 1;
                }
                info.mUrl = ImageFileUtils.buildImageUrlWithParams(info.fromServer, isFromCache, publicId, info.idOnServer, ImageController.maxSize.x, ImageController.maxSize.y);
                // Small preview URL with the "w280" size, used as the thumbnail and as the display
                // fallback when mUrl is empty.
                info.mSmallUrl = YzjRemoteUrlAssembler.buildImageUrl(info.idOnServer, "w280");
                PictureFile file = new PictureFile();
                // Tag key 1 carries the ImageInfo so initViews and the withdraw receiver can get
                // it back from a gallery entry.
                file.setTag(1, info);
                // A local path wins for both thumbnail and display; otherwise the small URL is the
                // thumbnail and the full URL is displayed.
                if (!TextUtils.isEmpty(info.localPath)) {
                    file.setImgThumbUrl(info.localPath);
                    file.setPath(info.localPath);
                } else {
                    file.setImgThumbUrl(info.mSmallUrl);
                    file.setPath(TextUtils.isEmpty(info.mUrl) ? info.mSmallUrl : info.mUrl);
                }
                file.setMime(info.mContentType);
                // Each entry carries the account's open token as request headers for loading.
                file.setHeaders(EmpAccountManager.getInstance().getOpenToken());
                list.add(file);
            }
            mediaFiles = list;

        } else {
            ArrayList<BMediaFile> list = new ArrayList<>();
            for (Picture picture : pictures) {
                PictureFile file = new PictureFile();
                file.setSize(picture.size_pic);
                file.setDisplayName(picture.fileName);
                // Displays the thumbnail when there is one, else the original. In JS-bridge mode
                // onPageSelected compares this path with original_pic to decide whether to offer
                // "see original".
                file.setPath(TextUtils.isEmpty(picture.thumbnail_pic) ? picture.original_pic : picture.thumbnail_pic);
                file.setImgThumbUrl(picture.thumbnail_pic);
                file.setMime(picture.contentType);
                file.setHeaders(EmpAccountManager.getInstance().getOpenToken());
                list.add(file);
            }
            mediaFiles = list;

        }
        // These flags are read after mediaFiles is built but before initViews, which depends on
        // both.
        showButtons = getIntent().getBooleanExtra("extra_buttons", true);
        showIndex = getIntent().getBooleanExtra("extra_index", true);
        fromColleague = getIntent().getBooleanExtra("extra_forward_isfromcolleague", false);
        showOriginalButton = getIntent().getBooleanExtra("extra_ori_btn", false);
        showOriginal = getIntent().getBooleanExtra("show_original", false);
        readOnly = getIntent().getBooleanExtra("extra_read_only", false);
        initViews();
        EventBus.register(withdrawListener);
        // Forward and favorite pairs are always present; showItemMenu decides whether to use them.
        menuLabelMap.put(R.string.titlebar_popupwinodw_item_zf, new Pair<>(0, R.string.titlebar_popupwinodw_item_zf));
        menuLabelMap.put(R.string.titlebar_popupwinodw_item_sc, new Pair<>(1, R.string.titlebar_popupwinodw_item_sc));

        if (!readOnly) {
            menuLabelMap.put(R.string.edit_img, new Pair<>(2, R.string.edit_img));
            menuLabelMap.put(R.string.save_to_local, new Pair<>(3, R.string.save_to_local));
        }
        // The QR pair is added here but only used by refreshMenuWithScan after a scan finds a
        // code.
        menuLabelMap.put(R.string.btn_dialog_qrcode, new Pair<>(4, R.string.btn_dialog_qrcode));

        // The top inset reported for a display cutout becomes the gallery's top padding.
        new CutoutScreenHelper(this).enableCutoutMode(new CutoutScreenHelper.InsetCallbackAdapter() {
            @Override
            public void onInsetTop(int topInset) {
                galleryView.setTopPaddingTop(topInset);
            }
        });
    }

    /**
     * Styles the three overlay texts, then applies visibility rules in order, later ones
     * overriding earlier: showButtons off hides both buttons, showOriginalButton or showOriginal
     * forces the original button on and more off, the JS bridge with buttons shows more, and
     * readOnly hides more last. Example: readOnly with the JS bridge leaves more hidden because
     * the readOnly check runs at the end.
     */
    private void initViews() {
        galleryView = (KDGalleryView) findViewById(R.id.gallery);
        if (fromUserInfo == true) {
            galleryView.getMulti_images_frame_root().setBackgroundColor(getResources().getColor(R.color.full_black));
        }
        // The save text is relabelled "more" because onClick opens the menu from it rather than
        // saving directly.
        galleryView.saveText.setText(getString(R.string.more));
        galleryView.saveText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.saveText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.saveText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.originalText.setText(getString(R.string.see_original_picture));
        galleryView.originalText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.originalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.originalText.setBackgroundResource(R.drawable.pic_frame_background);

        galleryView.indicatorText.setTextColor(getResources().getColor(R.color.fc6));
        galleryView.indicatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.common_font_fs6));
        galleryView.indicatorText.setBackgroundResource(R.drawable.pic_frame_background);

        // All three views share this activity as listener; onClick tells them apart by identity.
        galleryView.saveText.setOnClickListener(this);
        galleryView.originalText.setOnClickListener(this);
        galleryView.groupPicView.setOnClickListener(this);
        galleryView.setImageChooser(ImageLoader.createChooserCallbacks());
        galleryView.setOnItemChangeListener(this);
        if (showButtons == false) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }
        if (showIndex == false) {
            galleryView.indicatorText.setVisibility(View.GONE);
        }
        if (showOriginalButton == true) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
            // Rebuilds imageInfos index-aligned with mediaFiles, reusing the ImageInfo tagged on
            // an entry when there is one (so those objects are changed in place below) and
            // otherwise copying thumbnail, path and mime.
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile file = (PictureFile) mediaFiles.get(i);
                ImageInfo info = new ImageInfo();
                if (file.getTag(1) != null) {
                    ImageInfo info1 = (ImageInfo) file.getTag(1);
                    info = info1;
                } else {
                    info.mSmallUrl = file.getImgThumbUrl();
                    info.mUrl = file.getPath();
                    info.mContentType = file.getMime();
                }
                imageInfos.add(info);
            }
            // Every entry is marked fromServer 1 and gets idOnServer from the last '/' segment of
            // mUrl, e.g. "a/b/c" gives "c"; a URL without '/' keeps its idOnServer.
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = 1;
                if (!TextUtils.isEmpty(imageInfos.get(i).mUrl) && imageInfos.get(i).mUrl.contains("/")) {
                    String url = imageInfos.get(i).mUrl;
                    String[] urls = url.split("/");
                    String idOnServer = urls[urls.length - 1];
                    imageInfos.get(i).idOnServer = idOnServer;
                }
            }
        }
        // Keeps the original button visible whatever showButtons said above.
        if (showOriginal == true) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }
        //js桥调用时根据图片列表生成图片信息
        if (fromJsBridge == true && showButtons == true) {
            // Marks every entry fromServer -1, so the menu leaves out forward and favorite and
            // loadOriginalImage takes the Picture's original_pic; the gif flag comes from the
            // matching Picture's content type, relying on pictures being index-aligned with
            // mediaFiles.
            galleryView.saveText.setVisibility(View.VISIBLE);
            imageInfos = new ArrayList<>();
            for (int i = 0; i < mediaFiles.size(); i++) {
                PictureFile file = (PictureFile) mediaFiles.get(i);
                ImageInfo info = new ImageInfo();
                if (file.getTag(1) != null) {
                    ImageInfo info1 = (ImageInfo) file.getTag(1);
                    info = info1;
                } else {
                    info.mSmallUrl = file.getImgThumbUrl();
                    info.mUrl = file.getPath();
                    info.mContentType = file.getMime();
                    // Only this branch copies the size, which onPageSelected appends to the
                    // original button label.
                    info.mSize = file.getSize();
                }
                imageInfos.add(info);
            }
            for (int i = 0; i < mediaFiles.size(); i++) {
                imageInfos.get(i).fromServer = -1;
                if ("image/gif".equals(pictures.get(i).contentType)) {
                    imageInfos.get(i).isGifType = 1;
                } else {
                    imageInfos.get(i).isGifType = 0;
                }
            }
        }
        // A group id turns on the button that opens the group's file screen.
        if (!TextUtils.isEmpty(groupId)) {
            galleryView.groupPicView.setVisibility(View.VISIBLE);
        }
        // The list is set before the index so the index applies to the filled pager.
        galleryView.setImageList(mediaFiles);
        galleryView.setCurrentIndex(currentIndex);
        if (readOnly) {
            galleryView.saveText.setVisibility(View.GONE);
        }
    }

    private void openGroupFile() {
        // Opens the group file screen for this group id, passing 1 as given.
        GroupFileMainActivity.startWithGroupId(this, groupId, 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(pausedIndex, true);
    }

    @Override
    public void finish() {
        // The exit animation is applied right after super.finish(); launches from user info use
        // head_out, all others slide out to the right to mirror the entry.
        super.finish();
        if (fromUserInfo == true) {
            overridePendingTransition(-1, R.anim.head_out);
        } else {
            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == galleryView.saveText) {
            showItemMenu();
        } else if (v == galleryView.originalText) {
            loadOriginalImage(false);
        } else if (v == galleryView.groupPicView) {
            openGroupFile();
        }
    }

    /**
     * Works out button visibility for the newly shown page. With metadata: local images hide both
     * buttons and return early, skipping every flag rule below; images not yet downloaded with
     * mSize >= 0 show "see original", with a size suffix only when mSize > 0; secret files hide
     * more. The showButtons, original-button and JS-bridge flags then override this. Example:
     * mSize 0 shows the label without a size, mSize -1 leaves the button hidden.
     */
    @Override
    public void onPageSelected(int idx) {
        currentIndex = idx;
        // Hidden first so a button from the previous page does not linger.
        galleryView.originalText.setVisibility(View.GONE);
        if (imageInfos != null) {
            //数据上传日志
            UploadFileUtils.uploadImageAt(currentIndex, imageInfos, 3);
            if (!TextUtils.isEmpty(imageInfos.get(idx).localPath)) {
                galleryView.originalText.setVisibility(View.GONE);
                galleryView.saveText.setVisibility(View.GONE);
                return;
            }
            // Downloaded images need no original button; the check uses the same key fields as
            // onCreate's URL building.
            if (!ImageFileUtils.isImageDownloaded(publicId, imageInfos.get(idx).idOnServer, imageInfos.get(idx).fromServer, imageInfos.get(idx).isGifType)) {
                if (imageInfos.get(idx).mSize >= 0) {
                    String text = getString(R.string.see_original_pic_im);
                    if (imageInfos.get(idx).mSize > 0) {
                        text += ("(" + StringUtils2.formatFileSize(String.valueOf(imageInfos.get(idx).mSize)) + ")");
                    }
                    galleryView.originalText.setText(text);
                    galleryView.originalText.setVisibility(View.VISIBLE);
                }
            }
            if (imageInfos.get(idx).isSecFile) {
                galleryView.saveText.setVisibility(View.GONE);
            } else {
                // readOnly never re-shows more here, matching the final check in initViews.
                if (readOnly == false) {
                    galleryView.saveText.setVisibility(View.VISIBLE);
                }
            }
        }
        if (showButtons == false) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.GONE);
        }
        // Forced flags win over the per-page download check above.
        if (showOriginalButton == true || showOriginal == true) {
            galleryView.saveText.setVisibility(View.GONE);
            galleryView.originalText.setVisibility(View.VISIBLE);
        }
        //js桥调用前端的图片预览时使用
        if (fromJsBridge == true && showButtons == true && readOnly == false) {
            galleryView.saveText.setVisibility(View.VISIBLE);
        }
        if (fromJsBridge == true && imageInfos != null) {
            //默认规定如果开启查看原图的webview图片的url是原图以及路径,如果不开启查看原图的webview预览的是有缩写大小的图就会不相等,这个时候提示用户可以查看真实大小的图片
            if (!mediaFiles.get(idx).getPath().equals(pictures.get(idx).original_pic)) {
                // INVISIBLE rather than GONE in the else branch keeps the button's layout space.
                String text = getString(R.string.see_original_pic_im);
                if (imageInfos.get(idx).mSize > 0) {
                    text += ("(" + StringUtils2.formatFileSize(String.valueOf(imageInfos.get(idx).mSize)) + ")");
                }
                galleryView.originalText.setText(text);
                galleryView.originalText.setVisibility(View.VISIBLE);
            }else{
                galleryView.originalText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onItemClicked(int idx) {
        // Tapping an image opens the same menu as the more button.
        showItemMenu();
    }

    /**
     * Picks the original source for the current page: by default a URL built with zero size
     * limits, replaced by the server "original" URL when fromServer is 1, or by the Picture's
     * original_pic for the JS bridge. The entry's path is swapped so the pager reloads from the
     * original, the file is downloaded with progress, and with isForEdit the editor opens once the
     * file is ready.
     */
    private void loadOriginalImage(final boolean isForEdit) {
        if (imageInfos != null) {
            int index = galleryView.getCurrentItem();
            String savePath = ImageFileUtils.buildImageUrlWithParams(0, imageInfos.get(index).isGifType, publicId, imageInfos.get(index).idOnServer, 0, 0);
            if (imageInfos.get(galleryView.getCurrentItem()).fromServer == 1) {
                savePath = YzjRemoteUrlAssembler.buildImageUrl(imageInfos.get(index).idOnServer, "original");
            } else if (true == fromJsBridge) {
                savePath = pictures.get(index).original_pic;
            }
            if (mediaFiles != null) {
                mediaFiles.get(galleryView.getCurrentItem()).setPath(savePath);
                ImageLoader.loadFileWithProgress(MelvenixApplication.getContext(), savePath, new ImageLoader.FileProgressListener() {
                    @Override
                    public void onStart() {
                        galleryView.originalText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> glideAnimation) {
                        // index was captured when the load started; the original is applied only
                        // if the user is still on that page.
                        if (galleryView.getCurrentItem() == index) {
                            MPTouchImageView mpTouchImageView = (MPTouchImageView) galleryView.getCurrentView();
                            mpTouchImageView.setOriginalPath(resource, true);
                        }
                        // Editing goes ahead even after a swipe, since the user asked to edit this
                        // image.
                        if (isForEdit) {
                            editImage(resource);
                        }
                    }

                    @Override
                    public void onStop() {

                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // Clamping total to at least current keeps the figure at or below 100,
                        // e.g. current 512 and total 1024 show "50.0%", and a total reported below
                        // current shows "100.0%".
                        total = Math.max(total, current);
                        float process = (current * 100f) / total;
                        galleryView.originalText.setText(String.format(Locale.getDefault(), "%.1f%%", process));
                    }

                    @Override
                    public void onComplete() {
                        // Shows the done label and hides the button 1000 ms later; INVISIBLE keeps
                        // the layout stable.
                        galleryView.originalText.setText(R.string.has_done);
                        galleryView.originalText.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                galleryView.originalText.setVisibility(View.INVISIBLE);

                            }
                        }, 1000);
                    }
                });
                // Makes the pager rebind so pages pick up the swapped path.
                galleryView.pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the menu for the current page and returns without showing anything when there is no
     * metadata, the position is out of range, or the file is secret. Forward and favorite need
     * fromServer 1 (favorite also needs the colleague flag); edit and save need readOnly off. A
     * cached copy of the image is looked up first by encoded name in the image cache, then in
     * Glide's cache.
     */
    private void showItemMenu() {
        int pos = galleryView.getCurrentItem();
        if (null == imageInfos || imageInfos.size() - 1 < pos) {
            return;
        }
        if (imageInfos.get(pos).isSecFile) {
            //阅后即焚文件
            return;
        }
        // A new dialog each time, so refreshMenuWithScan always updates the one just opened.
        filterDialog = SearchFilterDialog.newInstance();
        menuItems = new ArrayList<>();
        if (1 == imageInfos.get(pos).fromServer) {
            menuItems.add(menuLabelMap.get(R.string.titlebar_popupwinodw_item_zf));
            if (showColleagueButton) {
                menuItems.add(menuLabelMap.get(R.string.titlebar_popupwinodw_item_sc));
            }
        }
        String url = imageInfos.get(pos).mUrl;
        String filePath = PathUtils.getImageCacheDir() + nameEncoder.encode(url);
        File file = new File(filePath);
        if (!file.exists()) {
            file = GlideCacheUtils.getCacheFile(this, imageInfos.get(pos).mUrl);
        }
        if (!readOnly) {
            menuItems.add(menuLabelMap.get(R.string.edit_img));
            menuItems.add(menuLabelMap.get(R.string.save_to_local));
        }

        // A single entry gives no menu, e.g. fromServer 1 with the colleague flag off and readOnly
        // leaves only forward. The QR entry cannot be counted here because it is only added after
        // a scan.
        if (menuItems.size() <= 1) {
            return;
        }
        // With a cached file the dialog opens and a QR scan starts; without one the dialog opens
        // with no scan.
        if (file != null && file.exists()) {
            scanImageFile(file.getAbsolutePath(), pos);
        } else {
            showMenuDialog(pos);
        }
    }

    /**
     * Names the forwarded file with the localized "forward picture" text plus .jpg, or .gif when
     * the gif flag is 1, and passes size and server id; the share call gets the inverse of
     * fromColleague.
     */
    private void forwardImage(int idx) {
        KdFileInfo info = new KdFileInfo();
        info.setFileName(getString(R.string.forward_picture) + ".jpg");
        info.setFileExt("jpg");
        if (imageInfos.get(idx).isGifType == 1) {
            info.setFileName(getString(R.string.forward_picture) + ".gif");
            info.setFileExt("gif");
        }
        info.setFileLength(imageInfos.get(idx).mSize);
        info.setFileId(imageInfos.get(idx).idOnServer);
        ActivityIntentTools.shareFileInfo(this, info, !fromColleague, false);
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled before super.onDestroy; the bus subscriber is removed afterwards.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(pendingRequestId, true);
        super.onDestroy();
        EventBus.unregister(withdrawListener);
    }

    /**
     * Opens the dialog at once and scans the cached file in the background. A null result or a
     * failure falls back to scanning the gallery's current bitmap, and results only change the
     * menu if the same page is still shown.
     */
    private void scanImageFile(final String filePath, final int pos) {
        showMenuDialog(pos);
        ScanCallback callback = new ScanCallback() {
            private boolean scanFlag = false;

            @Override
            public void onResultSuccess(int type, Object result) {
                Logger2.debug("MultiImagesFrameActivity", "onResultSuccess" + result);
                if (galleryView.getCurrentItem() == pos) {
                    refreshMenuWithScan(pos, result);
                }

                if (result == null) {
                    scanPrimaryImage(pos);
                }
            }

            @Override
            public void onResultFail(String msg) {
                Logger2.debug("MultiImagesFrameActivity", "onResultFail" + msg);
                scanPrimaryImage(pos);
            }

            @Override
            public void onRescanCode() {
                Logger2.debug("MultiImagesFrameActivity", "onRescanCode");
            }
        };
        ScanResultFactory.fromUrl(filePath).execute(callback);
    }

    /**
     * Fetching the current bitmap can throw OutOfMemoryError or IllegalArgumentException; both are
     * printed and leave bmp null, so no scan runs. Only success on the same page changes the menu;
     * failures are ignored.
     */
    private void scanPrimaryImage(final int idx) {
        Bitmap bmp = null;
        if (galleryView != null) {
            try {
                bmp = galleryView.getPrimaryImage();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e1) {
                e1.printStackTrace();
            }
        }

        if (bmp != null) {
            ScanResultFactory.fromBitmap(bmp, new ScanCallback() {

                @Override
                public void onResultSuccess(int type, Object result) {
                    if (idx == galleryView.getCurrentItem()) {
                        refreshMenuWithScan(idx, result);
                    }
                }

                @Override
                public void onResultFail(String msg) {

                }

                @Override
                public void onRescanCode() {

                }

            }).execute();
        }
    }

    /**
     * With a QR result, rebuilds the menu with the same rules as showItemMenu plus the QR entry
     * (key 4, so it sorts last) and stores its text; with a null result the menu is only
     * re-sorted. Labels reach the dialog only while it is showing, so a dialog that is already
     * closed is left alone.
     */
    private void refreshMenuWithScan(int pos, Object result) {
        if (result != null) {//如果图片中包含二维码则动态的生成“识别二维码”按钮
            menuItems.clear();
            if (1 == imageInfos.get(pos).fromServer) {
                menuItems.add(menuLabelMap.get(R.string.titlebar_popupwinodw_item_zf));
                if (showColleagueButton) {
                    menuItems.add(menuLabelMap.get(R.string.titlebar_popupwinodw_item_sc));
                }
            }
            if (!readOnly) {
                menuItems.add(menuLabelMap.get(R.string.edit_img));
                menuItems.add(menuLabelMap.get(R.string.save_to_local));
            }
            menuItems.add(menuLabelMap.get(R.string.btn_dialog_qrcode));
            qrCodeText = ((QrCode) result).getText();
        }
        // Sorts by the fixed key, e.g. save(3), forward(0), QR(4) become forward, save, QR; keys
        // are 0 to 4, so subtraction cannot overflow.
        Collections.sort(menuItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePairs((Pair<Integer, Integer>) lhs, (Pair<Integer, Integer>) rhs);
            }

            public int comparePairs(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });
        List<Integer> list = new ArrayList<>(5);
        for (Pair<Integer, Integer> pair : menuItems) {
            list.add(pair.second);
        }
        if (filterDialog.getDialog() != null && filterDialog.getDialog().isShowing()) {
            filterDialog.setSource(list);
            filterDialog.refreshActions();
        }
    }

    private void showMenuDialog(final int pos) {
        // Same ordering as refreshMenuWithScan, so the scan update and the first display list
        // labels the same way.
        Collections.sort(menuItems, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return comparePairs((Pair<Integer, Integer>) lhs, (Pair<Integer, Integer>) rhs);
            }

            public int comparePairs(Pair<Integer, Integer> o1, Pair<Integer, Integer> o2) {
                return o1.first - o2.first;
            }
        });
        List<Integer> list = new ArrayList<>(5);
        for (Pair<Integer, Integer> pair : menuItems) {
            list.add(pair.second);
        }
        showActionDialog(pos, list);
    }

    private void showActionDialog(final int pos, List<Integer> items) {
        // The chosen label's string resource comes back as the action; pos is fixed when the
        // dialog opens, not read again at tap time.
        filterDialog
                .setListener(action -> MultiImagesFrameActivity.this.onMenuAction(pos, action))
                .setSource(items)
                .show(getSupportFragmentManager(), getLocalClassName());
    }

    /**
     * Dispatches on the label's string resource id; any other value is ignored.
     */
    private void onMenuAction(final int pos, int action) {
        switch (action) {
            case R.string.btn_dialog_qrcode:
                // Blank QR text is ignored, so choosing the entry without a stored code does
                // nothing.
                if (!StringUtils2.isBlank(qrCodeText)) {
                    parseQrCode(qrCodeText);
                }
                break;
            case R.string.edit_img: {
                // Editing first downloads the original, then loadOriginalImage's callback opens
                // the editor.
                loadOriginalImage(true);
                break;
            }
            case R.string.save_to_local:
                //数据上传日志
                UploadFileUtils.uploadImageAt(pos, imageInfos, 2);
                // Saving happens only after storage permission is granted.
                saveImageWithPermission();
                break;
            case R.string.titlebar_popupwinodw_item_sc: {
                // 收藏逻辑
                if (imageInfos.get(pos).getMsgId() == null) {
                    RecMessageItem localMsg;
                    localMsg = new RecMessageItem();
                    localMsg.groupId = groupId;
                    localMsg.msgType = 8;
                    localMsg.content = MsgContentConstants.FILE_NORMAL_CONTENT;
                    if (!TextUtils.isEmpty(imageInfos.get(pos).fileName))
                        localMsg.content = localMsg.content + ":" + imageInfos.get(pos).fileName;
                    JSONObject fileObj;
                    try {
                        fileObj = new JSONObject();
                        fileObj.put("isEncrypted", "" + imageInfos.get(pos).isEncrypted);
                        fileObj.put("file_id", imageInfos.get(pos).fileId);
                        fileObj.put("name", imageInfos.get(pos).fileName);
                        fileObj.put("uploadDate", imageInfos.get(pos).time);
                        fileObj.put("ext", imageInfos.get(pos).ext);
                        fileObj.put("size", Long.toString(imageInfos.get(pos).mSize));
                        // ftype is 1 for image extensions, 3 for mp4 and 0 otherwise; any
                        // exception while building or sending shows the failure toast.
                        if (ImageUitls.isImageFile(imageInfos.get(pos).ext)) {
                            fileObj.put("ftype", 1);
                        } else if (TextUtils.equals("mp4", imageInfos.get(pos).ext)) {
                            fileObj.put("ftype", 3);
                        } else
                            fileObj.put("ftype", 0);
                        localMsg.paramJson = fileObj.toString();
                        FavoriteHelper.addFavorite(this, localMsg, Me.get().getUserId(), Me.get().name, null);
                    } catch (Exception e) {
                        SafeToast.showShortToast(this, getString(R.string.file_collection_failed));
                    }
                } else {
                    //数据上传日志
                    UploadFileUtils.uploadImageAt(pos, imageInfos, 3);
                    // No group id favorites by a bare message holding only the id.
                    if (TextUtils.isEmpty(imageInfos.get(pos).getGroupId())) {
                        RecMessageItem recMessageItem = new RecMessageItem();
                        recMessageItem.msgId = imageInfos.get(pos).getMsgId();
                        FavoriteHelper.addFavorite(this, recMessageItem, null);
                    } else {
                        FavoriteHelper.favoriteMessageById(this, imageInfos.get(pos).getGroupId(),
                                imageInfos.get(pos).getMsgId());
                    }
                }
                break;
            }
            case R.string.titlebar_popupwinodw_item_zf:
                // Forwarding uses the page captured when the menu opened.
                forwardImage(pos);
                break;
            default:
                break;
        }

    }

    private void saveImageWithPermission() {
        // Denial is ignored silently; nothing is saved.
        requestStoragePermission(new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                galleryView.saveCurrentImage();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
            }
        });
    }

    private void parseQrCode(String result) {
        // Hands the stored text to the scan handler; only a failure gives feedback, as a toast.
        ScanResultFactory.fromText(this, result).execute(new ScanCallback() {

            @Override
            public void onResultSuccess(int type, Object result) {
            }

            @Override
            public void onResultFail(String msg) {
                SafeToast.showShortToast(MultiImagesFrameActivity.this, getString(R.string.qr_code_parse_error));
            }

            @Override
            public void onRescanCode() {
            }
        });
    }

    private void editImage(final File imageFile) {
        // Opens the editor only after the storage check passes, with the source file as a URI and
        // an edit-pictures save path. Request code 106 ties the result to onActivityResult, and
        // the zero animations make the switch instant.
        LocalFileUtils.checkStoragePermission(this, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MultiImagesFrameActivity.this, IMGEditActivity.class);
                intent.putExtra("IMAGE_URI", Uri.fromFile(imageFile));
                intent.putExtra("IMAGE_SAVE_PATH", LocalFileUtils.getMediaSavePath(MediaSaveType.edit_pic, null));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 106);
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 106) {
            if (resultCode == Activity.RESULT_OK) {
                //获取编辑后图片的Uri和保存路径
                Uri uri = data.getParcelableExtra("IMAGE_URI");
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    // A missing save path becomes empty, which skips forwarding.
                    String filePath = data.hasExtra("IMAGE_SAVE_PATH") ? data.getStringExtra("IMAGE_SAVE_PATH") : "";//编辑后保存图片的路径
                    if (!TextUtils.isEmpty(filePath)) {
                        Intent forward = new Intent(this, ForwardingSelectActivity.class);
                        forward.setAction(Intent.ACTION_SEND);
                        // Remembered for the 107 result, when this local variable is gone.
                        savedEditFile = new File(filePath);
                        forward.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedEditFile));
                        forward.putExtra("is_show_multi_forwarding", false);
                        startActivityForResult(forward, 107);
                    }
                }
            }
        } else if (requestCode == 107)
            if (resultCode != RESULT_OK) {
                editImage(savedEditFile);
            }
    }

    /**
     * Otto subscriber for withdrawn messages. If the current page's message was withdrawn, a
     * dialog whose confirm button closes the viewer appears; otherwise the withdrawn entry is
     * searched for by message id and removed from both the gallery list and imageInfos.
     */
    private class WithdrawMsgReceiver {
        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(MessageItemHolder event) {
            try {
                // Events that arrive while the activity is closing are ignored.
                if (MultiImagesFrameActivity.this.isFinishing()) return;
                if (event == null || event.getMessageItem() == null)
                    return;

                // Only EventMsgEntity items carry a withdrawn message id.
                if (!(event.getMessageItem() instanceof EventMsgEntity)) return;
                List<BMediaFile> list = galleryView.getData();
                EventMsgEntity entity = new EventMsgEntity(event.getMessageItem());
                // The size check guards the currentIndex lookup.
                if (list != null && list.size() > currentIndex) {
                    BMediaFile file = list.get(currentIndex);
                    if (file == null) {
                        return;
                    }
                    // Entries without an ImageInfo tag cannot be matched to a message, so nothing
                    // changes.
                    ImageInfo info = (ImageInfo) file.getTag(1);
                    if (info == null) {
                        return;
                    }
                    if (TextUtils.equals(info.msgId, entity.withdrawMsgId)) {
                        DialogUtils.createTwoButtonDialog(MultiImagesFrameActivity.this, MultiImagesFrameActivity.this.getString(R.string.tip), MultiImagesFrameActivity.this.getString(R.string.message_has_withdraw),
                                null, null,
                                MultiImagesFrameActivity.this.getString(R.string.sure),
                                new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        finish();
                                    }
                                }, false, false);
                        return;
                    }
                    int index = 0;
                    for (BMediaFile file1 : list) {
                        ImageInfo info1 = (ImageInfo) file1.getTag(1);
                        if (info1 == null) {
                            continue;
                        }
                        if (TextUtils.equals(info1.msgId, entity.withdrawMsgId)) {
                            break;
                        }
                        index++;
                    }
                    if (index == list.size()) {
                        return;
                    }
                    list.remove(index);
                    imageInfos.remove(index);
                    // The current page itself was handled by the dialog above, so only earlier
                    // entries shift it: viewing 2 of three with entry 0 withdrawn gives
                    // currentIndex 1, the same image.
                    if (currentIndex >= index) {
                        currentIndex--;
                    }
                    //比如这时候图片有三张，我们向前滑动到第二张，第二张正好被撤回了那么应该停留在第一张
                    galleryView.resetData(list, currentIndex);
                }
            } catch (Exception e) {
                // Any failure while handling the event is printed and the gallery is left as it
                // was.
                e.printStackTrace();
            }
        }
    }
}
