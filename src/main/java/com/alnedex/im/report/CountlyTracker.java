/*
 * Event reporting entry point whose methods accept their arguments and do nothing, so callers can
 * keep their tracking calls without side effects. getInstance returns one shared instance, which
 * the holder class creates on first request, and withException returns that same instance so calls
 * can be chained.
 */
package com.alnedex.im.report;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * 事件上报的空实现，所有方法均不做处理
 */
public class CountlyTracker {

    private static class SingletonHolder {
        final static CountlyTracker INSTANCE = new CountlyTracker();
    }

    public static CountlyTracker getInstance(){
        return SingletonHolder.INSTANCE;
    }

    CountlyTracker() {
    }

    public synchronized CountlyTracker withException(Exception e) {
        return this;
    }

    public synchronized void reportEvent(final Map<String, String> events){

    }

    public void reportCustomEvent(String key, Map<String,String> segmentation,int count) {

    }

    public synchronized void attachActivity(final Activity activity, final Map<String, String> segmentation) {
    }

    public static void init(Context context) {
    }

    public void trackStart(Activity activity, Map<String, String> segmentation) {
    }

    public void trackStop(Map<String, String> segmentation) {
    }

    public static void onActivityResume(Activity activity) {

    }
}
