/*
 * Checks whether the device can do face verification and maps the resulting FaceTipType code to a
 * tip string resource. A lazily built singleton keeps the Context passed to init, which
 * getTypeOfFace needs on Android 8.0 and later.
 */
package com.oppo.im.ttverify.manager;

import android.content.Context;
import android.hardware.face.FaceManager;
import android.os.Build;

import com.oppo.im.ttverify.R;
import com.oppo.im.ttverify.type.FaceTipType;
import com.galvonex.log.Logger2;

import java.lang.reflect.Method;

/**
 * 人脸
 */
public class IMFaceManager {
    
    private Context mContext;
    
    private static volatile IMFaceManager inst;
    
    private IMFaceManager() {
    }
    
    /**
     * Double-checked locking on the volatile field yields one shared instance across threads.
     */
    public static IMFaceManager instance() {
        if (inst == null) {
            synchronized (IMFaceManager.class) {
                if (inst == null) {
                    inst = new IMFaceManager();
                }
            }
        }
        return inst;
    }
    
    public void init(Context context) {
        mContext = context;
    }
    
    /**
     * Checks run in order (OS version, face feature flag, enrolled templates) and the first
     * failure decides, so only codes 0, 1, 5 or 7 come back.
     */
    public int getTypeOfFace() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // android8.0 以下不支持
                return FaceTipType.FACE_SYSTEM_API_ERROR;
            } else {
                boolean hasFaceHardware = mContext.getPackageManager().hasSystemFeature(
                        "oppo.hardware.face.support");
                if(!hasFaceHardware){
                    //不支持人脸识别
                    return FaceTipType.FACE_HARDWARE_SUPPORT_ERROR;
                }
                FaceManager fm = (FaceManager) mContext.getSystemService("face");
                // hasEnrolledTemplates is looked up by reflection; a missing method, a null
                // service or a null result throws and ends in the catch below.
                Method mbias = FaceManager.class.getMethod("hasEnrolledTemplates");
                boolean mfaceprinter_num = (Boolean) mbias.invoke(fm);
                //是否录入了人脸
                if (mfaceprinter_num == false) {
                    Logger2.debug("IMFaceManager#no enrolled face.");
                    return FaceTipType.FACE_NO_FACE_ENROOLED_ERROR;
                }
            }
            return FaceTipType.FACE_NORMAL;
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Reached only via the catch, so any failure, including an uninitialised context, reports
        // FACE_SYSTEM_API_ERROR.
        return FaceTipType.FACE_SYSTEM_API_ERROR;
    }
    
    
    /**
     * Several codes share a string: 2, 3 and 7 all give working_tip_permision_face, while 1, 0 and
     * any unlisted value such as 4 give working_tip_support_face.
     */
    public int getTipResIdFromFaceType(int faceTip) {
        int strId;
        switch (faceTip) {
            case FaceTipType.FACE_HARDWARE_MISSIING_ERROR:// 没有人脸硬件
                strId = R.string.working_tip_permision_face;
                break;
            case FaceTipType.FACE_PERMISSION_DENIED_ERROE:
                strId = R.string.working_tip_permision_face;
                break;
            case FaceTipType.FACE_MORE_FAILED_ERROR:// 超过多次
                strId = R.string.working_try_too_many_times;
                break;
            case FaceTipType.FACE_SYSTEM_API_ERROR:// 不支持这个接口
                strId = R.string.working_tip_support_face;
                break;
            case FaceTipType.FACE_HARDWARE_SUPPORT_ERROR:// 本设备不支持人脸识别
                strId = R.string.working_tip_permision_face;
                break;
            case FaceTipType.FACE_NO_FACE_ENROOLED_ERROR:// 没有录入人脸
                strId = R.string.working_tip_entry_face;
                break;
            case FaceTipType.FACE_NORMAL:
            default:
                strId = R.string.working_tip_support_face;
                break;
        }
        return strId;
    }
}
