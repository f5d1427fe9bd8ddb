package com.galvonex.imsdk.api.mars;

import com.galvonex.imsdk.api.UserApi;

/**
 * The user API of the mars back end (YunIMMars).
 */
public class MarsUserApi implements UserApi {
}
