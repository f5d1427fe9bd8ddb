package com.galvonex.utils;

import android.os.Looper;
import android.text.SpannableString;

import com.alnedex.im.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.EmojiImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After the app's start: the device id it keeps, message times as the lists show them, and emoji codes drawn as images. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class DeviceAndTextUtilsJobTest {

    @Test
    public void theStartedAppKeepsItsDeviceIdFormatsTimesAndDrawsEmoji() {
        MelvenixApplication app = MelvenixApplication.getInstance();
        String id = DeviceIdProvider.getInstance().getDeviceId();
        shadowOf(Looper.getMainLooper()).idle();
        id = DeviceIdProvider.getInstance().getDeviceId();
        assertTrue(id, id.startsWith("YZJ") && id.length() == 35);
        assertEquals(id, DeviceIdProvider.getInstance().getDeviceId());

        long now = System.currentTimeMillis();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), TimeFormatUtils.formatPrettyTime(now));
        assertEquals(app.getString(R.string.core_foundation_yesterday),
                TimeFormatUtils.formatPrettyTime(now - android.text.format.DateUtils.DAY_IN_MILLIS));

        String code = app.getString(R.string.oppo_2_miaoa);
        SpannableString text = EmojiAliasTable.buildEmojiText(app, "ok " + code + "\n\n");
        assertEquals("ok " + code, text.toString());
        EmojiImageSpan[] spans = text.getSpans(0, text.length(), EmojiImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));

        // the car status shows the out-of-office image, as the car alias does elsewhere
        StatusInfo car = new StatusInfo();
        car.setType(StatusInfo.SYSTEM);
        car.setEmoji("[汽车]");
        assertEquals(Integer.valueOf(R.drawable.oppo_129_waichuzhong), EmojiAliasTable.getEmojiResId(car));
    }
}
