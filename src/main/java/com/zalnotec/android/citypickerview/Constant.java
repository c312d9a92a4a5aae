/*
 * Holds one shared string constant, a JSON file name, for city data.
 */
package com.zalnotec.android.citypickerview;

public class Constant {

    public static final String CITY_DATA = "china_city_data.json";
}
