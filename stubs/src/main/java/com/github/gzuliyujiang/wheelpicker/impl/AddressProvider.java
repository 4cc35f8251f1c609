// Stand-in for the AndroidPicker library (not served by any registry here): only the members this app calls.
package com.github.gzuliyujiang.wheelpicker.impl;

import com.github.gzuliyujiang.wheelpicker.entity.AddressEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CityEntity;
import com.github.gzuliyujiang.wheelpicker.entity.CountyEntity;
import com.github.gzuliyujiang.wheelpicker.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The three linked levels of an address tree. Mode 0 shows province, city and county; mode 1
 * province and city only. A value is found by entity, name or code; a value that is not found
 * gives index 0.
 */
public class AddressProvider {

    private final List<ProvinceEntity> data;
    private final int addressMode;

    public AddressProvider(List<ProvinceEntity> data, int addressMode) {
        this.data = data == null ? new ArrayList<ProvinceEntity>() : data;
        this.addressMode = addressMode;
    }

    public boolean thirdLevelVisible() {
        return addressMode == 0;
    }

    public List<ProvinceEntity> provideFirstData() {
        return data;
    }

    public List<CityEntity> linkageSecondData(int firstIndex) {
        if (firstIndex < 0 || firstIndex >= data.size()) {
            return new ArrayList<>();
        }
        return data.get(firstIndex).getCityList();
    }

    public List<CountyEntity> linkageThirdData(int firstIndex, int secondIndex) {
        List<CityEntity> cities = linkageSecondData(firstIndex);
        if (secondIndex < 0 || secondIndex >= cities.size()) {
            return new ArrayList<>();
        }
        return cities.get(secondIndex).getCountyList();
    }

    public int findFirstIndex(Object firstValue) {
        return indexOf(data, firstValue);
    }

    public int findSecondIndex(int firstIndex, Object secondValue) {
        return indexOf(linkageSecondData(firstIndex), secondValue);
    }

    public int findThirdIndex(int firstIndex, int secondIndex, Object thirdValue) {
        return indexOf(linkageThirdData(firstIndex, secondIndex), thirdValue);
    }

    private static int indexOf(List<? extends AddressEntity> list, Object value) {
        if (value == null) {
            return 0;
        }
        String text = value.toString();
        for (int i = 0; i < list.size(); i++) {
            AddressEntity entity = list.get(i);
            if (entity.equals(value) || text.equals(entity.getName()) || text.equals(entity.getCode())) {
                return i;
            }
        }
        return 0;
    }
}
