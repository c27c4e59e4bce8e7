/*
 * One extraction rule: a primary type and value, plus an optional secondary type and value.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * In OfferTask, value is used as the CSS selector passed to select, and secondaryValue as the
 * attribute name when secondaryType is attr or eachAttr.
 */
public class Param {

    private ParamType type;
    private String value;
    /**
     * Null means no secondary step; getSingle then returns the matched text.
     */
    private ParamType secondaryType;
    private String secondaryValue;

    public Param(ParamType type, String value, ParamType secondaryType, String secondaryValue) {
        this.type = type;
        this.value = value;
        this.secondaryType = secondaryType;
        this.secondaryValue = secondaryValue;
    }

    public ParamType getType() {
        return type;
    }

    public void setType(ParamType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ParamType getSecondaryType() {
        return secondaryType;
    }

    public void setSecondaryType(ParamType secondaryType) {
        this.secondaryType = secondaryType;
    }

    public String getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(String secondaryValue) {
        this.secondaryValue = secondaryValue;
    }
}
