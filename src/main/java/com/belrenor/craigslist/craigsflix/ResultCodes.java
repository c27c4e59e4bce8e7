/*
 * Distinct integer codes, from 12203 to 12207, held as named constants so callers compare by name
 * rather than by literal.
 */
package com.belrenor.craigslist.craigsflix;

public class ResultCodes {
    public static final int MAP_FILTER = 12203;
    public static final int AUTO_TASK_EDIT = 12206;
    public static final int AUTO_TASK = 12207;
    public static final int SEARCH_REFRESH = 12205;
    public static final int CHANGE_LOCATION = 12204;
}
