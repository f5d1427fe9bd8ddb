/*
 * Response for one folder listing: the folder id and name, its file entries, the file and folder
 * offsets that PageParams.fromFileResult copies for paging, and a needResetAll flag.
 */
package com.galvonex.chatfile.data.response;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class ListFileResult implements IProguardKeeper, Serializable {

	private String folderId;
	private String folderName;
	private List<KdFileInfo> fileList;
	private int folderOffset;
	private int fileOffset;
	private boolean needResetAll;

	public List<KdFileInfo> getFileList() {
		return fileList;
	}

	public void setFileList(List<KdFileInfo> fileList) {
		this.fileList = fileList;
	}

	public int getFolderOffset() {
		return folderOffset;
	}

	public void setFolderOffset(int folderOffset) {
		this.folderOffset = folderOffset;
	}

	public int getFileOffset() {
		return fileOffset;
	}

	public void setFileOffset(int fileOffset) {
		this.fileOffset = fileOffset;
	}

	public boolean isNeedResetAll() {
		return needResetAll;
	}

	public void setNeedResetAll(boolean needResetAll) {
		this.needResetAll = needResetAll;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Treats a full page as a sign of more: true only if fileList is non-null, non-empty and has
	 * at least pageSize entries. Example: pageSize 20 with 20 entries gives true, and with 19
	 * entries gives false.
	 */
	public boolean isHasMore(int pageSize){
		return !ResourceUtils.isCollectionEmpty(fileList) && fileList.size() >= pageSize;
	}

}
