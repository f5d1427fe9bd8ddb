/*
 * Keeps one process-wide download setup (mode, directory, file name, URL) that chained setters
 * fill in, and passes it to a remote download service when start is called. Download broadcasts
 * arrive through notifyStatus and notifyProgress. Both go through dispatchEvent to the listener
 * stored under the event's key. Version results go separately to the update listener through
 * notifyUpdater. All state lives in one lazily created instance, so every caller shares and
 * overwrites the same settings.
 */
package com.melvenix.android.download;

import android.os.RemoteException;

import com.melvenix.android.service.download.RemoteDownloadService;
import com.galvonex.update.UpdateListener;

import java.util.Map;

public class DownloadManager {
	
	private int mode;
	private String mFilePath;
	private String url;
	private String fileName;
	private RemoteDownloadService remoteService;
	private UpdateListener updateListener;
	
	private String version;
	private String packageName;
	private String appName;
	private long fileSize;
	private boolean resumable;
	private String savePath;
	
	private Map<String, DownloadListener> listeners;
	
	private DownloadManager(){
		mode = 0;
		mFilePath = "";
		url = "";
		fileName = "";
		remoteService = null;
		updateListener = null;
		version = "";
		packageName = "";
		appName = "";
		fileSize = 0L;
		resumable = false;
		savePath = "";
		listeners = null;
	}
	
	/**
	 * Does nothing when no update listener has been set, so results reported before
	 * setUpdateListener are dropped.
	 */
	public void notifyUpdater(String version, int versionCode){
		if (null != updateListener){
			updateListener.onUpdateResult(version, versionCode);
		}
	}
	
	/**
	 * Looks up the listener by key and sends the event to it. Nothing happens when the listener
	 * map is null, when no listener is stored under the key, or when id is neither 1 nor 2.
	 */
	public void dispatchEvent(String key, int state, int id, long currentBytes, long totalBytes) {
		// event type 1: state change
		if (id == 1) {
    		if (null != listeners) {
	    		DownloadListener e = listeners.get(key);
	    		if (null != e) {
	    			e.onStateChanged(key, state, id);
	    		}
	    		
	    		// these states release the listener
	    		if (state == 1 
		    		|| state == 2
		    		|| (state > 10
			    		&& state < 100)) {
		    		listeners.remove(key);
		    	}
    		}
		}
		// event type 2: progress
		else if (id == 2) {
			if (null != listeners) {
				DownloadListener e = listeners.get(key);
				if (null != e) {
	    			e.onProgress(key, state, id, currentBytes, totalBytes);
	    		}
			}
    	}
	}
	
	/** A state change of the download named by key, as the download broadcast reports it. */
	public void notifyStatus(String key, int state) {
		dispatchEvent(key, state, 1, 0L, 0L);
	}

	/** A broadcast of event type 1 (state) or 2 (progress) with its byte counts. */
	public void notifyProgress(String key, int state, int type, long currentBytes, long totalBytes) {
		dispatchEvent(key, state, type, currentBytes, totalBytes);
	}

	/**
	 * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
	 */
	private static volatile DownloadManager instance;
	
	public static DownloadManager getInstance(){
		if (null == instance){
			synchronized (DownloadManager.class){
				if (null == instance){
					instance = new DownloadManager();
				}
			}
		}
		
		return instance;
	}

	/* 设置远程下载服务 */
	public void setRemoteService(RemoteDownloadService remoteService) {
		this.remoteService = remoteService;
	}
	
	/**
	 * 设置文件下载类型
	 * @param mode 下载类型
	 */
	public DownloadManager setMode(int mode){
		this.mode = mode;
		
		// The constructor is private, so this returns the same shared instance and lets callers
		// chain setters.
		return getInstance();
	}

	/* 设置文件下载目录 */
	public DownloadManager setFilePath(String filePath){
		this.mFilePath = filePath;
		
		return getInstance();
	}
	
	public String getFilePath() {
		return mFilePath;
	}
	
	/**
	 * 设置文件下载名称
	 */
	public DownloadManager setFileName(String fileName){
		this.fileName = fileName;
		
		return getInstance();
	}

	/* 设置文件下载路径 */
	public DownloadManager setUrl(String url) {
		this.url = url;
		
		return getInstance();
	}
	
	/**设置升级相关监听
	 */
	public DownloadManager setUpdateListener(UpdateListener updateListener){
		this.updateListener = updateListener;
		
		return getInstance();
	}
	
	/**启动下载
	 */
	public DownloadManager start(){
		// Without a prior setRemoteService call, start silently does nothing.
		if (null == remoteService){
			return getInstance();
		}
		
		try {
			remoteService.download(mode, mFilePath, fileName, url);
		} catch (RemoteException e) {
			// A failed remote call is only printed, and start still returns the instance normally.
			e.printStackTrace();
		}
		
		return getInstance();
	}
	
}
