/*
 * Base for the JSON tasks that MarsServiceProxy.send hands to the IM service. The service calls
 * onTaskStarted, then req2Buf to pack the request and buf2Resp to parse the answer, and finally
 * onTaskEnd, which ends the proxy's timeout watch. Command tasks reach the same packing and
 * parsing through getData and reply.
 */
package com.galvonex.imsdk.mars.task.base;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.mars.stn.StnLogic;
import com.galvonex.imsdk.mars.config.TaskConfig;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.TaskCallback;
import com.galvonex.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * A JSON task of the IM service. Its properties (host, cgi_path, priority, long_support,
 * short_support, need_authed) start from the class's @TaskConfig and can be set per instance; the
 * request is packed as JSON after onPreEncode, and the answer is parsed into responseJson before
 * onPostDecode.
 */
public abstract class BaseTask implements TaskCallback {

    /** Queue priorities: sends go before queries. */
    public static final int sendPriority = 2;
    public static final int queryPriority = 3;

    protected final JSONObject request;
    protected JSONObject responseJson;
    protected final Bundle properties = new Bundle();
    protected int priority;
    /**
     * Stays -1 until the service reports the task started.
     */
    protected int taskID = -1;

    public BaseTask(JSONObject request, JSONObject response) {
        this.request = request == null ? new JSONObject() : request;
        this.responseJson = response == null ? new JSONObject() : response;
        // The annotation is looked up on the concrete subclass; without one the properties bundle
        // stays empty and priority stays 0 until the setters are called.
        TaskConfig config = getClass().getAnnotation(TaskConfig.class);
        if (config != null) {
            setHostAndPath(config.host(), config.path());
            setPriority(config.priority());
            setEnableLongLink(config.enableLongLink());
            setRequireAuth(config.requireAuth());
        }
    }

    public void setHostAndPath(String host, String path) {
        properties.putString("host", host);
        properties.putString("cgi_path", path);
    }

    public void setPriority(int priority) {
        this.priority = priority;
        properties.putInt("priority", priority);
    }

    /**
     * The two flags are always opposite: setEnableLongLink(true) stores long_support=true and
     * short_support=false.
     */
    public void setEnableLongLink(boolean enableLongLink) {
        properties.putBoolean("long_support", enableLongLink);
        properties.putBoolean("short_support", !enableLongLink);
    }

    public void setRequireAuth(boolean requireAuth) {
        properties.putBoolean("need_authed", requireAuth);
    }

    public Bundle getProperties() {
        return properties;
    }

    public JSONObject getResponse() {
        return responseJson;
    }

    public abstract void onPreEncode(JSONObject req);

    public abstract void onPostDecode(JSONObject response);

    public void onTaskStart(int taskID) throws RemoteException {
    }

    @Override
    public final void onTaskStarted(int taskID) throws RemoteException {
        // The id is stored before the subclass hook runs, so onTaskStart and later callbacks see
        // the real id.
        this.taskID = taskID;
        onTaskStart(taskID);
    }

    @Override
    public void onTaskEnd(int taskID, int errType, int errCode) throws RemoteException {
        // Cancels any watch set through MarsServiceProxy.setTaskTimeout for this id; an override
        // that skips super leaves the watch to fire onTimeout later.
        MarsServiceProxy.getInstance().onTaskFinished(taskID);
    }

    @Override
    public byte[] req2Buf() {
        // onPreEncode fills the same request object in place, so each call to req2Buf or getData
        // runs it again on what earlier calls left there.
        onPreEncode(request);
        return request.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * An answer that is no JSON object ends the task as failed.
     */
    @Override
    public int buf2Resp(byte[] buf) {
        try {
            responseJson = new JSONObject(new String(buf, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Logger2.writeToChannel("yzj-im", getClass().getSimpleName() + " buf2Resp, answer is no JSON");
            // A parse failure skips onPostDecode, and responseJson keeps its earlier value.
            return StnLogic.RESP_FAIL_HANDLE_TASK_END;
        }
        onPostDecode(responseJson);
        // Only a JSON-object answer reaches onPostDecode, and after it returns the service gets
        // the normal handling code.
        return StnLogic.RESP_FAIL_HANDLE_NORMAL;
    }

    @Override
    public byte[] getData() {
        return req2Buf();
    }

    @Override
    public void reply(byte[] data) {
        // The result of buf2Resp is dropped, so a reply that is not JSON only shows up in the log.
        buf2Resp(data);
    }

    protected void reportEnd(int taskID, String desc, int errCode) {
        Logger2.writeToChannel("yzj-im", "task " + desc + " ended, taskId = " + taskID + ", errCode = " + errCode);
    }
}
