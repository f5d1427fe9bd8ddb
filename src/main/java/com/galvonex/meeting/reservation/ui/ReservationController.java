/*
 * Bridges the reservation screen to the network layer. Each public method starts one asynchronous
 * request through ReservationApi or PersonDetailFetcher, and its callback forwards the outcome to
 * the ReservationListener given at construction. That listener is the only shared state and may be
 * null, in which case results are dropped. Callers get results only through the matching listener
 * method, never as return values, and no request here depends on another having finished.
 */
package com.galvonex.meeting.reservation.ui;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.request.XVideoStat;
import com.galvonex.contact.sync.PersonDetailFetcher;

public class ReservationController {

    /**
     * Receives one callback per request type; success flags and error or message strings are
     * passed through unchanged from the api callback.
     */
    public interface ReservationListener {
        void onPersonDetail(PersonDetail detail);
        void onGroupLoaded(boolean success, XVideoGroup group, String message);
        void onStatLoaded(boolean success, XVideoStat stat, String error);
        void onCreated(boolean success, String reservationId, String message);
        void onCancelled(boolean success, String reservationId, String message);
        void onEarlyStartChecked(boolean success, String reservationId, String message);
    }


    /**
     * May be null; each forwarding path checks it before calling out.
     */
    private ReservationListener listener;

    /**
     * A single api instance serves every request made by this controller.
     */
    private ReservationApi api = new ReservationApi();

    public ReservationController(ReservationListener listener) {
        this.listener = listener;
    }

    public void queryPersonDetail(String personId) {
        // A new fetcher is built per call, and the fetched detail is handed on unchanged, with no
        // success flag attached.
        new PersonDetailFetcher().fetchPersonDetail(personId, new PersonDetailFetcher.PersonDetailCallback() {
            @Override
            public void onPersonDetail(PersonDetail personDetail) {
                if (listener != null) {
                    listener.onPersonDetail(personDetail);
                }
            }
        });
    }

    public void createReservation(String title, String description, long startTime) {
        api.createReservation(title, description, startTime, new ReservationApi.ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String data, String error) {
                notifyCreated(success, data, error);
            }

            // The api's data value is passed on in the reservation id position.
            void notifyCreated(boolean success, String reservationId, String error) {
                if (listener != null) {
                    listener.onCreated(success, reservationId, error);
                }
            }
        });
    }

    public void cancelReservation(String reservationId) {
        api.cancelReservation(reservationId, new ReservationApi.ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String data, String error) {
                notifyCancelled(success, data, error);
            }

            void notifyCancelled(boolean success, String reservationId, String error) {
                if (listener != null) {
                    listener.onCancelled(success, reservationId, error);
                }
            }
        });
    }

    public void queryReservation(String reservationId) {
        // Sends the sign-up request for the reservation and reports its result through
        // onEarlyStartChecked, with the api data passed as the reservation id.
        api.signUpReservation(reservationId, new ReservationApi.ResultCallback<String>() {
            @Override
            public void onResult(boolean success, String data, String error) {
                notifyEarlyStartChecked(success, data, error);
            }

            void notifyEarlyStartChecked(boolean success, String reservationId, String error) {
                if (listener != null) {
                    listener.onEarlyStartChecked(success, reservationId, error);
                }
            }
        });
    }

    public void queryGroup(String reservationId) {
        // The group is obtained through the startLive request rather than a separate lookup.
        api.startLive(reservationId, new ReservationApi.ResultCallback<XVideoGroup>() {
            @Override
            public void onResult(boolean success, XVideoGroup group, String error) {
                // A null group is dropped only on success; a failure always reaches the listener
                // with its error message.
                if (listener == null || (success && group == null)) {
                    return;
                }
                listener.onGroupLoaded(success, group, error);
            }
        });
    }

    public void queryStat(String reservationId) {
        api.getRoomStat(reservationId, new ReservationApi.ResultCallback<XVideoStat>() {
            @Override
            public void onResult(boolean success, XVideoStat stat, String error) {
                // A null stat is dropped whether or not the request succeeded, so the listener
                // only ever receives a non-null stat.
                if (listener == null || stat == null) {
                    return;
                }
                listener.onStatLoaded(success, stat, error);
            }
        });
    }
}
