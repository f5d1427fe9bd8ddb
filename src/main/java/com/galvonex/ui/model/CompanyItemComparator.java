package com.galvonex.ui.model;

import com.intsig.sdk.ContactInfo;
import com.galvonex.common.util.StringUtils2;

import java.util.Comparator;

public class CompanyItemComparator implements Comparator {

    public CompanyItemComparator() {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return this.compareItems((ContactInfo.ContactItem) lhs, (ContactInfo.ContactItem) rhs);
    }

    /**
     * Items must be ContactInfo.ContactItem, and a type-4 item must be a CompanyItem. Only two
     * company items are ordered: an item with company text sorts before one without; when both or
     * neither have text they compare equal. All other pairs compare equal.
     */
    public int compareItems(ContactInfo.ContactItem v1, ContactInfo.ContactItem v2) {
        // 4: company item
        if (v1.getType() == v2.getType() && v1.getType() == 4) {
            ContactInfo.CompanyItem i1 = (ContactInfo.CompanyItem) v1;
            ContactInfo.CompanyItem i2 = (ContactInfo.CompanyItem) v2;
            if (StringUtils2.hasText(i1.getCompany()) && !StringUtils2.hasText(i2.getCompany())) {
                return -1;
            }

            if (StringUtils2.hasText(i2.getCompany()) && !StringUtils2.hasText(i1.getCompany())) {
                return 1;
            }
        }

        return 0;
    }

}
