/*
 * Callback base class with two hooks whose bodies are empty: a selection hook receiving province,
 * city and district beans, and a cancel hook with no arguments, so subclasses override only what
 * they need.
 */
package com.zalnotec.android.citypickerview.style.Interface;

import com.zalnotec.android.citypickerview.bean.CityBean;
import com.zalnotec.android.citypickerview.bean.DistrictBean;
import com.zalnotec.android.citypickerview.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    public void onSelected(ProvinceBean province,CityBean city,DistrictBean district){

    };
    public void onCancel(){

    }
}
