/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.zalnotec.android.citypickerview.bean;

public class CityJson {
}
