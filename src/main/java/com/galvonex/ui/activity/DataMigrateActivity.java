/*
 * start() launches the screen from the application context in a new task, with the start screen's
 * intent stored as an extra. onCreate shows a centred message built in code and runs the person
 * cache reset through AsyncUtils as a background job. When that job emits its one true value, goOn
 * runs. goOn picks the next screen by whether AccountHelper has a user, then finishes this screen.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.DbMigrationHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * Shown by the start screen when the local person data has to be rebuilt: it rebuilds the person
 * tables in the background ({@link DbMigrationHelper#resetPersonCache()}, as a login does), then
 * goes on where the start screen would have gone, home with the start intent's data when signed
 * in, the login otherwise.
 */
public class DataMigrateActivity extends AppCompatActivity {

    private static final String EXTRA_START_INTENT = "extra_start_intent";

    public static void start(Intent startIntent) {
        Context context = AppContext.getApplication();
        Intent intent = new Intent(context, DataMigrateActivity.class);
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_START_INTENT, startIntent);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(R.string.data_migrating);
        setContentView(messageView);

        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                DbMigrationHelper.resetPersonCache();
                // The value itself is ignored; emitting it is what triggers goOn. If
                // resetPersonCache throws, no value is emitted and goOn is not reached.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept(Boolean done) throws Exception {
                goOn();
            }
        });
    }

    private void goOn() {
        if (AccountHelper.getUser() != null) {
            Intent home = new Intent(this, FoldUtils.getHomeClass());
            Intent startIntent = getIntent().getParcelableExtra(EXTRA_START_INTENT);
            if (startIntent != null) {
                // Only the start intent's data URI and extras are copied onto the home intent, not
                // its action or component.
                home.setData(startIntent.getData());
                if (startIntent.getExtras() != null) {
                    home.putExtras(startIntent.getExtras());
                }
            }
            startActivity(home);
        } else {
            ActivityIntentTools.openLoginWithExtras(this);
        }
        // Finishing here keeps the migration screen out of the back stack whichever screen comes
        // next.
        finish();
    }
}
