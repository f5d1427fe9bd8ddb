/*
 * Callbacks by which a search host receives intent results, request results and person lookups.
 */
package com.galvonex.search.base;

import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;

public interface SearchHostActivity {
    void onIntentResult(Intent intent);

    void onRequestResult(int requestCode, Intent intent);

    void onPersonResult(PersonDetail person, boolean isPerson);
}
