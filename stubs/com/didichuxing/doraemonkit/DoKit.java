// Stand-in for DoraemonKit (DoKit), a developer tool panel that is not rebuilt: the builder the app
// calls at start builds nothing, so no debug panel is shown.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoKit {

    public static class Builder {
        private final Application app;

        public Builder(Application app) {
            this.app = app;
        }

        public void build() {
        }
    }
}
