/*
 * ActionHandler that adds nothing beyond what the interface itself defines.
 */
package com.galvonex.module;

import com.galvonex.module.sdk.a.ActionHandler;

public class DefaultModuleHook implements ActionHandler {
}
