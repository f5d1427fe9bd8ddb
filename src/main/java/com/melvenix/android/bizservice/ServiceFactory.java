/*
 * Record and audio services come back as shared singletons, while each light-app call builds a
 * fresh transfer service.
 */
package com.melvenix.android.bizservice;

import com.melvenix.android.bizservice.service.AudioPlayService;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.bizservice.service.RecordService;

public class ServiceFactory {

    public static IRecordService getRecordService() {
        return RecordService.getInstance();
    }

    public static AudioPlayService getVoicePlayerService() {
        return AudioPlayService.getInstance();
    }

    /**
     * Each call returns a new object, so listeners must be registered on the instance that later
     * starts the transfer.
     */
    public static LightAppUploadAndDownloadService createLightAppService() {
        return new LightAppUploadAndDownloadService();
    }

    // The same services under the names the light-app operations call them by.

    public static AudioPlayService getAudioPlayService() {
        return getVoicePlayerService();
    }

    public static AudioPlayService getAudioService() {
        return getVoicePlayerService();
    }

    public static LightAppUploadAndDownloadService getUploadService() {
        return createLightAppService();
    }

    public static LightAppUploadAndDownloadService getLightAppUploadAndDownloadService() {
        return createLightAppService();
    }
}
