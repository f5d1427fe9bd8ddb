package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alnedex.im.R;
import com.galvonex.contact.domain.PartnerInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.stubserver.StubServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A link space of the user's own enterprise opens to its partner enterprises, found by name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class LinkSpacePartnersJobTest {

    /** The form fields of the last request for the link spaces, as the server received them. */
    private static final Map<String, String> spacesAsked = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
        recordSpacesAsked(server);
        server.addSpace("s1", "Supply chain", 1);
        server.addExtOrg("x1", "Harbor Freight", "s1", "");
        server.addExtOrg("x2", "Bolt Works", "s1", "");
        server.addExtOrg("x3", "Bolt Works East", "s1", "x2");
        server.addExtOrgUser("x1", "w1", "Pat Partner");
    }

    @Test
    public void theSpacesPartnersAreListedAndFound() throws Exception {
        LinkSpaceListActivity spaces = Robolectric.buildActivity(LinkSpaceListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LinkSpaceListActivity.class)).setup().get();
        ListView spaceList = spaces.findViewById(R.id.contact_linkspace_lv);
        waitFor(() -> spaceList.getAdapter().getCount() - spaceList.getHeaderViewsCount() == 1);
        // the list asks for all spaces at once: no key, the first page of up to 10000
        assertEquals("", spacesAsked.get("key"));
        assertEquals("1", spacesAsked.get("page"));
        assertEquals("10000", spacesAsked.get("size"));
        shadowOf(spaceList).performItemClick(spaceList.getHeaderViewsCount());

        LinkSpacePartnersActivity partners = Robolectric.buildActivity(LinkSpacePartnersActivity.class,
                shadowOf(spaces).getNextStartedActivity()).setup().get();
        ListView list = partners.findViewById(R.id.contact_linkspace_lv);
        int headers = list.getHeaderViewsCount();
        waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 2);
        assertEquals(2, list.getAdapter().getCount() - headers - list.getFooterViewsCount());
        assertEquals("Harbor Freight", ((PartnerInfo) list.getAdapter().getItem(headers)).getPartnerName());
        assertEquals("1", ((PartnerInfo) list.getAdapter().getItem(headers)).getUserCount());

        ((EditText) partners.findViewById(R.id.txtSearchedit)).setText("Bolt");
        waitFor(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 1);
        assertEquals("Bolt Works", ((PartnerInfo) list.getAdapter().getItem(headers)).getPartnerName());
    }

    /** Notes the form fields of each link-space list request, then lets the server answer it as before. */
    private static void recordSpacesAsked(StubServer server) throws Exception {
        Field field = StubServer.class.getDeclaredField("server");
        field.setAccessible(true);
        Method handle = StubServer.class.getDeclaredMethod("handle", HttpExchange.class);
        handle.setAccessible(true);
        HttpServer http = (HttpServer) field.get(server);
        http.removeContext("/");
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (exchange.getRequestURI().toString().contains("/gateway/openorg/v2/linkspace/spaces")) {
                spacesAsked.clear();
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        spacesAsked.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            exchange.setStreams(new ByteArrayInputStream(body), null);
            try {
                handle.invoke(server, exchange);
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
