package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.emp.storage.CheckCodeHelper;
import com.galvonex.account.portal.AccountManager;
import com.galvonex.ui.search.CrmCustomerSearchActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My customers: the search finds each customer by part of its name, with its owner and, for another's customer, the
 * request to follow it; a name that no customer has finds none; a row opens the CRM page of its customer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class CrmCustomersJobTest {
    private static StubServer server;
    private static String timber;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        server.addAccount("80001234", CheckCodeHelper.encrypt("80001234", "secret-1"), "Lin", "102");
        server.addOrg("o1", "Northwind", "");
        server.addOrgPerson("o1", "u1", "Lin", "Sales", false);
        server.addOrgPerson("o1", "p1", "Ada Chief", "CEO", false);
        timber = server.commonRoutes.addCustomer("102", "Baltic Timber AB", "Key account", "u1");
        server.commonRoutes.addCustomer("102", "Nordic Salt Oy", "Prospect", "p1");
    }

    @Test
    public void customersAreFoundByName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> login = new ArrayList<>();
        AccountManager.getInstance().login(host, "80001234", "secret-1", new AccountManager.LoginCallback() {
            public void onLoginSuccess(User user) { login.add(user); }
            public void onLoginFailed(int errCode, String errMsg) { login.add(errMsg); }
        }, false);
        waitFor(() -> !login.isEmpty());
        assertTrue(String.valueOf(login), login.get(0) instanceof User);

        // the customers screen; on its first use its guide's button leads to the list
        CrmContactActivity customers = Robolectric.buildActivity(CrmContactActivity.class).setup().get();
        View guideButton = customers.findViewById(R.id.invite_web_import_btn);
        waitFor(() -> guideButton.isShown() || customers.findViewById(R.id.header_search_layout).isShown());
        if (guideButton.isShown()) {
            guideButton.performClick();
        }
        waitFor(() -> customers.findViewById(R.id.header_search_layout).isShown());
        customers.findViewById(R.id.header_search_layout).performClick();
        CrmCustomerSearchActivity search = Robolectric.buildActivity(CrmCustomerSearchActivity.class,
                shadowOf(customers).getNextStartedActivity()).setup().get();
        RecyclerView rows = search.findViewById(R.id.search_listview);

        assertEquals("Baltic Timber AB|Owner: Lin|" + View.GONE, find(search, "Timber"));
        assertEquals("Nordic Salt Oy|Owner: Ada Chief|" + View.VISIBLE, find(search, "Salt"));
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText("Pine");
        waitFor(() -> search.findViewById(R.id.search_customer_noresult).isShown());
        assertTrue("a search for a name no customer has shows no 'no result'", search.findViewById(R.id.search_customer_noresult).isShown());

        find(search, "Timber");
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(search).getNextStartedActivity();
        assertTrue("the row does not open its customer's page: " + page, String.valueOf(page.getExtras()).contains(timber));
    }

    /** The only row a search shows: its name, its owner and whether it offers to follow it. */
    private static String find(CrmCustomerSearchActivity search, String words) throws InterruptedException {
        ((EditText) search.findViewById(R.id.txtSearchedit)).setText(words);
        RecyclerView rows = search.findViewById(R.id.search_listview);
        waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.isShown() && text(rows, R.id.first_line_text).contains(words));
        return text(rows, R.id.first_line_text) + "|" + text(rows, R.id.second_line_text) + "|"
                + rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right_btn).getVisibility();
    }

    private static String text(RecyclerView rows, int id) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(0);
        return row == null ? "" : ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
