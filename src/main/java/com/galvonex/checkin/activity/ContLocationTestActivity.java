/*
 * Diagnostic screen that runs continuous location requests through a LocationRequester and shows
 * the requester's log lines in a scrollable text view, newest first. Requests start on every
 * onResume and on the Start button, and stop on the Stop button and in onPause. The success and
 * error callbacks are empty, so only the logger output appears. Log lines and the Clean button
 * both go through a main-looper handler: message 1 prepends a line and message 2 clears the view.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;

public class ContLocationTestActivity extends SwipeBackActivity {

    /**
     * Used as the request tag, so startLocation and stopLocation refer to the same request.
     */
    private final String TAG = getClass().getSimpleName();
    private TextView locationTextView = null;

    private com.galvonex.checkin.location2.LocationRequester locationHelper = new com.galvonex.checkin.location2.LocationRequester();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_trisomic_test);

        locationTextView = (TextView) findViewById(R.id.tv_trisomic_location);
        // Lets the growing log scroll inside the TextView.
        locationTextView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button startBtn = (Button) findViewById(R.id.btn_start_location);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same arguments as the request started in onResume; the callbacks are left empty
                // on purpose so only logger output is shown.
                locationHelper.startLocation(TAG, 2000, true, false, new com.galvonex.checkin.location2.LocationRequester.LocationCallback() {
                    @Override
                    public void onLocateSuccess(String tag, LocationType type, LocationInfo2 location) {

                    }

                    @Override
                    public void onLocateError(String tag, int code, boolean permissionGranted, boolean servicesEnabled, LocationType type, int errCode, LocationErrorType errType, String message) {

                    }
                }, new com.galvonex.checkin.location2.LocationRequester.Logger() {
                    @Override
                    public void log(String str) {
                        // Each log line is posted to the main-looper handler, so the TextView is
                        // only updated on the main thread whichever thread the logger runs on.
                        mHandler.obtainMessage(1, str).sendToTarget();
                    }
                });
            }
        });

        Button stopBtn = (Button) findViewById(R.id.btn_stop_location);
        stopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationHelper.stopLocation(TAG);
            }
        });

        Button cleanBtn = (Button) findViewById(R.id.btn_clean);
        cleanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.obtainMessage(2).sendToTarget();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the request on every resume, pairing with the stop in onPause.
        locationHelper.startLocation(TAG, 2000, true, false, new com.galvonex.checkin.location2.LocationRequester.LocationCallback() {
            @Override
            public void onLocateSuccess(String tag, LocationType type, LocationInfo2 location) {

            }

            @Override
            public void onLocateError(String tag, int code, boolean permissionGranted, boolean servicesEnabled, LocationType type, int errCode, LocationErrorType errType, String message) {

            }
        }, new com.galvonex.checkin.location2.LocationRequester.Logger() {
            @Override
            public void log(String str) {
                mHandler.obtainMessage(1, str).sendToTarget();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationHelper.onDestroy();
        // Also stops the shared LocationManager in addition to tearing down the requester.
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        LocationManager.getInstance(this).stopLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and tears down the requester on each pause; onResume starts the same instance
        // again.
        locationHelper.stopLocation(TAG);
        locationHelper.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String oldLog = locationTextView.getText().toString();
                    // Prepends the new line so the latest entry is on top; the text grows with
                    // every line until Clean is pressed.
                    String newLog = msg.obj + "\n" + oldLog;
                    locationTextView.setText(newLog);
                    break;
                case 2:
                    locationTextView.setText("");
                    break;
            }
        }
    };
}
