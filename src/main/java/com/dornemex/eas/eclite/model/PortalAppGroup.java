package com.dornemex.eas.eclite.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of one category (tag) of a company's app list, in the order the server sent them.
 */
public class PortalAppGroup {
    public String tagId;
    public String tagName;
    public List<PortalModel> apps = new ArrayList<>();
}
