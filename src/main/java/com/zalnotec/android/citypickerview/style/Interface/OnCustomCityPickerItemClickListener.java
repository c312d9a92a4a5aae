/*
 * Two-hook callback whose selection hook passes three CustomCityData levels and whose cancel hook
 * takes nothing; both do nothing by default.
 */
package com.zalnotec.android.citypickerview.style.Interface;

import com.zalnotec.android.citypickerview.bean.CustomCityData;

public abstract class OnCustomCityPickerItemClickListener {
    public void onSelected(CustomCityData province, CustomCityData city, CustomCityData district){
    };
    public void onCancel(){
    }
}
