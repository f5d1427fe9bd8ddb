/*
 * Turns a reservation-side video group into the live module's model by writing it to JSON with the
 * shared Gson instance and reading that JSON back as LiveCtoModel.
 */
package com.galvonex.meeting.reservation;

import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.reservation.request.XVideoGroup;

//用于将XVideoGroup转换成LiveCtoModel
public class VideoGroupConverter {

    public static LiveCtoModel convert(XVideoGroup reservationDetail) {
        String json = GsonProvider.getGson().toJson(reservationDetail);
        return GsonProvider.getGson().fromJson(json, LiveCtoModel.class);
    }
}
