/*
 * City picker stand-in (the citypicker library is served by no registry): a list dialog of the
 * provinces in assets/china_city_data.json, then one of the chosen province's cities.
 */
package com.zalnotec.android.citypickerview.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalnotec.android.citypickerview.bean.ProvinceBean;
import com.zalnotec.android.citypickerview.citywheel.CityConfig;
import com.zalnotec.android.citypickerview.style.Interface.OnCityItemClickListener;

import java.io.InputStreamReader;
import java.util.List;

public class CityPickerView {
    private Context context;
    private List<ProvinceBean> provinces;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        try {
            InputStreamReader reader = new InputStreamReader(context.getAssets().open("china_city_data.json"), "UTF-8");
            provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceBean>>() { }.getType());
            reader.close();
        } catch (Exception e) {
            throw new IllegalStateException("china_city_data.json", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getName();
        }
        // Shows a plain list dialog, where the library shows a popup of scrolling wheels; the
        // wheel type and the preset province and city in the config play no part here.
        new AlertDialog.Builder(context).setTitle(config == null ? "" : config.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCities(provinces.get(which));
                    }
                }).setOnCancelListener(cancel()).show();
    }

    private void showCities(final ProvinceBean province) {
        String[] names = new String[province.getCityList().size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = province.getCityList().get(i).getName();
        }
        new AlertDialog.Builder(context).setTitle(province.getName())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The district is null here even for PRO_CITY_DIS, where the library
                        // passes the chosen district.
                        listener.onSelected(province, province.getCityList().get(which), null);
                    }
                }).setOnCancelListener(cancel()).show();
    }

    private DialogInterface.OnCancelListener cancel() {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        };
    }
}
