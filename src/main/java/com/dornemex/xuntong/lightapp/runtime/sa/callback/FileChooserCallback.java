/*
 * Receives file chooser results as one Uri and as a Uri array, and answers hasFileChooser.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import android.net.Uri;

public interface FileChooserCallback {
    void onFileChooserResult(Uri imageUri, Uri[] imageUris);

    boolean hasFileChooser();
}
