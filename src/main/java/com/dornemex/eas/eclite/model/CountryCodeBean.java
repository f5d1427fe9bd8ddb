package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A country's dialling code: the country's name, the code without "+", and the first letter that
 * the country list is grouped by.
 */
public class CountryCodeBean implements Serializable {
    public String name;
    public String code;
    public String firstLetter;
}
