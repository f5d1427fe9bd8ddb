/*
 * Fans each incoming video frame out to a list of target sinks, with target changes and frame
 * delivery synchronized on the instance so sinks can be swapped from another thread while frames
 * arrive. It remembers a mirror flag and applies it to texture-view and surface-view renderer
 * targets, now and when they are added. It counts delivered frames, records the latest frame size,
 * and reports the first delivered frame to an optional dispatcher under the consumer id.
 */
package com.oplus.ortc.engine.video;

import ortc.internal.engine.stats.bench.EventDispatcher;

import com.oplus.ortc.Logging;
import com.oplus.ortc.SurfaceViewRenderer;
import com.oplus.ortc.TextureViewRenderer;
import com.oplus.ortc.VideoFrame;
import com.oplus.ortc.VideoSink;

import java.util.ArrayList;
import java.util.List;

public class VideoSinkProxy implements VideoSink {
  /**
   * Frames dropped with no targets are logged only when the delivered count is a nonzero multiple
   * of this value.
   */
  public static final int LOG_INTERVAL_FOR_DROPPING_FRAME = 250;
  
  public List<VideoSink> mTargetVideoSinks = new ArrayList<>();
  public static final String TAG = "VideoSinkProxy";
  public EventDispatcher mBenchMark = null;
  public String mConsumerId = null;
  /**
   * Counts only forwarded frames; it stays put while frames are dropped, so with a count of 250
   * every dropped frame logs, and with a count of 3 none does.
   */
  public int mFramesCount = 0;
  public int mVideoWidth = 0, mVideoHeight = 0;
  public boolean mMirrorState = false;

  public VideoSinkProxy(VideoSink sink) {
    mTargetVideoSinks.add(sink);
  }

  public VideoSinkProxy() {
  }
  
  public int getVideoWidth(){
    return mVideoWidth;
  }
  public int getVideoHeight(){
    return mVideoHeight;
  }

  public int getFramesCount() {
    return mFramesCount;
  }

  public boolean getMirrorState() {
    return  mMirrorState;
  }

  /**
   * Rejects null and duplicate targets with false; a renderer target is given the current mirror
   * state before it is added.
   */
  public synchronized boolean addTarget(VideoSink target) {
    if (target == null) {
      Logging.w(TAG, "addTarget abort, because target is null");
      return false;
    }
    if (mTargetVideoSinks.contains(target)) {
      Logging.w(TAG, "addTarget abort, the target already added");
      return false;
    }
    if (target instanceof TextureViewRenderer) {
      ((TextureViewRenderer) target).setMirror(mMirrorState);
    } else if (target instanceof SurfaceViewRenderer) {
      ((SurfaceViewRenderer) target).setMirror(mMirrorState);
    }
    return mTargetVideoSinks.add(target);
  }

  public synchronized boolean clearTargets(){
    mTargetVideoSinks.clear();
    return true;
  }

  /**
   * Replaces all targets with this one; a null target leaves the list untouched.
   */
  public synchronized boolean setTarget(VideoSink target) {

    if (target == null) {
      Logging.w(TAG, "setTarget failed, target is null");
      return false;
    }
    mTargetVideoSinks.clear();
    if (target instanceof TextureViewRenderer) {
      ((TextureViewRenderer) target).setMirror(mMirrorState);
    } else if (target instanceof SurfaceViewRenderer) {
      ((SurfaceViewRenderer) target).setMirror(mMirrorState);
    }
    return mTargetVideoSinks.add(target);
  }

  /**
   * Returns false for null or for a target not in the list.
   */
  public synchronized boolean removeTarget(VideoSink target) {
    if (target == null) {
      Logging.w(TAG, "removeTarget abort, because target is null");
      return false;
    }
    if (!mTargetVideoSinks.contains(target)) {
      Logging.w(TAG, "removeTarget abort, cannot find the target");
      return false;
    }
    return mTargetVideoSinks.remove(target);
  }

  /**
   * Called on each addRemoteVideoSink, so the latest dispatcher and consumer id win.
   */
  public void setBenchMark(EventDispatcher dispatcher, String consumerId) {
    mBenchMark = dispatcher;
    mConsumerId = consumerId;
  }

  /**
   * With no targets the frame is dropped without counting it; otherwise size and count are updated
   * and the frame goes to every non-null target in insertion order.
   */
  @Override
  public synchronized void onFrame(VideoFrame frame) {

    if (mTargetVideoSinks.isEmpty()) {
      if(mFramesCount % LOG_INTERVAL_FOR_DROPPING_FRAME ==0 && mFramesCount > 0)
        Logging.w(TAG, "Drop frame in proxy because targetVideoSinks is empty. consumerId:" +
                mConsumerId + ", frameCount:" + mFramesCount);
      return;
    }

    // Fires once, on the first forwarded frame, and only if a dispatcher was set before it
    // arrived.
    if (mFramesCount == 0 && mBenchMark!=null) {
      mBenchMark.dispatch(EventDispatcher.EventType.FIRST_VIDEO_CONSUMER_FRAME, mConsumerId);
    }
    mFramesCount++;

    mVideoWidth = frame.getBuffer().getWidth();
    mVideoHeight = frame.getBuffer().getHeight();
    for (VideoSink sink : mTargetVideoSinks) {
      if (sink != null) {
        sink.onFrame(frame);
      }
    }
  }

  /**
   * Stored for renderer targets added later and applied to the current ones now.
   */
  public synchronized void setMirror(boolean mirror) {
    mMirrorState = mirror;
    for (VideoSink sink : mTargetVideoSinks) {
      if (sink instanceof TextureViewRenderer) {
        ((TextureViewRenderer) sink).setMirror(mirror);
      } else if (sink instanceof SurfaceViewRenderer) {
        ((SurfaceViewRenderer) sink).setMirror(mirror);
      }
    }
  }
}
