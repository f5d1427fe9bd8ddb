/*
 * Loads country entries from a string array resource in a background task, caches them, and
 * answers filter and first-letter lookups from that cache. loadCountryCodes has to complete first:
 * until its success callback runs, filterCountryCodes does nothing and findPositionByLetter
 * returns 0. Each background task stores its id in requestId, which onDestroy cancels. The view
 * given to setView receives the results, so it must be set before any task finishes.
 */
package com.galvonex.account.login.presenter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.alnedex.im.R;
import com.galvonex.account.login.presenter.LoginContract;

import java.util.ArrayList;
import java.util.List;

public class CountryCodePresenter implements LoginContract.CountryCodePresenter {
    private LoginContract.CountryCodeView view;

    /**
     * Stays null until a load succeeds; filtering reads it but never replaces it.
     */
    private List<CountryCodeBean> countryCodes;
    /**
     * Overwritten by each new task, so onDestroy cancels only the one started last.
     */
    private int requestId;

    public CountryCodePresenter() {
    }

    @Override
    public void start() {

    }

    public void filterCountryCodes(final String key) {
        if (countryCodes == null || countryCodes.isEmpty()) {
            return;
        }

        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Left null when run returns early, and success then passes null to
            // showHotCountryCodes.
            private List<CountryCodeBean> matchedCodes;

            @Override
            public void run(Object o) throws AbsException {
                // Checked again inside the task because run executes later than the outer check.
                if (countryCodes == null || countryCodes.isEmpty()) {
                    return;
                }
                matchedCodes = new ArrayList<>();

                for (CountryCodeBean b : countryCodes) {
                    // String.contains is case-sensitive, so key "an" matches a name containing
                    // "an" but not one containing only "An"; a match on either the name or the
                    // code is enough.
                    if (b != null && (b.name.contains(key) || b.code.contains(key))) {
                        matchedCodes.add(b);
                    }
                }
            }

            @Override
            public void success(Object o) {
                view.showHotCountryCodes(matchedCodes);
            }

            @Override
            public void onError(Object o, AbsException e) {

            }
        });
    }

    public void loadCountryCodes(final Context context) {
        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            private List<CountryCodeBean> matchedCodes;

            @Override
            public void run(Object o) throws AbsException {
                String[] Countrys = context.getResources()
                        .getStringArray(R.array.country_codes);
                if (Countrys == null || Countrys.length <= 0) {
                    return;
                }

                matchedCodes = new ArrayList<>(Countrys.length);
                for (String Country : Countrys) {
                    // Each entry needs exactly three slash-separated parts: name, code and first
                    // letter. "a/b" gives two parts and is skipped; "a/b/" also gives two, because
                    // split drops trailing empty strings.
                    String[] arrabia = Country.trim().split("/");
                    if (arrabia == null || arrabia.length != 3) {
                        continue;
                    }
                    CountryCodeBean b = new CountryCodeBean();
                    b.name = arrabia[0].trim();
                    b.code = arrabia[1].trim();
                    b.firstLetter = arrabia[2].trim();
                    matchedCodes.add(b);
                }
            }

            @Override
            public void success(Object o) {
                // Only a successful load fills the cache that filtering and letter lookups read.
                countryCodes = matchedCodes;
                view.showCountryCodes(matchedCodes);
            }

            @Override
            public void onError(Object o, AbsException e) {

            }
        });
    }

    /**
     * 根据首字母查找所在列的首字母的位置
     *
     * @param letter
     * @return 首字母的位置
     */
    public int findPositionByLetter(String letter) {
        // "#" always maps to the top of the list.
        if ("#".equals(letter)){
            return 0;
        }

        if (countryCodes == null){
            return 0;
        }

        // Stays -1 when no entry has that first letter; otherwise the lowest matching index wins,
        // since the loop stops at the first exact match.
        int position = -1;
        for (int i = 0; i < countryCodes.size(); i++) {
            if (countryCodes.get(i).firstLetter.toString().equals(letter)) {
                position = i;
                break;
            }
        }
        return position;
    }

    public void returnSelectedCountry(Activity view, CountryCodeBean codeBean) {
        if (codeBean == null) {
            return;
        }
        Intent data = new Intent();
        // The receiving screen must read the bean under this exact key, spelled as it stands.
        data.putExtra("extra_coutry_codes", codeBean);
        // RESULT_OK and finish hand the chosen entry back to the activity that started this one.
        view.setResult(Activity.RESULT_OK, data);
        view.finish();
    }

    public void onDestroy() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
    }

    public void setView(LoginContract.CountryCodeView view) {
        this.view = view;
    }
}
