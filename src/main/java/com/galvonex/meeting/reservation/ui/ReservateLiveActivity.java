/*
 * Hosts the live reservation screen. It is opened through start with the reservation as an extra,
 * sets the xt_live_reservation layout and action bar, and then hands all view work to a
 * ReservationLivePresenter built with this activity. Destruction and successful activity results
 * are forwarded to that presenter.
 */
package com.galvonex.meeting.reservation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.alnedex.im.R;
import com.galvonex.meeting.reservation.request.XVideoReservationWrap;

public class ReservateLiveActivity extends MelveNixFragmentActivity {


    private ReservationLivePresenter controller;

    /**
     * @param reservation 点击从详情页进，为 null 是从创建页面进
     */
    public static void start(Activity activity, XVideoReservationWrap reservation) {
        Intent intent = new Intent(activity, ReservateLiveActivity.class);
        // Readers must use the same key, xvideoReservation, to get the reservation back.
        intent.putExtra("xvideoReservation", reservation);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_live_reservation);
        initActionBar(this);
        // The presenter is created only after the content view and action bar are set, and then
        // initView is called.
        controller = new ReservationLivePresenter(this);

        controller.initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.onDestroyView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK results reach the presenter; cancelled or other results go to the default
        // handling.
        if (resultCode == Activity.RESULT_OK) {
            controller.onActivityResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


}
