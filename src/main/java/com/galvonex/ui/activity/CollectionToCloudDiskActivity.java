/*
 * Takes files shared into the app through send, send-multiple or view intents, uploads them, and
 * then saves each uploaded file id to the cloud disk. onCreate adds a centred progress bar and
 * picks a handler by intent action; any other action is handled like a single send. Each handler
 * turns URIs into local paths and drops files under the app's own data directory, unresolvable
 * paths and missing files; the single-file handlers also reject empty files. Valid paths go to
 * uploadFiles, which registers uploadCallback, and the callback unregisters itself on success or
 * failure. Every outcome ends in a Snackbar and finishWithDelay.
 */
package com.galvonex.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.FileUploadModel;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.alnedex.im.R;
import com.galvonex.common.util.UriUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏到云盘页面
 */
public class CollectionToCloudDiskActivity extends SwipeBackActivity {

    /**
     * Shared by uploadFiles, which registers the callback and starts the upload, and by the
     * callback, which unregisters itself.
     */
    private FileUploadModel uploadModel = new FileUploadModel();
    /**
     * On success, each server id becomes a KdFileInfo carrying only that id and is saved
     * separately. Each save result, success or failure, shows a Snackbar and schedules
     * finishWithDelay.
     */
    private FileUploadModel.UploadCallback uploadCallback = new FileUploadModel.UploadCallback() {
        @Override
        public void onUploadSuccess(List<String> localFilePaths, List<String> serverFileIds) {
            // Unregisters before saving so that later reports from the shared model no longer
            // reach this callback.
            uploadModel.unregister(uploadCallback);
            for (String id : serverFileIds) {
                final KdFileInfo fileInfo = new KdFileInfo();
                fileInfo.setFileId(id);
                FileHelper.saveToCloudDiskWithCallback(fileInfo, new FileHelper.FileSaveCallback() {
                    @Override
                    public void onSuccess(String tip) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_success, Snackbar.LENGTH_SHORT).show();
                        finishWithDelay();
                    }

                    @Override
                    public void onFail(int code, String errMsg) {
                        Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_SHORT).show();
                        finishWithDelay();
                    }
                });
            }
        }

        @Override
        public void onUploadFail(String reason) {
            // Unregisters on failure as well, so the callback is removed on both paths.
            uploadModel.unregister(uploadCallback);
            Snackbar.make(getWindow().getDecorView(), R.string.save_error, Snackbar.LENGTH_SHORT).show();
            finishWithDelay();
        }
    };

    /**
     * Created in onCreate; finishWithDelay dereferences it, so it can only be called after
     * onCreate has run.
     */
    private ProgressBar mProgressBar = null;
    /**
     * Holds whichever of EXTRA_STREAM, EXTRA_TEXT or the intent data handleSendIntent found first.
     */
    private Object mData = null;

    /**
     * Hides the spinner right away but waits 3000 ms before finishing, so the Snackbar shown just
     * before stays readable.
     */
    private void finishWithDelay() {
        mProgressBar.setVisibility(View.GONE);
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the view that hosts the spinner: the nearest CoordinatorLayout, or else the
        // content frame or a FrameLayout fallback.
        ViewGroup rootView = findSuitableParent(getWindow().getDecorView());
        LayoutInflater.from(rootView.getContext());
        // Wrap-content size with centre gravity places the spinner in the middle of its
        // FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(rootView.getContext());
        mProgressBar.setLayoutParams(lp);
        rootView.addView(mProgressBar);
        Intent intent = getIntent();
        String action = intent.getAction();
        boolean isSucess = true;
        // Dispatches on the action; a null or unknown action falls through to handleSendIntent,
        // which then looks for extras.
        if (Intent.ACTION_SEND.equals(action)) {
            isSucess = handleSendIntent(this, intent);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            isSucess = handleSendMultipleIntent(this, intent);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            isSucess = handleViewIntent(this, intent);
        } else {
            isSucess = handleSendIntent(this, intent);
        }
        // When a handler succeeds, the activity stays open until the upload callback calls
        // finishWithDelay.
        if (!isSucess) {
            finishWithDelay();
        }
    }

    private boolean handleViewIntent(Context mContext, Intent intent) {
        if (intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            // Refuses file URIs that point into the app's own data directory.
            if (isPrivateFileUri(mContext, uri)) {
                return false;
            }
            // An empty path means the URI could not be resolved to a local file, and the intent is
            // rejected.
            String path = UriUtils.getPathFromUri(mContext, uri, CommonConstants2.imageDir);
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            File file = new File(path);
            //判断不存在
            if (!file.exists()) {
                Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_SHORT).show();
                return false;
            }
            //判断文件大小为0
            if (file.length() == 0) {
                Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_SHORT).show();
                return false;
            }
            List<String> pathArray = new ArrayList<>();
            pathArray.add(path);
            uploadFiles(pathArray);
        }
        return true;
    }

    private boolean handleSendIntent(Context mContext, Intent intent) {
        if (intent.getExtras() == null) {
            return false;
        }

        // Lookup order is the EXTRA_STREAM parcelable, then the EXTRA_TEXT string, then the intent
        // data. A text share therefore leaves mData as a String.
        if ((mData = intent.getExtras().getParcelable(Intent.EXTRA_STREAM)) == null) {
            mData = intent.getExtras().getString(Intent.EXTRA_TEXT);
        }
        if (mData == null) {
            mData = intent.getData();
        }
        if (mData != null) {
            if (mData instanceof Uri) {
                Uri uri = (Uri) mData;
                if (isPrivateFileUri(mContext, uri)) {
                    return false;
                }
                String path = UriUtils.getPathFromUri(mContext, uri, CommonConstants2.imageDir);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    //判断不存在
                    if (!file.exists()) {
                        Snackbar.make(getWindow().getDecorView(), R.string.personcontact_select_unsupport_file_format, Snackbar.LENGTH_SHORT).show();
                        return false;
                    }
                    //判断文件大小为0
                    if (file.length() == 0) {
                        Snackbar.make(getWindow().getDecorView(), R.string.share_file_error, Snackbar.LENGTH_SHORT).show();
                        return false;
                    }
                    List<String> pathArray = new ArrayList<>();
                    pathArray.add(path);
                    uploadFiles(pathArray);
                    return true;
                }
                return false;
            } else {
                // A non-Uri value such as shared text shows the unsupported-format message and
                // then falls through to return false.
                Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * Skips bad entries instead of failing the whole share. For example, three URIs with one
     * private and one missing upload just the remaining path.
     */
    private boolean handleSendMultipleIntent(Context mContext, Intent intent) {
        if (intent.getExtras() == null) {
            return false;
        }
        ArrayList<Uri> uris = intent.getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
        if (uris != null && !uris.isEmpty()) {
            List<String> pathArray = new ArrayList<>();
            for (Uri uri : uris) {
                if (isPrivateFileUri(mContext, uri)) {
                    continue;
                }
                String path = UriUtils.getPathFromUri(mContext, uri, CommonConstants2.imageDir);
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    pathArray.add(path);
                }
            }
            if (pathArray.size() > 0) {
                uploadFiles(pathArray);
                return true;
            }
        }
        // Reached when the stream list is absent or empty, or when every entry was filtered out.
        Snackbar.make(getWindow().getDecorView(), R.string.unsupport_format, Snackbar.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Checks only file-scheme URIs and compares canonical paths, so ".." segments and symlinks are
     * resolved first. With dataDir "/data/user/0/pkg", the path "/data/user/0/pkg/files/a"
     * matches. "/data/user/0/pkgx/a" does not match, because of the appended separator.
     */
    private static boolean isPrivateFileUri(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = new File(uri.getPath()).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If either path cannot be canonicalised, the URI counts as private and is refused.
            return true;
        }
    }

    /**
     * Registers first so the callback is in place before the upload can report back.
     */
    private void uploadFiles(List<String> pathArray) {
        uploadModel.register(uploadCallback);
        uploadModel.uploadFiles(pathArray, false, null, "kdyun");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Climbs from the given view through its parents. It returns the first CoordinatorLayout, or
     * stops at the content FrameLayout. Otherwise it remembers the last FrameLayout passed, which
     * is the outermost one seen.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                // We've found a CoordinatorLayout, use it
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) view;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    fallback = (ViewGroup) view;
                }
            }

            if (view != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parent = view.getParent();
                // A parent that is not a View, such as the window root, ends the climb.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);

        // If we reach here then we didn't find a CoL or a suitable content view so we'll fallback
        return fallback;
    }
}
