/*
 * Wraps an AsyncTask so a loading indicator is shown in onPreExecute and dismissed in
 * onPostExecute or onCancelled. Subclasses supply doInBackground and, when overriding these hooks,
 * call super to keep that pairing.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

import com.melvenix.android.util.ActivityUtils;

public abstract class LoadingAsyncTask<Params,Progress,Result> extends AsyncTask<Params,Progress,Result> {
    protected Activity activity;
    protected LoadingView loading;

    public LoadingAsyncTask(Activity activity, LoadingView loading) {
        this.activity = activity;
        // A null loading argument gets a dialog-backed view; pass LoadingView.EMPTY to show
        // nothing.
        this.loading = loading == null ? new LoadingView.DialogLoadingView(activity) : loading;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        if (loading != null) {
            loading.showLoading();
        }
    }

    @Override
    protected void onPostExecute(Result s) {
        // Dismissal runs before the finishing check so the indicator is closed even when the
        // activity is going away.
        if (loading != null) {
            loading.dismissLoading();
        }
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
    }

    @Override
    protected void onCancelled(Result result) {
        if (loading != null) {
            loading.dismissLoading();
        }
        super.onCancelled(result);
    }
}
