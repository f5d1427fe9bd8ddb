package com.galvonex.meeting.av.home;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * View model of an audio/video room screen: joining, pausing and resuming the stream, the float
 * ball, and closing.
 */
public interface IAVViewModel {

    void refresh();

    boolean isCreator();

    void update();

    void loginAndJoin();

    void askToFloatBall(FragmentActivity activity);

    void readyClose();

    void close();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent();

    void pauseLive();

    void resumeLive();

    AbsAVDataInstance getBaseDataInstance();

    void onConfigurationChanged(Activity activity);

    void setCutoutHeight(int cutoutHeight);
}
