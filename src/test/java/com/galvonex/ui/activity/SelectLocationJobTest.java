package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.checkin.domain.KDLocation;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view2.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a location: the places around the given point are listed, and confirming returns the first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class, shadows = SelectLocationJobTest.DeviceGeocoder.class)
public class SelectLocationJobTest {

    /** The device's geocoder: the places it knows, whatever point is asked. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static List<Address> places;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    @Test
    public void thePlacesAroundThePointAreListedAndTheChosenOneReturned() throws Exception {
        DeviceGeocoder.places = Arrays.asList(
                address("Harbour Cafe", 31.2305, 121.4740), address("Quay Bakery", 31.2306, 121.4741),
                address("Far Tower", 31.9000, 121.9000));
        KDLocation here = new KDLocation();
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        // as the light app's selectLocation operation opens it
        Intent intent = SelectLocationActivityV2.createIntent(RuntimeEnvironment.getApplication(), here, false);
        SelectLocationActivityV2 activity = Robolectric.buildActivity(SelectLocationActivityV2.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (long end = System.currentTimeMillis() + 60_000; list.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertTrue("no place listed", shows(list, "Harbour Cafe"));
        assertTrue("a place beyond 500 m is listed", !shows(list, "Far Tower"));
        int marked = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View mark = list.getChildAt(i).findViewById(R.id.select_area); // place rows have one
            marked += mark != null && mark.getVisibility() == android.view.View.VISIBLE ? 1 : 0;
        }
        assertEquals("not one place shows the selected mark", 1, marked);

        ((TitleBar) activity.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        KDLocation chosen = (KDLocation) shadowOf(activity).getResultIntent().getSerializableExtra("location");
        assertEquals("Harbour Cafe", chosen.getFeatureName());
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Address address(String name, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setAddressLine(0, "Quay Street");
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }
}
