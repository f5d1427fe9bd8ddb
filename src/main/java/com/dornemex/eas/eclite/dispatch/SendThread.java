/*
 * Sends outgoing chat items on the dispatch thread and reports results to listeners under id 6.
 * handle routes message 6 to sendMessage, which picks a path by the item's msgType. Some types are
 * sent at once through NetClient with a SendFileRequest or SendMessageRequest. Local files and
 * videos are first uploaded through NetManager's Rx call and turned into new items carrying the
 * original recipients, and each is then sent as a plain message. When an upload fails, listeners
 * are notified with the original item.
 */
package com.dornemex.eas.eclite.dispatch;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.SendFileRequest;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.FilePathUtils;
import com.galvonex.utils.PathUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class SendThread extends DispatchThread {


	@Override
	void handle(Message2 msg) {
		// Only what 6 is handled; any other non-negative id is taken from the queue and dropped
		// without notifying anyone.
		switch (msg.what) {
        case 6:
            sendMessage(msg);
            break;
    }
	}

	public void sendMessage(Message2 msg) {
		// The item travels under the "SendMsg" key; a message without it is ignored and no
		// listener hears about it.
		final SendMessageItem item = (SendMessageItem) msg.get("SendMsg");
		if (null == item) {
			return;
		}
		SendMessageResponse response = new SendMessageResponse();
		// Types 3 and 14 (the latter only when isTracelessImage) upload a file directly: type 3
		// reads the path from the bundle's "Voice" entry, type 14 uses localPath.
		if (item.msgType == 3) {
			String voicePath = item.getBundle().getString("Voice");
			NetClient.send(new SendFileRequest(item, voicePath), response);
		} else if (item.msgType == 4) {
				
			// Type 4 wraps the single localPath in a one-element list and stores it back on the
			// item; the return skips the notification below because the Rx chain reports its own
			// results.
			String filePath = item.localPath;
			List<String> filePatches = new ArrayList<>();
			filePatches.add(filePath);
			item.filePath = filePatches;
			shareLocalFiles(item.filePath, item.publicId, item.groupId, item.toUserId, false, item);
			return;
		} else if (item.msgType == 14 && item.isTracelessImage() ) {
			NetClient.send(new SendFileRequest(item, item.localPath), response);
		} else if (item.msgType == 8 && item.isVideo) {

			// Video items keep their existing filePath list and take the list-based upload path,
			// where the second returned file becomes the video.
			shareLocalFiles(item.filePath, item.publicId, item.groupId, item.toUserId, item.isVideo, item);
			return;
		} else {
			// With no group, user or public recipient nothing is sent and a toast is shown, yet
			// listeners are still notified with the empty response below.
			if (StringUtils2.isEmpty(item.groupId) && StringUtils2.isEmpty(item.toUserId) && StringUtils2.isEmpty(item.publicId)) {
				ToastHelper.showToast(EContactApplication.getInstance().getApplicationContext(), ResourceUtils.getStringById(R.string.ext_272));
			} else {
				SendMessageRequest request = new SendMessageRequest();
				request.send(item);
				NetClient.send(request, response);
			}
		}
		// Attaching the item lets listeners match the response to the message that was queued.
		response.setSendMessageItem(item);
		notifyListeners(6, response);
	}

	/**
	 * isVideo picks between the two upload chains; in both, the sends happen inside the subscribed
	 * consumer, one plain message per resulting item.
	 */
	public void shareLocalFiles(List<String> filePathes, final String publicId,final String groupId,final String toUserId,final boolean isVideo,final SendMessageItem item){
		final SendShareLocalFileRequest request=new SendShareLocalFileRequest(null);
		request.setFilePaths(filePathes);
		if(isVideo){
			requestShareList(request,publicId,groupId,toUserId,item).subscribe(new Consumer<List<SendMessageItem>>() {
				@Override
				public void accept(List<SendMessageItem> localFileItems) throws Exception {
					sendShareItems(localFileItems);
				}

				public void sendShareItems(List<SendMessageItem> localFileItems) throws Exception {
					// A null or empty list sends nothing; a failed upload has already been
					// reported inside requestShareList.
					if(localFileItems != null && localFileItems.size() > 0){
						// Checks recipients on the original item, while requestShareList copies
						// the passed-in recipients onto the converted one.
						if (StringUtils2.isEmpty(item.groupId) && StringUtils2.isEmpty(item.toUserId) && StringUtils2.isEmpty(item.publicId)) {

						} else {
							 for(int i=0;i<localFileItems.size();i++){
								 SendMessageItem realItem=localFileItems.get(i);
								 sendPlain(realItem);
							}
						}
					}
				}
			});
		}else{
			requestShareItem(request,publicId,groupId,toUserId,item).subscribe(new Consumer<SendMessageItem>() {
				@Override
				public void accept(SendMessageItem localFileItem) throws Exception {
					sendIfVisible(localFileItem);
				}

				// Each converted item arrives separately through fromIterable; one without any
				// recipient is skipped.
				public void sendIfVisible(SendMessageItem localFileItem) throws Exception {
					if(null == localFileItem){
						return;
					}
					if (StringUtils2.isEmpty(localFileItem.groupId) && StringUtils2.isEmpty(localFileItem.toUserId) && StringUtils2.isEmpty(localFileItem.publicId)) {

					} else {
						sendPlain(localFileItem);
					}
				}
			});
		}
	}


	/**
	 * Sends synchronously and notifies listeners with id 6, the same way the direct path in
	 * sendMessage does.
	 */
	private void sendPlain(SendMessageItem item) {
		SendMessageRequest sRequest = new SendMessageRequest();
		sRequest.send(item);
		SendMessageResponse sResponse = new SendMessageResponse();
		NetClient.send(sRequest, sResponse);
		sResponse.setSendMessageItem(item);
		notifyListeners(6, sResponse);
	}

	/**
	 * Emits exactly one list: a single video item when the upload succeeded with at least two file
	 * infos, otherwise an empty list.
	 */
	public Observable<List<SendMessageItem>> requestShareList(final SendShareLocalFileRequest request,final String publicId,final String groupId,final String toUserId,final SendMessageItem item) {
		return NetManager.getInstance().executeRx(request)
				.flatMap(new Function<Response, ObservableSource<List<SendMessageItem>>>() {
					@Override
					public ObservableSource<List<SendMessageItem>> apply(Response response) throws Exception {
						List<SendMessageItem> MessageLIst = new ArrayList<>();
						if (response != null && response.isSuccess()) {
							List<KdFileInfo> fileInfos = (List<KdFileInfo>) response.getResult();
							// Needs at least two entries: index 0 supplies the file id passed to
							// fromVideoForShare, index 1 is the video whose temp file is renamed
							// into the photo directory; a one-entry result yields an empty list.
							if(fileInfos != null && fileInfos.size()>1) {
								KdFileInfo videoInfo = fileInfos.get(1);
								String photoPath = PathUtils.getPhotoDir();
								String tempPath = PathUtils.getTempDir() + videoInfo.getFileName();
								FilePathUtils.renameFile(tempPath, PathUtils.getVideoPath(photoPath, videoInfo));
								MessageLIst.add(SendMessageItem.fromVideoForShare(fileInfos.get(1), fileInfos.get(0).getFileId(), 3, item));
								SendMessageItem mItem = MessageLIst.get(0);
								mItem.publicId = publicId;
								mItem.groupId = groupId;
								mItem.toUserId = toUserId;
							}
						} else {
							// On failure the original item is given the recipients and passed to
							// listeners, so they still receive a response even though the emitted
							// list is empty.
							SendMessageResponse sResponse = new SendMessageResponse();
							item.publicId=publicId;
							item.groupId=groupId;
							item.toUserId=toUserId;
							sResponse.setSendMessageItem(item);
							sResponse.setGroupId(groupId);
							sResponse.setSendMessageItem(item);
							notifyListeners(6, sResponse);
						}
						return Observable.just(MessageLIst);

					}
				});
	}

	/**
	 * Emits one item per returned file info, or nothing when the upload failed or the result held
	 * no list.
	 */
	public Observable<SendMessageItem> requestShareItem(final SendShareLocalFileRequest request,final String publicId,final String groupId,final String toUserId,final SendMessageItem item) {
		return NetManager.getInstance().executeRx(request)
				.flatMap(new Function<Response, ObservableSource<SendMessageItem>>() {
					@Override
					public ObservableSource<SendMessageItem> apply(Response response) throws Exception {
						List<SendMessageItem> MessageLIst = new ArrayList<>();

						if (response != null && response.isSuccess()) {
							List<KdFileInfo> fileInfos = (List<KdFileInfo>) response.getResult();
							MessageLIst=convertFileInfos(fileInfos,publicId,groupId,toUserId,item);
						} else {
							SendMessageResponse sResponse = new SendMessageResponse();
							item.publicId=publicId;
							item.groupId=groupId;
							item.toUserId=toUserId;
							sResponse.setSendMessageItem(item);
							sResponse.setGroupId(groupId);
							sResponse.setSendMessageItem(item);
							notifyListeners(6, sResponse);
						}
						// convertFileInfos returns null when the result has no list, and empty()
						// turns that into a stream with no items instead of passing null on.
						return MessageLIst == null ? Observable.<SendMessageItem>empty() : Observable.fromIterable(MessageLIst );
					}
				});
	}

	/**
	 * Builds one item per file info from the original item and gives each the same recipients; for
	 * example, three infos give three items for the same group.
	 */
	private List<SendMessageItem>  convertFileInfos(List<KdFileInfo>  fileInfos,String publicId,String groupId,String toUserId,SendMessageItem item) {
		 if(fileInfos==null)
		 	return null;
		 List<SendMessageItem> items=new ArrayList<>();
		for(int i=0;i<fileInfos.size();i++){
			SendMessageItem mItem= SendMessageItem.fromFileForShare(fileInfos.get(i),item);
			mItem.publicId=publicId;
			mItem.groupId=groupId;
			mItem.toUserId=toUserId;
            items.add(mItem);
		}
		 return items;
    }
}
