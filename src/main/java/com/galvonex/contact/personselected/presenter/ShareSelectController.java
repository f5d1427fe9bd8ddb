/*
 * Reads share data from the launching Intent, then hands it to the share-handling step. The action
 * type comes from "ActionType", with 0 if it is absent, and the shared objects come from
 * "out_share_object". start needs a context that is an Activity, because it is cast before
 * handling.
 */
package com.galvonex.contact.personselected.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.contact.personselected.contract.SelectResultView;

import java.util.ArrayList;

public class ShareSelectController {
    private final int maxCount = 9;
    public boolean multiSelect = true;

    public Intent intent;
    public Context context;

    public SelectResultView resultView;
    public ArrayList<Object> shareObjects;
    public int actionType;

    public ShareSelectController(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    public void setResultView(SelectResultView resultView) {
        this.resultView = resultView;
    }


    public void start() {
        initData();
        handleShare((Activity) context);
    }

    private void initData() {
        shareObjects = new ArrayList<>();
        actionType = intent.getIntExtra("ActionType", 0);

        try {
            // If the extra is missing, shareObjects becomes null. If it is a Serializable of
            // another type, the cast throws, the error is printed, and the empty list created just
            // above stays.
            shareObjects = (ArrayList<Object>) this.intent.getSerializableExtra("out_share_object");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleShare(Activity activity) {
        if (shareObjects != null && shareObjects.size() > 0) {
        }
    }


}
