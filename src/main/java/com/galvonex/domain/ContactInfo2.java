/*
 * Models one contact as lists of labelled values. names, phones, emails and addresses are lists of
 * ContactField name/value pairs, and companys is a list of CompanyEntry, each bundling a company,
 * a job title and a department field. The lists are stored and returned as the same references
 * passed in, so changes made to a list obtained from a getter show in the object. Each list is
 * null until its setter runs.
 */
package com.galvonex.domain;

import java.util.List;

public class ContactInfo2 {
    private List<ContactField> names;
    private List<ContactField> phones;
    private List<ContactField> emails;
    private List<CompanyEntry> companys;
    private List<ContactField> addresses;

    public List<ContactField> getNames() {
        return names;
    }

    public void setNames(List<ContactField> names) {
        this.names = names;
    }

    public List<ContactField> getPhones() {
        return phones;
    }

    public void setPhones(List<ContactField> phones) {
        this.phones = phones;
    }

    public List<ContactField> getEmails() {
        return emails;
    }

    public void setEmails(List<ContactField> emails) {
        this.emails = emails;
    }

    public List<CompanyEntry> getCompanys() {
        return companys;
    }

    public void setCompanys(List<CompanyEntry> companys) {
        this.companys = companys;
    }

    public List<ContactField> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<ContactField> addresses) {
        this.addresses = addresses;
    }

    /**
     * One labelled value. The constructor takes name first and value second, the reverse of the
     * field order, so swapping the arguments at a call site silently exchanges label and value.
     */
    public static class ContactField {
        private String value;
        private String name;

        public ContactField(String name, String value) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Each of its three parts is its own ContactField and may be null independently until it is
     * set.
     */
    public static class CompanyEntry {
        private ContactField company;
        private ContactField jobtitle;
        private ContactField department;

        public ContactField getCompany() {
            return company;
        }

        public void setCompany(ContactField company) {
            this.company = company;
        }

        public ContactField getJobtitle() {
            return jobtitle;
        }

        public void setJobtitle(ContactField jobtitle) {
            this.jobtitle = jobtitle;
        }

        public ContactField getDepartment() {
            return department;
        }

        public void setDepartment(ContactField department) {
            this.department = department;
        }
    }
}
