/* City picker stand-in: a city of assets/china_city_data.json. */
package com.zalnotec.android.citypickerview.bean;

public class CityBean {
    private String name;

    public String getName() {
        return name;
    }
}
