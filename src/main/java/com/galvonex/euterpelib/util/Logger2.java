/*
 * Writes debug messages through the VoiceManager config and times three phases (translation,
 * conversion and recording) with static start and end marks. Each phase needs its start and end
 * mark calls before its log call. The marks are shared process-wide, so overlapping runs overwrite
 * each other.
 */
package com.galvonex.euterpelib.util;

import com.galvonex.euterpelib.VoiceManager;

import java.util.Date;

public class Logger2 {

    private static long translateStartTime;
    private static long translateEndTime;

    private static long convertStartTime;
    private static long convertEndTime;

    private static long recordStartTime;
    private static long recordEndTime;

    public static boolean debug = false;

    public static void log(String str){
        // Nothing is written unless debug is set and a config exists.
        if (debug && VoiceManager.getConfig()!=null) {
            VoiceManager.getConfig().writeLog("voice","euterpe log: "+str);
        }
    }

    public static void markTranslateStart(){
        translateStartTime = System.currentTimeMillis();
    }
    public static void markTranslateEnd(){
        translateEndTime = System.currentTimeMillis();
    }
    public static long logTranslateCost(){
        Date start = new Date(translateStartTime);
        Date end = new Date(translateEndTime);
        long temp = end.getTime() - start.getTime();
        // The millisecond difference is divided as integers before the float cast, so 1500 ms logs
        // as 1.0s.
        log("翻译总时长: "+(float)(temp/1000)+"s");
        // Only the translation cost is returned as well as logged, in milliseconds.
        return temp;
    }

    public static void markConvertStart(){
        convertStartTime = System.currentTimeMillis();
    }
    public static void markConvertEnd(){
        convertEndTime = System.currentTimeMillis();
    }

    public static void logConvertCost(){
        Date start = new Date(convertStartTime);
        Date end = new Date(convertEndTime);
        long temp = end.getTime() - start.getTime();
        log("转换总时长: "+(float)(temp/1000)+"s");
    }

    public static void markRecordStart(){
        recordStartTime = System.currentTimeMillis();
    }
    public static void markRecordEnd(){
        recordEndTime = System.currentTimeMillis();
    }

    public static void logRecordCost(){
        Date start = new Date(recordStartTime);
        Date end = new Date(recordEndTime);
        long temp = end.getTime() - start.getTime();
        log("录音总时长: "+(float)(temp/1000)+"s");
    }
}
