package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.LightAppBrand;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.User;
import com.melvenix.android.start.Shown;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterAllActivity;
import com.melvenix.android.ui.fragment.AppCategoryFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app center's categories: the "all apps" screen shows the company's categories with their apps (and says there
 * are none while the company has none); a category lists its sub-categories from the server, one opens drawing its
 * apps' rows, whose add button (for an app administrator, as the server tells the home) adds the app to the user's
 * apps on the server, and a category without apps shows that it has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class AppCategoryJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aCategoryListsItsSubCategoriesAndOpensOneWithItsApps() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Ann", "10001"); // u1
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "80001234", "secret-1",
                new AccountManager.LoginCallback() {
                    public void onLoginSuccess(User user) { login.add(user); }
                    public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
                }, false);
        waitFor(() -> !login.isEmpty());
        // the home, as StartActivity opens it, asks the server whether the user is an app administrator (isHasAppAuth)
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class).putExtra("LOGIN_PALY_ANIMATION", false)).setup();

        // the app tab's "+" opens the app centre (for a user who is no app administrator), whose bottom bar opens all
        // apps: while the company has no category and no recommended app, the screen says there are no apps
        NormalAppCenterActivity centre = Robolectric.buildActivity(NormalAppCenterActivity.class).setup().get();
        Shown.tappable(centre.findViewById(R.id.rl_bottom));
        centre.findViewById(R.id.rl_bottom).performClick();
        View noApps = Robolectric.buildActivity(NormalAppCenterAllActivity.class, started(NormalAppCenterAllActivity.class))
                .setup().get().findViewById(R.id.app_category_nodata);
        for (long end = System.currentTimeMillis() + 60_000; noApps.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, noApps.getVisibility());
        // two categories on the server: opened again, the screen shows each with its apps (below the banner's header)
        server.addBrand("31", "Finance", "");
        server.addBrand("32", "Travel", "");
        server.lightAppRoutes.addApp("a31", "Expenses", "31", "Acme", server.url() + "/expenses", false);
        server.lightAppRoutes.addApp("a32", "Trips", "32", "Acme", server.url() + "/trips", false);
        centre.findViewById(R.id.rl_bottom).performClick();
        RecyclerView rows = Robolectric.buildActivity(NormalAppCenterAllActivity.class, started(NormalAppCenterAllActivity.class))
                .setup().get().findViewById(R.id.rv_app_category_list);
        for (long end = System.currentTimeMillis() + 60_000; rows.getChildCount() < 3 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(3, rows.getChildCount());
        assertEquals("Finance: Expenses", category(rows.getChildAt(1)));
        assertEquals("Travel: Trips", category(rows.getChildAt(2)));
        // turned, the screen shows its list once
        ActivityController<NormalAppCenterAllActivity> turned = Robolectric.buildActivity(NormalAppCenterAllActivity.class).setup().recreate();
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AppCategoryFragment).count());

        server.addBrand("b1", "Office", "");
        server.addBrand("b11", "Documents", "b1");
        server.addBrand("b12", "Mail", "b1");
        server.addBrand("b21", "Games", "b2");
        server.lightAppRoutes.addApp("a1", "Mailbox", "b12", "Acme", server.url() + "/mailbox", false);
        server.lightAppRoutes.addApp("a2", "Calendar", "b12", "Acme", server.url() + "/calendar", false);
        server.lightAppRoutes.addApp("a3", "Chess", "b21", "Acme", server.url() + "/chess", false);

        LightAppBrand office = new LightAppBrand();
        office.brandId = "b1";
        office.brandName = "Office";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppCategoryActivity.class)
                .putExtra(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP, office);
        AppCategoryActivity screen = Robolectric.buildActivity(AppCategoryActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.app_category_listview);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mail", ((LightAppBrand) list.getAdapter().getItem(1)).brandName);

        shadowOf(list).performItemClick(1);
        Intent next = started(AppCenterNetActivity.class);
        assertNotNull("the sub-category opened nothing", next);
        assertEquals("b12", ((LightAppBrand) next.getSerializableExtra(AppCenterNetActivity.KEY_EXTRA_LIGHTAPP)).brandId);

        // the sub-category draws its apps' rows, without the add button for a user who is no app administrator
        ListView plain = Robolectric.buildActivity(AppCenterNetActivity.class, next).setup().get().findViewById(R.id.app_center_listview);
        waitFor(() -> plain.getChildCount() > 2);
        assertEquals(View.GONE, plain.getChildAt(1).findViewById(R.id.app_center_list_item_tv_add).getVisibility());

        // made one on the server, the user is told so as the home opens again; the row's add button adds the app
        server.contactsRoutes.addAppAdmin("10001", "u1");
        home.recreate();
        waitFor(AppAdminChecker::isAppManager);
        AppCenterNetActivity mail = Robolectric.buildActivity(AppCenterNetActivity.class, next).setup().get();
        ListView apps = mail.findViewById(R.id.app_center_listview);
        waitFor(() -> apps.getChildCount() > 2);
        assertEquals(3, apps.getChildCount());
        View mailbox = apps.getChildAt(1);
        assertEquals("Mailbox", ((TextView) mailbox.findViewById(R.id.app_center_list_item_tv_name)).getText().toString());
        assertEquals("Calendar", ((TextView) apps.getChildAt(2).findViewById(R.id.app_center_list_item_tv_name)).getText().toString());
        TextView add = mailbox.findViewById(R.id.app_center_list_item_tv_add);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("Add", add.getText().toString());
        add.performClick();
        waitFor(() -> server.lightAppRoutes.appsOf("u1").contains("a1"));
        assertEquals(Collections.singletonList("a1"), server.lightAppRoutes.appsOf("u1"));
        TextView mailboxAdd = apps.getChildAt(1).findViewById(R.id.app_center_list_item_tv_add);
        waitFor(() -> "Open".equals(mailboxAdd.getText().toString()));
        assertEquals("Open", mailboxAdd.getText().toString());

        // a category without apps says so
        shadowOf(list).performItemClick(0);
        AppCenterNetActivity documents = Robolectric.buildActivity(AppCenterNetActivity.class, started(AppCenterNetActivity.class)).setup().get();
        View none = documents.findViewById(R.id.app_center_nodata);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) documents.findViewById(R.id.app_center_listview)).getAdapter()).getWrappedAdapter().getCount());
    }

    /** A category's row as the user reads it: its tag name, then the names of its apps. */
    private static String category(View row) {
        ViewGroup apps = row.findViewById(R.id.rv_app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < apps.getChildCount(); i++) {
            names.add(((TextView) apps.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return ((TextView) row.findViewById(R.id.tv_tag_name)).getText() + ": " + String.join(", ", names);
    }

    /** The next activity started of the class given, passing over the others the app started. */
    private static Intent started(Class<?> screen) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !screen.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
