/*
 * Shows the recent-files panel of the my-file screen and handles picking and opening files from
 * it. onPanelShown builds the list header and footer, wires the click handlers, asks
 * FileOperationViewModel for the first page of recent files and then acts on any goto-dir extra.
 * Results come back through the view-model callbacks into recentFiles, which the adapter shares,
 * so refreshing the list is just notifyDataSetChanged. Flags read once from the launching intent
 * decide whether a tap selects rows, opens a file or returns a file to the caller. Child screens
 * started with request codes 4 or 100 report back through onActivityResult, which finishes the
 * screen with their result.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.RecentFileAdapter;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileOperationViewModel;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.alnedex.im.R;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

public class MyFileRecentViewHolder extends BaseFileHolder implements View.OnClickListener, FileOperationViewModel.FileListCallback, FileOperationViewModel.FileLoadCallback {

    /**
     * The hosting screen; its launching intent supplies every mode flag below, and it is also used
     * to start child screens and to finish with a result.
     */
    private MyFileActivity activity;

    private RelativeLayout topLayout;
    private RelativeLayout uploadLayout;
    private RelativeLayout downloadLayout;
    private RelativeLayout collectionLayout;
    private ListView recentListView;

    private LoadingFooter loadingFooter;
    private RecentFileAdapter fileAdapter;

    private LinearLayout noRecentLayout;
    private LinearLayout sendFileLayout;
    private TextView sendFileBtn;
    private TextView sendFileBtnSecret;
    private boolean showSecFile;
    private LinearLayout firstLineLayout;

    /**
     * Same list instance given to RecentFileAdapter, so it is changed in place and never replaced;
     * a new list would leave the adapter drawing stale rows.
     */
    private List<KdFileInfo> recentFiles = new ArrayList<KdFileInfo>();
    /**
     * Holds the same KdFileInfo objects as recentFiles, tagged "recent_doc", for handing to the
     * view model in saveDocFiles.
     */
    private List<KdFileInfo> docFiles = new ArrayList<KdFileInfo>();

    private FileOperationViewModel filePresenter;

    /**
     * These flags are read only in the constructor, so they stay fixed for the life of the holder.
     */
    private boolean selectFileMode;
    private boolean pptShare;
    private boolean resultFileId;//返回文件ID
    private boolean fromApplication;
    private boolean fromJs;

    /**
     * The four view-model callbacks cast their Object payloads to lists of KdFileInfo; only
     * onListLoaded(int, Object) reaches code that does anything, via onRecentLoaded.
     */
    @Override
    public void onFolderPageLoaded(int count, Object data, int start, int capacity) {
        onListRefreshed(count, (List<KdFileInfo>) data, start, capacity);
    }

    @Override
    public void onFilePageLoaded(int count, Object data, int start, int capacity) {
        onListLoaded(count, (List<KdFileInfo>) data, start, capacity);
    }

    @Override
    public void onReadStatusLoaded(int count, Object data, Object pattern) {
        onListMerged(count, (List<KdFileInfo>) data, (List<KdFileInfo>) pattern);
    }

    @Override
    public void onListLoaded(int rowNums, Object rows) {
        onRecentLoaded(rowNums, (List<KdFileInfo>) rows);
    }

    /**
     * Mode flags are read here, before onPanelShown, so the header layout and adapter choice can
     * depend on them; the holder registers as both callbacks so load results and list results both
     * land here.
     */
    public MyFileRecentViewHolder(MyFileActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        resultFileId = activity.getIntent().getBooleanExtra("result_file_id", false);
        fromApplication = activity.getIntent().getBooleanExtra("fromApplication", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);

        filePresenter = new FileOperationViewModel();
        filePresenter.setFileLoadCallback(this);
        filePresenter.setFileListCallback(this);
    }

    @Override
    public void onPanelShown() {
        // The header is inflated with no parent and added as a non-selectable list header, so
        // adapter rows start at list position 1.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.myfile_listheadr, null);
        loadingFooter = new LoadingFooter(activity);

        topLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_topc);
        uploadLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_upload);
        downloadLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_download);
        collectionLayout = (RelativeLayout) headerView.findViewById(R.id.myfile_collection);
        noRecentLayout = (LinearLayout) headerView.findViewById(R.id.myfile_norecent_layout);
        firstLineLayout = (LinearLayout) headerView.findViewById(R.id.myfile_firstline);
        recentListView = (ListView) activity.findViewById(R.id.myfile_recent_list);
        sendFileBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileBtnSecret = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileLayout = (LinearLayout) activity.findViewById(R.id.myfile_linear_sendfile);

        // Header and footer must be added before setAdapter, which this order keeps.
        recentListView.addHeaderView(headerView, null, false);
        recentListView.addFooterView(loadingFooter.getView(), null, false);

        // Select mode hides the top rows and shows the send bar, and the adapter is built in its
        // selectable form; pptShare alone hides the same rows but keeps plain rows.
        if (selectFileMode) {
            topLayout.setVisibility(View.GONE);
            sendFileLayout.setVisibility(View.VISIBLE);
            firstLineLayout.setVisibility(View.GONE);
            fileAdapter = new RecentFileAdapter(activity, recentFiles, true);
        } else {
            if (pptShare) {
                topLayout.setVisibility(View.GONE);
                firstLineLayout.setVisibility(View.GONE);
            }
            fileAdapter = new RecentFileAdapter(activity, recentFiles, false);
        }

        recentListView.setAdapter(fileAdapter);
        topLayout.setOnClickListener(this);
        uploadLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        sendFileBtn.setOnClickListener(this);
        sendFileBtnSecret.setOnClickListener(this);
        recentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // position 0 is the header view
                final int realporistion = position - 1;
                // For example a tap at list position 3 maps to recentFiles index 2; a tap on the
                // header gives -1 and is ignored.
                if (realporistion >= 0) {
                    if (selectFileMode) {
                        toggleSelect(realporistion);
                    } else {
                        openFile(recentFiles.get(realporistion));
                    }
                }
            }
        });
        // handleGotoDir runs after the listeners are set because it simulates clicks, which would
        // do nothing earlier.
        requestRecentFiles();
        handleGotoDir();
    }

    /**
     * Always hides the secret-send button and its divider and sets the send label; showSecFile
     * defaults to true and is forwarded to child lists by openFileList.
     */
    private void handleGotoDir() {
        showSecFile = activity.getIntent().getBooleanExtra("extra_show_secfile", true);
        sendFileBtn.setText(ResourceUtils.getStringById(R.string.act_multi_image_choose_tv_send_image_text));
        sendFileBtnSecret.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        String gotoDir = activity.getIntent().getStringExtra("extra_goto_dir");
        if (gotoDir == null) {
            return;
        }
        // Each known goto-dir value fires the matching header row's click, so it takes the same
        // path as a real tap; an unknown value does nothing.
        if (gotoDir.equals("mycomputer")) {
            topLayout.performClick();
        } else if (gotoDir.equals("myupload")) {
            uploadLayout.performClick();
        } else if (gotoDir.equals("mydownload")) {
            downloadLayout.performClick();
        } else if (gotoDir.equals("mystow")) {
            collectionLayout.performClick();
        }
    }

    /**
     * Asks for page 0 of 20 recent entries in descending order for the current network; in
     * pptShare mode the extension filter comes from a string resource.
     */
    private void requestRecentFiles() {
        // The footer shows loading until onRecentLoaded or onLoadFailed sets it to the end state.
        loadingFooter.setState(LoadingFooter.State.Loading);
        try {
            FileQueryRequest request = new FileQueryRequest("/docrest/doc/user/showmydoc");
            request.setPageIndex(0);
            request.setPageSize(20);
            request.setQryType(0);
            request.setNetworkId(AccountHelper.getNetworkId());
            request.setType("recent");
            request.setDesc(true);
            if (pptShare) {
                request.setFileExt(ResourceUtils.getStringById(R.string.share_file_ext));
            }
            filePresenter.sendRequest(request, 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        filePresenter.reload();
    }

    /**
     * Request code 4 comes from openFileList or openFileViewer in pptShare mode, and the child's
     * OK result is passed straight back. Code 100 comes from openFileList in the other modes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 4 forwards the child's OK intent unchanged; a cancelled child leaves this screen
        // open.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == 100) {
            // For code 100 rows picked here come first, then files picked in the child: picks "0"
            // and "2" plus one child file give three entries, with recentFiles[0] and
            // recentFiles[2] first.
            Intent intent = new Intent();
            // When the child returns no intent nothing happens and this screen stays open.
            if (data != null) {
                List<KdFileInfo> beans = new ArrayList<KdFileInfo>();
                List<KdFileInfo> list = (List<KdFileInfo>) data.getExtras().get("fileList");
                List<String> selectPosition = fileAdapter.getSelectedPositions();
                if (selectPosition != null && !selectPosition.isEmpty()) {
                    for (int i = 0; i < selectPosition.size(); i++) {
                        beans.add(recentFiles.get(Integer.parseInt(selectPosition.get(i))));
                    }
                }
                if (list != null && !list.isEmpty()) {
                    beans.addAll(list);
                }

                intent.putExtra("fileList", (Serializable) beans);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The top row only records tracking events and starts no list, unlike the other three
            // rows.
            case R.id.myfile_topc:
                FileHelper.trackFileAction(activity);
                TrackUtils.reportEvent("myfile_extrans");
                break;
            case R.id.myfile_collection:
                openFileList(activity.getResources().getString(R.string.myfile_collection_byme));
                // Tracking for these rows is reported only when the screen was opened from an
                // application entry.
                if (fromApplication) {
                    TrackUtils.reportEvent("myfile_favorite");
                }
                break;
            case R.id.myfile_upload:
                openFileList(activity.getResources().getString(R.string.myfile_upload_byme));
                if (fromApplication) {
                    TrackUtils.reportEvent("myfile_upload");
                }
                break;
            case R.id.myfile_download:
                openFileList(activity.getResources().getString(R.string.myfile_download_byme));
                if (fromApplication) {
                    TrackUtils.reportEvent("myfile_download");
                }
                break;
            case R.id.myfile_sendFileBtn:
                sendSelectedFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                //弹出提示
                if (AppPrefs.isNeedShowFileSecretDocTips()) {//需要弹出提示
                    AppPrefs.setNeedShowFileSecretDocTips(false);
                    DialogUtils.createSimpleActivityDialog(activity, ResourceUtils.getStringById(R.string.deptgroup_reminder), ResourceUtils.getStringById(R.string.secret_model_update_file_support_office_pdf_type), ResourceUtils.getStringById(R.string.colleague_org_str_person_btn), null);
                } else {//不需要弹出提示
                    sendSelectedFiles(true);
                }
                break;
        }
    }

    /**
     * Selection is kept as string indexes inside the adapter's own list, so a second tap on index
     * 2 removes "2" and the redraw shows the change.
     */
    private void toggleSelect(int pos) {
        List<String> selectPosition = fileAdapter.getSelectedPositions();
        if (!selectPosition.contains(String.valueOf(pos))) {
            selectPosition.add(String.valueOf(pos));
        } else {
            selectPosition.remove(String.valueOf(pos));
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Child lists inherit every mode flag; pptShare uses request code 4 so the child's result is
     * passed back as is, and other modes use 100 so it is merged with local picks.
     */
    private void openFileList(String titleName) {
        Intent intent = new Intent(activity, MyFileListActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("extra_show_secfile", showSecFile);
        intent.putExtra("pptShare", pptShare);
        intent.putExtra("result_file_id", resultFileId);
        intent.putExtra("selectFileMode", selectFileMode);
        if (pptShare) {
            activity.startActivityForResult(intent, 4);
        } else {
            activity.startActivityForResult(intent, 100);
        }
    }

    /**
     * With no picks a toast is shown and the screen stays open; otherwise each picked file gets
     * the encrypted flag and the list, plus pLink and type copied from the launching intent, is
     * returned.
     */
    private void sendSelectedFiles(boolean encrypted) {
        List<String> selectPosition = fileAdapter.getSelectedPositions();
        if (selectPosition == null || selectPosition.isEmpty()) {
            SafeToast.showShortToast(activity, activity.getString(R.string.toast_39));
        } else {
            List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
            for (int i = 0; i < selectPosition.size(); i++) {
                // Stored indexes are parsed back to ints and must still be valid for recentFiles,
                // which onRecentLoaded can replace.
                KdFileInfo fileInfo = recentFiles.get(Integer.parseInt(selectPosition.get(i)));
                if (null != fileInfo) {
                    fileInfo.setEncrypted(encrypted);
                }
                fileList.add(fileInfo);
            }
            Intent intent = new Intent();
            intent.putExtra("fileList", (Serializable) fileList);
            intent.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
            intent.putExtra("type", activity.getIntent().getStringExtra("type"));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * A null file is ignored; the mode decides whether the file is returned, previewed or opened.
     */
    private void openFile(KdFileInfo fileInfo) {
        if (fileInfo != null) {
            if (pptShare) {
                if (resultFileId) {
                    String fileExt = fileInfo.getFileExt();
                    // Extension checks ignore case, so "PDF" and "pdf" both pass.
                    if (!"pdf".equalsIgnoreCase(fileExt) && !"ppt".equalsIgnoreCase(fileExt) && !"pptx".equalsIgnoreCase(fileExt)
                            && !"pps".equalsIgnoreCase(fileExt) && !"ppsx".equalsIgnoreCase(fileExt)
                            && !"doc".equalsIgnoreCase(fileExt) && !"docx".equalsIgnoreCase(fileExt)) {
                        SafeToast.showShortToast(activity, "共享文件只支持ppt、pdf、doc文件");
                        return;
                    } else if (50 * 1024 * 1024L < fileInfo.getFileLength()) {
                        SafeToast.showShortToast(activity, "共享文件暂不支持大于50M的文件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file_id", fileInfo.getFileId());
                    intent.putExtra("extra_share_file_name", fileInfo.getFileName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    // A local copy is returned by path; without one the file viewer is opened with
                    // request code 4, whose OK result onActivityResult passes back.
                    String localPath = FileOpenUtils.getLocalFilePath(fileInfo);
                    if (!StringUtils2.isEmpty(localPath)) {
                        Intent intent = new Intent();
                        intent.putExtra("extra_share_file", localPath);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else {
                        openFileViewer(fileInfo, 4);
                    }
                }
            } else {
                // A file counts as an image when the extension maps to the image icon; the same
                // test filters the gallery list.
                if (ImageUitls.scanImage(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                    openImageFile(fileInfo);
                } else {
                    openDocument(fileInfo);
                }
            }
        }
    }

    private void openImageFile(KdFileInfo fileInfo) {
        // Images open only with picture permission; without it a toast is shown and the gallery is
        // not built.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        showImageGallery(fileInfo);
    }

    /**
     * Builds the gallery from the image entries in recentFiles alone: for [doc, imgA, imgB],
     * tapping imgB gives clickPos 1, not 2.
     */
    private void showImageGallery(KdFileInfo clickedInfo) {
        if (null == recentFiles || recentFiles.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> lstImage = new ArrayList<ImageInfo>();
        int clickPos = -1;
        for (KdFileInfo info : recentFiles) {
            if (ImageUitls.scanImage(info.getFileExt(), false) != R.drawable.v10_file_icon_image) {
                continue;
            }

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.idOnServer = info.getFileId();
            // A gif is detected by the lowercased extension ending in "gif".
            if (info.getFileExt().toLowerCase().endsWith("gif")) {
                imageInfo.isGifType = 1;
            } else {
                imageInfo.isGifType = 0;
            }
            imageInfo.mSize = info.getFileLength();
            imageInfo.fromServer = 1;

            lstImage.add(imageInfo);
            if (clickedInfo.getFileId().equals(info.getFileId())) {
                clickPos = lstImage.size() - 1;
            }
        }//end of for

        // If the tapped file's id matches no image entry the gallery is not opened.
        if (clickPos < 0) {
            return;
        }

        lstImage = ImageListUtils.getNearbyImages(clickPos, lstImage);
        // The start index is looked up again by file id because getNearbyImages returns a new
        // list, where the tapped image's index is not clickPos by the code here.
        int realPos = ImageListUtils.indexOfFileId(lstImage, clickedInfo.getFileId());
        MultiImagesFrameActivity.startWithImageList(activity, "", lstImage, realPos);
    }

    private void openDocument(KdFileInfo fileInfo) {
        FilePreviewDelegate.preview(activity, fileInfo);
    }

    private void openFileViewer(KdFileInfo fileInfo, int requestCode) {
        FilePreviewDelegate.openPreview(activity, null, fileInfo, null, null, pptShare, true, requestCode);
    }

    /**
     * Null or empty rows show the empty layout but keep the current list; non-empty rows replace
     * it and end the footer's loading state.
     */
    public void onRecentLoaded(int rowNums, List<KdFileInfo> rows) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        if (null != rows && !rows.isEmpty()) {
            noRecentLayout.setVisibility(View.GONE);
            recentFiles.clear();
            recentFiles.addAll(rows);
            fileAdapter.notifyDataSetChanged();

            // Outside pptShare each file is tagged "recent_doc" in place, so the adapter's rows
            // carry the tag too, and the list is passed to the view model through saveDocFiles.
            if (!pptShare) {

                docFiles.clear();
                for (KdFileInfo file : recentFiles) {
                    file.setFileType("recent_doc");
                    docFiles.add(file);
                }
                saveDocFiles(docFiles, "recent_doc");
            }

        } else {
            noRecentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a failed request the footer stops loading and a folder load for "recent_doc" is
     * started instead.
     */
    @Override
    public void onLoadFailed(int respCode) {
        loadingFooter.setState(LoadingFooter.State.TheEnd);
        reloadRecentFiles();
    }

    /**
     * Files of type "recent_doc" are appended to whatever recentFiles already holds, not swapped
     * in; if the result is still empty, the empty layout is shown.
     */
    @Override
    public void onFileListLoaded(String fileType, List<KdFileInfo> files) {
        if ("recent_doc".equals(fileType)) {
            recentFiles.addAll(files);
            if (!recentFiles.isEmpty()) {
                fileAdapter.notifyDataSetChanged();
            } else {
                noRecentLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The paged, refreshed and merged results routed here from the view-model callbacks are left
     * unused.
     */
    public void onListLoaded(int count, List<KdFileInfo> pagedList, int start, int capacity) {

    }

    public void onListRefreshed(int count, List<KdFileInfo> data, int start, int capacity) {

    }

    public void onListMerged(int count, List<KdFileInfo> pagedList, List<KdFileInfo> allList) {

    }

    /**
     * Any error message is dropped; only the empty layout is shown.
     */
    @Override
    public void onError(String errorMsg) {
        noRecentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * pptShare is passed along so the folder load matches the panel's share mode.
     */
    private void reloadRecentFiles() {
        filePresenter.loadFolder("recent_doc", pptShare);
    }

    private void saveDocFiles(List<KdFileInfo> docFiles, String fileType) {
        filePresenter.loadFiles(docFiles, fileType);
    }
}
