/*
 * Stand-in for the Megvii liveness SDK (com.megvii.livenessdetection): the detector's settings.
 */
package com.megvii.livenessdetection;

public class a_2 {
    /** Time allowed for each action, in ms. */
    public final long timeout;

    private a_2(long timeout) {
        this.timeout = timeout;
    }

    /** Builder of the settings. */
    public static class a_3 {
        private long timeout = 10000;

        public a_3 timeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public a_2 aXP() {
            return new a_2(timeout);
        }
    }
}
