/*
 * Plays a received voice message from a local cache and, when the file is missing, downloads it
 * first and then plays it. play tries playLocal; a false result means there is no cached file and
 * no download in flight, so acknowledge starts a background download whose completion calls
 * playInternal. Static fields hold the shared playback state: currentItem and currentListener name
 * the message and callback of the latest play, pendingMsgIds records downloads in flight, and
 * streamType picks speaker or earpiece output. Starting a new play while audio is sounding pauses
 * it and cancels the old callback first, and tapping the message already playing just stops it.
 */
package com.dornemex.eas.eclite;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class VoicePlayer{
	/**
	 * Set to the context passed to the latest play call.
	 */
	public static Context context;
	/**
	 * Message of the latest started playback; it is set before the cache check, so it names the
	 * item even while its download is still running.
	 */
	public static RecMessageItem currentItem = null;
	

	/**
	 * Returns true only when audio was playing at call time, and in that case sets the current
	 * item's status to 1; the final clear() pauses again whether or not anything was playing.
	 */
	public static boolean cancelIfPlaying(){
		boolean ret=false;
		if(VoiceManager.isPlaying2()){
			ret=true;
			VoiceManager.pausePlayback();
			RecMessageItem item=currentItem;//俩线程，外面还是可能为空
			if(item!=null)
				item.status=1;
		}
		clear();
		return ret;
	}
	
	/**
	 * Null when nothing is playing or no item has been started.
	 */
	public static String getPlayingMsgId(){		
		return VoiceManager.isPlaying2() && currentItem!=null ? currentItem.msgId : null;
	}
	
	/**
	 * Ids of voice files being downloaded: acknowledge adds an id and the task's completion
	 * removes it, so a second tap during the download neither starts another download nor plays.
	 */
	private static Set<String> pendingMsgIds=Collections.synchronizedSet(new HashSet<String>());
	public static void clear(){
		VoiceManager.pausePlayback();

	}
    public static PlaybackCallback currentListener;
	/**
	 * Tells the current callback it was cancelled, then releases the player; currentListener
	 * itself is left set.
	 */
	public static void onDestroy(){
		PlaybackCallback listener = currentListener;
		if(listener!=null)
			listener.onCancel();
		VoiceManager.releasePlayer();
	}
	/**
	 * 播放一次语音
	 * @param current voice RecMessageItem
	 * @param playbackCallback
	 * @param context
	 */
	public static void play(final RecMessageItem current, PlaybackCallback playbackCallback, Context context) {    
		play(current, playbackCallback, context,true);
	}
	
	/**
	 * 播放一次语音
	 * @param current voice RecMessageItem
	 * @param playbackCallback
	 * @param context
	 * @param ifNeedplay 是否需要播放
	 
	 */
	public static int streamType =  AudioManager.MODE_NORMAL;//0:MODE_NORMAL   , 2MODE_IN_CALL

	/**
	 * With ifNeedplay false a missing file is still downloaded but not played afterwards; a null
	 * item returns after only storing the context.
	 */
	public static void play(final RecMessageItem current, PlaybackCallback playbackCallback, Context context,boolean ifNeedplay) {
		VoicePlayer.context = context;

		if(current==null)
			return ;

		// True when playLocal handled the request: it stopped a repeat of the playing message,
		// played the cached file, or found a download already pending.
		boolean isDone = playLocal(current, playbackCallback);

		if (isDone)
			return;

		// Reached only when the file is absent and no download for it is running.
		acknowledge(current, playbackCallback,ifNeedplay);
		

	}

	private static boolean playLocal(RecMessageItem item, final PlaybackCallback playbackCallback) {
 
		//当前播放满意，又点击此规则消息播放，立刻返回，无论本地是否存在
		if(VoiceManager.isPlaying2()) {
			VoiceManager.pausePlayback();
			final RecMessageItem lastItem = currentItem;
			
			try {
				// Any exception from the old callback or the sleep is printed, and the finally
				// drops the old callback either way.
				currentListener.onCancel();
				SystemClock.sleep(300);
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				currentListener = null;
			}
			
			// Example: message A is playing and A is tapped again, so playback is paused and true
			// is returned without restarting, which makes the tap a stop; tapping B instead falls
			// through and plays B.
			if (lastItem != null && !TextUtils.isEmpty(lastItem.msgId) && item!=null && lastItem.msgId.equals(item.msgId)) {
				Logger2.writeToChannel("voice", "语音失败信息----》 当前正播放相同语音");
				return true;
			}
		}
		
		Logger2.writeToChannel("voice", "语音信息----》 开始播放语音");
		
		if (item == null)
			return true;
		
		currentItem = item;
		currentListener = playbackCallback;
		
		// onPlayStart fires before the cache check, so a missing file gets it ahead of
		// onSendStart.
		playbackCallback.onPlayStart(item);
		
		FileInputStream fis = null;
		final File cacheFile = new File(MessageFileManager.getVoicePath(item.msgId));
		if (cacheFile.exists()) {
			try {
				// The stream is only opened and closed, never read; a failure here or in the
				// playback calls goes to the catch, which deletes the cache file and reports
				// onError.
				fis = new FileInputStream(cacheFile);
				//扬声器模式用音乐流，听筒模式用通话流
				int playStreamType = streamType == AudioManager.MODE_NORMAL ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
				// Playback is located by the message id plus .xt and the base URL; MODE_NORMAL
				// gives STREAM_MUSIC and any other streamType value gives STREAM_VOICE_CALL.
				VoiceManager.playAudio(MelvenixApplication.getContext(), CommonConstants2.getBaseUrl(), item.msgId +".xt", playStreamType, currentListener);
				currentListener.onPlayerReady(null);
				Log.e("AudioManager", streamType+"");
				switchAudioRoute();

			} catch (final Exception e) {
				Logger2.writeToChannel("voice", "语音错误信息----》 Exception :" + (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : ""));
				Logger2.info("VoicePlayer", e.getMessage(), e);
				cacheFile.delete();
				currentListener.onError();
			} finally {
				try {
					if(fis != null)
						fis.close();
				} catch (final Exception e2) {
				}
			}

			// True even after the catch, so no download starts in this call; because the cache
			// file was deleted, the next play of this message downloads it again.
			return true;
		}

		if (pendingMsgIds.contains(item.msgId)) {
			return true;
		}

		return false;
	}

	/**
	 * MODE_NORMAL routes to the speaker and MODE_IN_CALL to the earpiece; any other streamType
	 * value leaves the audio mode and speaker untouched.
	 */
	private static void switchAudioRoute() {
			AudioManager audioManager = (AudioManager) ResourceUtils.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			if(streamType == AudioManager.MODE_NORMAL){
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
			}else if(streamType ==  AudioManager.MODE_IN_CALL){
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				audioManager.setSpeakerphoneOn(false);
			}
	}

	private static void acknowledge(final RecMessageItem item, final PlaybackCallback playbackCallback, final boolean ifNeedplay) {
		// add returns false when the id is already pending, so only one download per message runs
		// at a time.
		if (!pendingMsgIds.add(item.msgId)) {
			return;
		}
		playbackCallback.onSendStart();
		
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(final String... params) {
				try {
					// Runs off the main thread; any exception counts as failure.
					MessageFileManager.downloadVoice(playbackCallback.getPublicId(), item.msgId);
				} catch (final Exception e) {
					e.printStackTrace();
					return false;
				}
				
		
				return true;
			}
			
			@Override
			protected void onPostExecute(final Boolean result) {
				// Removed before either branch so the id never stays pending once the task ends.
				pendingMsgIds.remove(item.msgId);
				if (!result) {
					ResourceUtils.showToast(ResourceUtils.getStringById(R.string.ext_456));
					playbackCallback.onError();
					return;
				}
				playbackCallback.onSendSuccess();	
				// Plays only if no other message was started meanwhile. Example: tap A, which
				// starts a download, then tap cached B; when A's download finishes currentItem is
				// B, so A stays silent.
				if (ifNeedplay && (currentItem==null||currentItem.msgId.equals(item.msgId))) {
					playInternal(item, playbackCallback);
				}
			}
			
		}.execute("");
	}
	
	/**
	 * Same steps as playLocal, used once a download completes; it returns false when opening the
	 * file or starting playback throws, and acknowledge ignores the result.
	 */
	private static boolean playInternal(RecMessageItem item, final PlaybackCallback playbackCallback) {	
		//当前播放满意，又点击此规则消息播放，立刻返回，无论本地是否存在
		if( VoiceManager.isPlaying2()) {
			VoiceManager.pausePlayback();

			final RecMessageItem lastItem = currentItem;
			
			try {
				currentListener.onCancel();
				SystemClock.sleep(300);
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				currentListener = null;
			}
			
			if (lastItem != null && !TextUtils.isEmpty(lastItem.msgId) && item!=null && lastItem.msgId.equals(item.msgId)) {
				Logger2.writeToChannel("voice", "语音失败信息----》 当前正播放相同语音");
				return true;
			}
		}
		
		Logger2.writeToChannel("voice", "语音信息----》 开始播放语音");
		
		if(item==null){
			return true;
		}
		currentItem = item;
		currentListener = playbackCallback;
		
		playbackCallback.onPlayStart(item);
		
		FileInputStream fis = null;
		final File cacheFile = new File(MessageFileManager.getVoicePath(item.msgId));
		if (cacheFile.exists()) {
			try {
				fis = new FileInputStream(cacheFile);
				//扬声器模式用音乐流，听筒模式用通话流
				int playStreamType = streamType == AudioManager.MODE_NORMAL ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL;
				VoiceManager.playAudio(MelvenixApplication.getContext(), CommonConstants2.getBaseUrl(), item.msgId +".xt", playStreamType, currentListener);
				currentListener.onPlayerReady(null);
				Log.e("AudioManager", streamType+"");
				switchAudioRoute();
				
			} catch (final Exception e) {
				Logger2.writeToChannel("voice", "语音错误信息----》 Exception :" + (!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : ""));
				Logger2.info("VoicePlayer", e.getMessage(), e);
				cacheFile.delete();
				currentListener.onError();
				return false;
			} finally {
				try {
					if(fis != null)
						fis.close();
				} catch (final Exception e2) {
				}
			}
			
			return true;
		}
		
		if (pendingMsgIds.contains(item.msgId)) {
			return true;
		}
		
		return false;
	}
	/**
	 * When a file must be downloaded and then played, events arrive as onPlayStart, onSendStart,
	 * onSendSuccess or onError, then onPlayStart again and onPlayerReady; onCancel comes when a
	 * newer play supersedes it or on onDestroy, and getPublicId supplies the download's first
	 * argument.
	 */
	public interface PlaybackCallback extends MediaPlayer.OnCompletionListener {
		public void onPlayStart(RecMessageItem item);
		public void onSendStart();
		public void onSendSuccess();
		public void onError();
		public void onPlayerReady(MediaPlayer player);
		public void onCancel();
		
		public String getPublicId();
	}
	
	/**
	 * Lazy singleton; each getInstance call replaces appContext, but audioManager comes from the
	 * first context only, so getInstance must run before requestFocus or abandonFocus. Focus is
	 * requested without a change listener, for STREAM_MUSIC, as a transient gain.
	 */
	public static class AudioFocusHelper{
		public static AudioManager audioManager;
		public static AudioFocusHelper 	instance;
		public static Context 		appContext;
		
		public static AudioFocusHelper getInstance(Context context){
			appContext  = context;
			if(null == instance)
				instance = new AudioFocusHelper();
			
			if(null == audioManager)
				audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
			
			return instance;
		}
		
		public void requestFocus()
		{
			audioManager.requestAudioFocus(null
					, AudioManager.STREAM_MUSIC
					, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		
		public void abandonFocus(){
			audioManager.abandonAudioFocus(null);
		}
	}
}
