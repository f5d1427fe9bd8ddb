/*
 * Declares two meeting entry points, from a group chat or from JSON parameters, plus the callback
 * that reports a JSON result.
 */
package com.galvonex.meeting.common.create;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;

import org.json.JSONObject;

public interface MeetingCreator {

  void startWithGroup(FragmentActivity activity, Group group, String toUserId);

  void startWithJson(FragmentActivity activity, JSONObject params, ResultCallback callback);

  interface ResultCallback {
    void onResult(JSONObject json);
  }
}
