/*
 * Callback base with empty methods, so each caller overrides only the result it needs.
 */
package com.galvonex.oppobiz.file.validity;

import java.util.List;

public class ValidityCallback {

    public void onExpireUpdateResult(boolean allUpdate, List<String> pendingIds) {

    }

    public void onValidityResult(boolean allValid, List<String> notExistingIds) {

    }

}
