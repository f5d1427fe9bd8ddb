package com.galvonex.account.domain;

/**
 * An account that has signed in on this device, remembered for the login screen: user id, login
 * name and avatar address.
 */
public class LoginPersonTemp {
    public String id;
    public String name;
    public String profile;
}
