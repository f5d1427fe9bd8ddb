package com.galvonex.module;

import com.galvonex.module.sdk.action.ActionHandler;

public class DefaultModuleHook implements ActionHandler {
}
