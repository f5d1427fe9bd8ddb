package com.galvonex.imsdk.listener;

/**
 * The app's listener on the IM connection: a binder that the IM service in its own process calls
 * back through.
 */
public abstract class ConnectionListener extends com.galvonex.imsdk.ConnectionListener.Stub {
}
