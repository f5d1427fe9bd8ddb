/*
 * Stand-in for the result model of the business-card recognition SDK (com.intsig.sdk, not served
 * by any registry; card recognition is not rebuilt). It only holds the recognised fields: a list
 * of typed items (type 4 = company, with company, department and title), names in three parts.
 */
package com.intsig.sdk;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactInfo implements Serializable {

    private final ArrayList<ContactItem> items = new ArrayList<>();

    public ArrayList<ContactItem> getItems() {
        return items;
    }

    public void addItem(ContactItem item) {
        items.add(item);
    }

    public static class ContactItem implements Serializable {
        private final int type;
        private final int subType;
        private final String value;

        public ContactItem(int type, int subType, String value) {
            this.type = type;
            this.subType = subType;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getSubType() {
            return subType;
        }

        public String getValue() {
            return value;
        }
    }

    public static class NameItem extends ContactItem {
        private final String firstName;
        private final String middleName;
        private final String lastName;

        public NameItem(int type, String firstName, String middleName, String lastName) {
            super(type, 0, (lastName == null ? "" : lastName) + (middleName == null ? "" : middleName)
                    + (firstName == null ? "" : firstName));
            this.firstName = firstName;
            this.middleName = middleName;
            this.lastName = lastName;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }
    }

    public static class CompanyItem extends ContactItem {
        private final String company;
        private final String department;
        private final String title;

        public CompanyItem(String company, String department, String title) {
            super(4, 0, company);
            this.company = company;
            this.department = department;
            this.title = title;
        }

        public String getCompany() {
            return company;
        }

        public String getDepartment() {
            return department;
        }

        public String getTitle() {
            return title;
        }
    }
}
