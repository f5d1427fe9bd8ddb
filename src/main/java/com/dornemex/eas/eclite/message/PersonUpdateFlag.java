package com.dornemex.eas.eclite.message;

/**
 * The person-update flag: 0 while no contact update is pending, so a newer update time may
 * notify the recent contacts.
 */
public class PersonUpdateFlag {

    private static volatile int flag;

    public static int getFlag() {
        return flag;
    }
}
