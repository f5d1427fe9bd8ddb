/*
 * Holds the state of one file list screen: mode flags, the group id and admin flag, a map of
 * cached files, and a breadcrumb stack of folders. The stack is created lazily with the default
 * root entry. navigateTo pushes onto it or truncates it, popFolder goes up one level, and
 * currentFolder reads its top. Readers use the FileListStatus getters, and the setters change the
 * flags.
 */
package com.galvonex.chatfile.state;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.chatfile.data.FolderNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileCacheHolder implements FileListStatus<KdFileInfo> {

    //缓存选择文件
    private HashMap<String, KdFileInfo> fileInfoCache;

    private boolean selectMode;
    private boolean needReload;
    private boolean searching;
    private boolean loading;
    private boolean mIsGroupAdmin;
    private boolean showFolderPath;
    private String mGroupId;
    private List<FolderNav> folderNavs;

    public boolean isRoot(){
        // Returns true when the stack holds only the default entry. It also returns true after
        // clearFolderNavs empties the stack, because ensureFolderNavs adds the root again only
        // when the list is null.
        List<FolderNav> navs = ensureFolderNavs();
        return navs.size()<=1;
    }

    //返回上一级文件夹
    public FolderNav popFolder(){
        // Uses folderNavs directly, so it returns null if the stack was never created or ends up
        // empty. Popping from [root, A] returns root, and popping from [root] returns null.
        if(!ResourceUtils.isCollectionEmpty(folderNavs)){
            folderNavs.remove(folderNavs.size() - 1);
        }

        if(!ResourceUtils.isCollectionEmpty(folderNavs)) {
            return folderNavs.get(folderNavs.size() - 1);
        }
        return null;
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }


    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    @Override
    public boolean isNeedReload() {
        return needReload;
    }

    @Override
    public HashMap<String, KdFileInfo> getFileInfoMap() {
        // The map is created on first access, so callers always get a non-null map, which they
        // change directly.
        if (fileInfoCache == null) {
            fileInfoCache = new HashMap<>();
        }
        return fileInfoCache;
    }

    public void setGroupAdmin(boolean isGroupAdmin) {
        this.mIsGroupAdmin = isGroupAdmin;
    }

    public void setShowFolderPath(boolean showFolderPath) {
        this.showFolderPath = showFolderPath;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    @Override
    public boolean isGroupAdmin() {
        return mIsGroupAdmin;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    public void clearFileInfos(){
        // Empties the same map instance, so references taken earlier from getFileInfoMap see the
        // change.
        if(fileInfoCache!=null){
            fileInfoCache.clear();
        }
    }

    public FolderNav currentFolder(){
        List<FolderNav> navs = ensureFolderNavs();
        // Null only when clearFolderNavs has emptied the stack.
        if(navs.size() > 0){
            return navs.get(navs.size() - 1);
        }
        return null;
    }

    private List<FolderNav> ensureFolderNavs() {
        if (folderNavs == null) {
            folderNavs = new ArrayList<>();
            folderNavs.add(FolderNav.getFirstDefault());
        }
        return folderNavs;
    }

    public List<FolderNav> navigateTo(FolderNav folderNav){
        List<FolderNav> navs = ensureFolderNavs();
        int size = navs.size();
        int targetIndex = -1;
        // Matches by folderId with a null-safe compare and stops at the first match.
        for (int i = 0; i < size; i++) {
            FolderNav nav = navs.get(i);
            if(TextUtils.equals(nav.folderId, folderNav.folderId)){
                targetIndex = i;
                break;
            }
        }
        // A folder already on the stack drops every entry after it: navigating from [root, A, B]
        // to A gives [root, A]. A new folder is appended: navigating from [root, A] to C gives
        // [root, A, C].
        if(targetIndex>=0) {
            navs = navs.subList(0, targetIndex + 1);
        }else{
            navs.add(folderNav);
        }
        // folderNavs becomes the returned list, which after truncation is a subList view of the
        // previous list.
        folderNavs = navs;
        return navs;
    }

    public void clearFolderNavs(){
        if(folderNavs!=null){
            // Clears the list in place, and the list stays non-null, so the root default is not
            // restored on the next access.
            folderNavs.clear();
        }
    }
}
