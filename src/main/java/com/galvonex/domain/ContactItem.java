package com.galvonex.domain;

import java.io.Serializable;

/**
 * A customer contact of a CRM light app, as the contact list shows it and opens it.
 */
public class ContactItem implements Serializable {

    public String id;
    public String appId;
    public String companyName;
    public String responsiblePersonName;
    public String urlParam;
    public int status;
}
