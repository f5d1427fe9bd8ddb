package com.galvonex.contact.domain;

/**
 * A name and mobile number to be created as a contact user.
 */
public class PhoneContact {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
