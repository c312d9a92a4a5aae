/* City picker stand-in (the citypicker library is served by no registry): a province of assets/china_city_data.json. */
package com.zalnotec.android.citypickerview.bean;

import java.util.List;

public class ProvinceBean {
    private String name;
    private List<CityBean> cityList;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }
}
