package com.melvenix.android.ui.model;

import com.galvonex.meeting.reservation.request.XVideoReservation;

/**
 * A row of a list of reserved live meetings; shown by LiveReservationItemHolder.
 */
public class ReservationItem implements ListItem {
    public static final int TYPE = 11;

    private final XVideoReservation reservation;

    public ReservationItem(XVideoReservation reservation) {
        this.reservation = reservation;
    }

    public XVideoReservation getReservation() {
        return reservation;
    }

    @Override
    public int getItemType() {
        return TYPE;
    }
}
