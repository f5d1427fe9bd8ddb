package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * The page host that polls the location for its page.
 */
public interface LocationHost {
}
