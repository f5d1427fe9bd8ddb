/*
 * Decides on each call-state event whether to show or remove the caller card. CallStateListener
 * feeds sendCallState, which sends an explicit broadcast to this receiver. onReceive checks login
 * and feature permissions, then either hides the card or starts a lookup. The lookup tries service
 * hotlines first, then synced internal people, then an external contact, and hands the result to
 * PhoneRecognitionWindowManager through RecognitionWindowBuilder.
 */
package com.galvonex.telephone_rec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvenix.android.config.ServiceHotlines;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.AppConfig;
import com.galvonex.common.floatwindow.SystemAlertHelper;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class TelephoneRecognitionReceiver extends BroadcastReceiver {
    private static final String TAG = TelephoneRecognitionReceiver.class.getSimpleName();

    public static void sendCallState(Context context, int state, String phoneNumber) {
        Intent intent = new Intent(context, TelephoneRecognitionReceiver.class);
        // The state is stored as an int under EXTRA_STATE and read back with getIntExtra, so both
        // sides must keep that type.
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra("phoneNumber", phoneNumber);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.debug(TAG, "onReceive: ");
        // A missing state defaults to idle, which leads to hiding the card.
        int state = intent.getIntExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.CALL_STATE_IDLE);
        String phoneNumber = intent.getStringExtra("phoneNumber");
        // Nothing happens, not even hiding, unless a user is logged in with an open token and both
        // the feature switch and the overlay permission are on.
        if (!AppPrefs.isLogin() || TextUtils.isEmpty(EmpAccountManager.getInstance().getOpenToken())) {
            return;
        }
        if (!AccountHelper.isEnablePhoneReceiver() || !SystemAlertHelper.isPermissionGranted(AppContext.getApplication())) {
            return;
        }
        Logger2.debug(TAG, "onReceive: process");
        // Only a ringing call with a non-empty number shows a card. Off-hook, idle, or ringing
        // without a number removes the current card.
        if (state == TelephonyManager.CALL_STATE_RINGING && !TextUtils.isEmpty(phoneNumber)) {
            showRecognitionWindow(phoneNumber);
        } else {
            PhoneRecognitionWindowManager.getInstance().hide();
        }
    }

    private void showRecognitionWindow(String phoneNumber) {
        Logger2.debug(TAG, "readyToShowWindow: ");
        // The old card is removed before the lookup starts; if the lookup finds nothing, no new
        // card appears.
        PhoneRecognitionWindowManager.getInstance()
                .hide();
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<RecognitionResult>() {
            @Override
            public void subscribe(ObservableEmitter<RecognitionResult> oe) throws Exception {
                // Hotline matching is skipped when AppConfig.isMixed() is true. A match emits the
                // hotline constant as the result's phoneNumber, not the caller's number, and ends
                // early.
                if (!AppConfig.isMixed()) {
                    String[] remindPhones = ServiceHotlines.REMIND_NUMBERS;
                    for (String phone : remindPhones) {
                        if (TextUtils.equals(phone, phoneNumber)) {
                            oe.onNext(new RecognitionResult(ServiceHotlines.REMIND_PHONE));
                            oe.onComplete();
                            return;
                        }
                    }
                    String[] satisfactionPhones = ServiceHotlines.CUSTOMER_SERVICE_NUMBERS;
                    for (String phone : satisfactionPhones) {
                        if (TextUtils.equals(phone, phoneNumber)) {
                            oe.onNext(new RecognitionResult(ServiceHotlines.CUSTOMER_SERVICE_PHONE));
                            oe.onComplete();
                            return;
                        }
                    }
                }
                // Internal match: rows with sychFlag 1, the lowest status bit set and this default
                // phone. Only the first row is used, and it is shown with its department
                // (outPerson false).
                List<PersonDetail> innerDetails = PersonCache.getInstance()
                        .queryByWhere(
                                "sychFlag=1 and (status&1)==1 and defaultPhone=? ",
                                phoneNumber
                        );
                if (innerDetails.isEmpty()) {
                    // With no internal match, the person found by default phone is marked external
                    // so the card shows the company name. A null result emits nothing.
                    PersonDetail details = PersonCache.getInstance()
                            .getByDefaultPhone(phoneNumber, true);
                    if (details != null) {
                        Logger2.debug(TAG, "subscribe: outPerson");
                        oe.onNext(new RecognitionResult(details, true));
                    } else {
                        Logger2.debug(TAG, "subscribe: outPerson empty");
                    }
                } else {
                    Logger2.debug(TAG, "subscribe: inner");
                    oe.onNext(new RecognitionResult(innerDetails.get(0), false));
                }
                oe.onComplete();
            }
        }, new Consumer<RecognitionResult>() {
            @Override
            public void accept(RecognitionResult result) throws Exception {
                // Hotline results carry a phoneNumber and no person, selecting the number layout;
                // person results carry no phoneNumber, selecting the person layout.
                new PhoneRecognitionWindowManager.RecognitionWindowBuilder()
                        .setShowCompany(result.outPerson)
                        .setPhoneNumber(result.phoneNumber)
                        .setPersonDetail(result.personDetail)
                        .show();
            }
        });
    }

    /**
     * Holds either a person with its external flag or a hotline string; each constructor leaves
     * the other fields null or false.
     */
    private static class RecognitionResult {
        private PersonDetail personDetail;
        private boolean outPerson;
        private String phoneNumber;

        private RecognitionResult(PersonDetail personDetail, boolean external) {
            this.personDetail = personDetail;
            this.outPerson = external;
        }

        private RecognitionResult(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }
}
