package com.galvonex.networksdk.network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Resolves a host name to its addresses, in place of the default DNS.
 */
public interface HostResolver {

    List<InetAddress> lookup(String host) throws UnknownHostException;
}
