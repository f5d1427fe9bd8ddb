/*
 * Base for strategies returning one page of media for a config.
 */
package com.galvonex.mediapicker.query;

import com.galvonex.mediapicker.manage.GalleryMConfig;

public abstract class FetchStrategy<T> {
    public abstract String getName();

    public abstract T query(GalleryMConfig config, int offset, int num);
}
