/* City picker stand-in: districts are not picked (the callers use WheelType.PRO_CITY), so this stays null. */
package com.zalnotec.android.citypickerview.bean;

public class DistrictBean {
    private String name;

    public String getName() {
        return name;
    }
}
