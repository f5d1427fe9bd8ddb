/*
 * Wraps a FileModel for group-file screens: public methods build a NetRequest, sendRequest pairs
 * it with a response object chosen by an int type code, and FileModel reports back to the inner
 * listener, which dispatches by the same code. Paged list, read-status and doc-list results go to
 * FileLoadCallback, results of codes 9, 10 and 11 go to FileOpCallback, and file-list results go
 * to FileListCallback. The code given to sendRequest must be one that handleResult knows, or the
 * reply is dropped.
 */
package com.melvenix.android.ui.viewmodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.FileModel;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.CreateDirRequest;
import com.dornemex.eas.eclite.message.CreateDirResponse;
import com.dornemex.eas.eclite.message.DeleteFilesRequest;
import com.dornemex.eas.eclite.message.DeleteFilesResponse;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileReadListResponse;
import com.dornemex.eas.eclite.message.RenameGroupFileRequest;
import com.dornemex.eas.eclite.message.openserver.DocInfoListResponse;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class FileOperationViewModel {

	/**
	 * Generic over the list type, but the field below is raw, so payloads from every response
	 * class pass through unchecked.
	 */
	public interface FileLoadCallback<FileList> {
		void onLoadFailed(int type);

		void onFolderPageLoaded(int type, FileList items, int folderOffset, int fileOffset);

		void onFilePageLoaded(int type, FileList items, int folderOffset, int fileOffset);

		void onListLoaded(int type, FileList items);

		void onReadStatusLoaded(int type, FileList noReadList, FileList readList);
	}

	public interface FileListCallback {
		void onFileListLoaded(String key, List<KdFileInfo> fileInfos);

		void onError(String message);
	}

	public interface FileOpCallback {
		void onOpSuccess(int type, String message, KdFileInfo data);

		void onOpError(String error);
	}

	private FileLoadCallback fileLoadCallback;
	private FileListCallback fileListCallback;
	private FileOpCallback opCallback;
	private FileModel fileModel;
	/**
	 * Attached to the model in the constructor, so every request started through this instance
	 * reports here.
	 */
	FileModel.FileListener modelCallback = new FileModel.FileListener() {
		@Override
		public void onRequestSuccess(InviteResult result, int type) {
			// handleResult runs only when fileLoadCallback is set, so results of codes 9, 10 and
			// 11 also reach opCallback only in that case.
			if (fileLoadCallback != null) {
				handleResult(result, type);
			}
		}

		@Override
		public void onRequestFail(int type) {
			if (fileLoadCallback != null) {
				fileLoadCallback.onLoadFailed(type);
			}
		}

		@Override
		public void onFilesLoaded(List<KdFileInfo> result, String path) {
			if (fileListCallback != null) {
				fileListCallback.onFileListLoaded(path, result);
			}
		}

		@Override
		public void onLoadFilesFailed(String messag) {
			if (fileListCallback != null) {
				fileListCallback.onError(messag);
			}
		}
	};

	public FileOperationViewModel() {
		this.fileModel = new FileModel();
		this.fileModel.setListener(modelCallback);
	}

	public void setFileLoadCallback(FileLoadCallback fileLoadCallback) {
		this.fileLoadCallback = fileLoadCallback;
	}

	public void setFileListCallback(FileListCallback fileListCallback) {
		this.fileListCallback = fileListCallback;
	}

	public void setOpCallback(FileOpCallback opCallback) {
		this.opCallback = opCallback;
	}

	private void handleResult(InviteResult result, int type) {
		switch (type) {
			// Codes 101 and 1–3 both read a FileListResponse but use different callbacks: a file
			// page for 101, a folder page for 1, 2 and 3.
			case 101:
				if (result.isOk()) {
					// The cast relies on sendRequest having built a FileListResponse for this
					// code; any other pairing throws ClassCastException.
					FileListResponse response11 = (FileListResponse) result;
					fileLoadCallback.onFilePageLoaded(type, response11.fileList, response11.folderOffset, response11.fileOffset);
				} else {
					fileLoadCallback.onLoadFailed(type);
				}
				break;
			case 1:
			case 2:
			case 3:
				if (result.isOk()) {
					FileListResponse response = (FileListResponse) result;
					fileLoadCallback.onFolderPageLoaded(type,
							response.fileList, response.folderOffset, response.fileOffset);
				} else {
					fileLoadCallback.onLoadFailed(type);
				}
				break;
			case 0:
				if (result.isOk()) {
					fileLoadCallback.onReadStatusLoaded(type,
							((GroupFileReadListResponse) result).noReadFiles, ((GroupFileReadListResponse) result).readFiles);
				} else {
					fileLoadCallback.onLoadFailed(type);
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				if (result.isOk()) {
					fileLoadCallback.onListLoaded(type, ((DocInfoListResponse) result).fileInfos);
				} else {
					fileLoadCallback.onLoadFailed(type);
				}
				break;
			case 9:
				// Without opCallback the reply for this code is dropped silently.
				if (opCallback == null) {
					return;
				}

				if (result.isOk()) {
					opCallback.onOpSuccess(9, ResourceUtils.getStringById(R.string.create_dir_success), null);
				} else {
					opCallback.onOpError(ResourceUtils.getStringById(R.string.ext_225));
				}
				break;
			case 10:
				if (opCallback == null) {
					return;
				}

				if (result.isOk()) {
					opCallback.onOpSuccess(9, ResourceUtils.getStringById(R.string.rename_success), null);
				} else {
					opCallback.onOpError(ResourceUtils.getStringById(R.string.rename_error));
				}
				break;
			case 11:
				if (opCallback == null) {
					return;
				}

				if (result.isOk()) {
					opCallback.onOpSuccess(11, ResourceUtils.getStringById(R.string.delete_dir_success), null);
				} else {
					// A failed delete passes the response's own error text, while failed create
					// and rename calls use fixed resource strings.
					opCallback.onOpError(result.getError());
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A code not listed leaves result null, and it is still handed to FileModel.
	 */
	public void sendRequest(NetRequest request, int type) {
		InviteResult result = null;
		switch (type) {
			case 9:
				// Casts the request, so code 9 must come with a CreateDirRequest; the directory
				// name is copied into the response.
				result = new CreateDirResponse(((CreateDirRequest) request).name);
				break;
			// rename requests share the file list response
			case 10:
				result = new FileListResponse();
				break;
			case 11:
				result = new DeleteFilesResponse();
				break;
			case 101:
				result = new FileListResponse();
				break;
			case 1:
			case 2:
			case 3:
				result = new FileListResponse();
				break;
			case 0:
				result = new GroupFileReadListResponse();
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				result = new DocInfoListResponse();
				break;
		}

		fileModel.startRequest(request, result, type);
	}

	public void createDirectory(String dirName, String groupId) {
		CreateDirRequest request = new CreateDirRequest();
		request.groupId = groupId;
		request.name = dirName;
		// Code 9 sends the reply through handleResult to opCallback.
		sendRequest(request, 9);
	}

	public void renameFile(String newName, String fileId, String groupId) {
		RenameGroupFileRequest request = new RenameGroupFileRequest();
		request.groupId = groupId;
		request.newName = newName;
		request.fileId = fileId;
		sendRequest(request, 10);
	}

	public void deleteFiles(String groupId, List<KdFileInfo> items) {
		DeleteFilesRequest request = new DeleteFilesRequest();
		request.groupId = groupId;

		// Each file becomes an object with fileId and messageId, e.g. two files give a two-element
		// JSON array string; an empty list sends "[]" and a null list throws.
		JsonArray array = new JsonArray();
		for (int i = 0; i < items.size(); i++) {
			JsonObject item = new JsonObject();
			item.addProperty("fileId", items.get(i).getFileId());
			item.addProperty("messageId", items.get(i).getMsgId());
			array.add(item);
		}

		request.ids = array.toString();
		sendRequest(request, 11);
	}

	public void deleteFile(String groupId, KdFileInfo item) {
		// Wraps one file in a list and reuses the batch path, so the reply arrives under code 11.
		List<KdFileInfo> items = new ArrayList<>();
		items.add(item);
		deleteFiles(groupId, items);
	}

	public void loadFolder(String groupId, boolean isMyFolder) {
		fileModel.loadFiles(groupId, isMyFolder);
	}

	/**
	 * Delegates to fileModel.uploadFiles with the given files and path.
	 */
	public void loadFiles(List<KdFileInfo> files, String path) {
		fileModel.uploadFiles(files, path);
	}

	/**
	 * Only cancels FileModel's outstanding requests; no new request is started.
	 */
	public void reload() {
		fileModel.cancelRequests();
	}
}
