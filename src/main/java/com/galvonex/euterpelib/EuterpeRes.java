/*
 * Gives the voice library its resource ids through constants that copy values from the app's R
 * class, so callers name them here and not in R. The kind of each resource is the one in its
 * initializer (layout, view id, drawable, style or string), whatever its group's name.
 */
package com.galvonex.euterpelib;

import com.alnedex.im.R;

/**
 * Resource ids of the voice library, grouped as its callers read them.
 */
public final class EuterpeRes {

    public static final class IdRes {
        public static final int dialog_transalte = R.layout.dialog_transalte;
    }

    public static final class DimenValueRes {
        public static final int iv_translate_anim = R.id.iv_translate_anim;
    }

    public static final class DimenRes {
        public static final int anim_translating = R.drawable.anim_translating;
    }

    public static final class StringRes {
        public static final int dialog = R.style.dialog;
    }

    public static final class LayoutRes {
        public static final int audio_translate_timeout_text = R.string.audio_translate_timeout_text;
        public static final int audio_transform_failed_text = R.string.audio_transform_failed_text;
    }
}
