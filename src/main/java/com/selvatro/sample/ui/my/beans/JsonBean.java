/*
 * Maps one province of the bundled list for a picker, giving the province name to the picker and,
 * through getCityList, its cities with their district names.
 */
package com.selvatro.sample.ui.my.beans;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * A province of assets/province.json: {"name": ..., "cityList": [{"name": ..., "area": [...]}]}.
 */
public class JsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> cityList;

    /**
     * IPickerViewData asks for this; the picker shows this string for the province.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {

        private String name;
        /**
         * Districts; may be missing.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
