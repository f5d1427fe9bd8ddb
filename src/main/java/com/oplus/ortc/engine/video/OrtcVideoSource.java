/*
 * Declares the three kinds of local video input and the settings the engine reads to build one:
 * projection intent, camera facing, file path, size and frame rate.
 */
package com.oplus.ortc.engine.video;

import android.content.Intent;

public class OrtcVideoSource {
  public enum Type {
    CAMERA,SCREEN,FILE
  }
  public static class Attributes{
    public Intent mMediaProjectionIntent = null;
    public CameraFacing mCameraFacing = null;
    public String mFilePath = null;
    public int mWidth = 0;
    public int mHeight = 0;
    public int mFrameRate = 0;
  }

  public enum CameraFacing{
    FRONT,BACK,EXTERNAL
  }
}
