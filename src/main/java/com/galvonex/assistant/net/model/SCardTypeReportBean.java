package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * A "report1" card: a heading over up to three entries, each a name with its value.
 */
public class SCardTypeReportBean extends SCardTypeDataBase {
    private String title;
    private List<EntryItemBean> entry;

    public String getTitle() {
        return title;
    }

    public List<EntryItemBean> getEntry() {
        return entry;
    }

    public static class EntryItemBean implements IProguardKeeper {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
