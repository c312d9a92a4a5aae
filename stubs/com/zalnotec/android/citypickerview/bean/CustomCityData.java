/* City picker stand-in: the item type of the custom-data listener. */
package com.zalnotec.android.citypickerview.bean;

public class CustomCityData {
    private String name;

    public String getName() {
        return name;
    }
}
