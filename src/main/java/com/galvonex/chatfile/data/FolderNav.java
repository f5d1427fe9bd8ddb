/*
 * Breadcrumb entry holding a folder id and its display name. It is built as the group root, copied
 * from a FolderResult, or made from raw values, and getTitle supplies the crumb label.
 */
package com.galvonex.chatfile.data;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.ui.crumb.CrumbItem;

import java.io.Serializable;

public class FolderNav implements IProguardKeeper, CrumbItem, Serializable {

    /**
     * Read from resources once, when the class is initialized, and kept for the life of the
     * process.
     */
    public static final String FOLDER_GROUP_ROOT_NAME = ResourceUtils.getString(R.string.gf_all);
    /**
     * Root id that getFirstDefault pairs with the root name.
     */
    public static final String FOLDER_GROUP_ROOT_ID = "0";

    //文件夹id
    public String folderId;
    //文件夹名字
    public String folderName;

    public static FolderNav getFirstDefault(){
        FolderNav folderNav = new FolderNav();
        folderNav.folderId = FOLDER_GROUP_ROOT_ID;
        folderNav.folderName = FOLDER_GROUP_ROOT_NAME;
        return folderNav;
    }

    public static FolderNav getFolderTitle(FolderResult folderResult){
        FolderNav folderNav = new FolderNav();
        folderNav.folderId = folderResult.folderId;
        folderNav.folderName = folderResult.folderName;
        return folderNav;
    }

    public static FolderNav get(String folderId,String folderName){
        FolderNav folderNav = new FolderNav();
        folderNav.folderId = folderId;
        folderNav.folderName = folderName;
        return folderNav;
    }

    @Override
    public String getTitle() {
        return folderName;
    }
}
