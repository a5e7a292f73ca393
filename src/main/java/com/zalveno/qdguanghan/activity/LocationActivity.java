/*
 * Lets the user choose a province, city and district on three linked wheels filled from the shared
 * static regionMap, and saves the choice through Wellenia. On open, provinces come from key 0, an
 * auto entry is put first if it is missing, and the saved choice is turned into indexes. The
 * wheels are then filled top-down: updateProvinceWheel calls updateCityWheel, which calls
 * updateDistrictWheel. Turning a wheel refills the wheels below it from index 0, while the first
 * fill restores the saved indexes. Finish saves the three selected regions, any of which may be
 * null, and returns RESULT_OK.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.zalveno.appbase.protocol.api.model.RegionData;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.OnWheelChangedListener;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.WheelView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.adapters.ArrayWheelAdapter;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationActivity extends BaseActivity implements OnWheelChangedListener {

    private Button finishButton;
    private Button cancelButton;
    private WheelView provinceWheel, cityWheel, districtWheel;
    RegionData.Region[] provinceItems = new RegionData.Region[0];
    RegionData.Region[] cityItems = new RegionData.Region[0];
    RegionData.Region[] districtItems = new RegionData.Region[0];
    private RegionData.Region selectedProvince;
    private RegionData.Region selectedCity;
    private RegionData.Region selectedDistrict;
    // region lists keyed by parent region id; key 0 holds the provinces
    public static Map<Integer, List<RegionData.Region>> regionMap = new HashMap<Integer, List<RegionData.Region>>();
    List<RegionData.Region> provinces;
    List<RegionData.Region> cities;
    List<RegionData.Region> districts;
    /**
     * Indexes of the saved selection, set by restoreSelection; a value is -1 when the saved id is
     * not in its list.
     */
    private int provinceIndex = 0, cityIndex = 0, districtIndex = 0;

    public void setupLifecycleHelper() {
        // When no entry carries the auto id, a new list is built with that entry first, so the
        // list stored in regionMap is left unchanged.
        boolean foundAutoCity = false;
        for (RegionData.Region city : provinces) {
            if (city.getId() == RegionData.Region.getAutoId()) {
                foundAutoCity = true;
            }
        }
        if (!foundAutoCity) {
            List<RegionData.Region> tmp = new ArrayList<RegionData.Region>();
            RegionData.Region autoCity = new RegionData.Region();
            autoCity.setId(RegionData.Region.getAutoId());
            autoCity.setName("自动");
            tmp.add(autoCity);
            tmp.addAll(provinces);
            provinces = tmp;
        }
    }


    private void updateCityWheel(boolean newProvince) {
        final int provinceIndex = provinceWheel.getCurrentItem();
        // A wheel position past the end of the list, for example 0 on an empty list, leaves no
        // province selected.
        selectedProvince = provinces.size() > 0 && provinces.size() > provinceIndex ? provinces.get(provinceIndex) : null;
        if (selectedProvince != null) {
            cities = regionMap.get(selectedProvince.getId());
        }
        // With no selected province, cities is not reloaded and keeps its previous list. A null
        // list becomes an empty one, and the wheel is made unfocusable.
        if (cities == null) {
            cities = new ArrayList<RegionData.Region>();
            cityWheel.setFocusable(false);
        } else {
            cityWheel.setFocusable(true);
        }
        // The adapter is rebuilt on every province change, so the city wheel always lists the
        // selected province's cities.
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(getBaseContext(), cities.toArray(new RegionData.Region[cities.size()])));
        // set current item
        cityWheel.setCurrentItem(newProvince ? cityIndex : 0);
        // newProvince is true only on the first fill from updateProvinceWheel, so only then are
        // the saved city and district indexes restored.
        updateDistrictWheel(newProvince);
    }

    private void updateDistrictWheel(boolean newProvince) {
        final int cityIndex = cityWheel.getCurrentItem();
        // the wheel position may lie beyond the current list
        if (cities.size() > 0 && cities.size() > cityIndex) {
            selectedCity = cities.get(cityIndex);
        } else {
            selectedCity = null;
        }
        if (selectedCity != null) {
            districts = regionMap.get(selectedCity.getId());
        }
        // A missing list, or no selected city, gives an empty district list, which also drops the
        // districts left over from the previous city.
        if (districts == null || selectedCity == null) {
            districts = new ArrayList<RegionData.Region>();
        }
        if (districts.size() <= 0) {
            districtWheel.setFocusable(false);
        } else {
            districtWheel.setFocusable(true);
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(getBaseContext(), districts.toArray(new RegionData.Region[districts.size()])));
        if (districts.size() > 0) {
            // The saved districtIndex is used only on the first fill and only when it is in range;
            // for example, 5 with three districts falls back to 0.
            final int index = newProvince && districtIndex >= 0 && districtIndex < districts.size() ? districtIndex : 0;
            districtWheel.setCurrentItem(index);
            selectedDistrict = districts.get(index);
        } else {
            districtWheel.setCurrentItem(0);
            selectedDistrict = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setContentView(R.layout.activity_location);
        provinceWheel = (WheelView) findViewById(R.id.wheel_province);
        cityWheel = (WheelView) findViewById(R.id.wheel_city);
        districtWheel = (WheelView) findViewById(R.id.wheel_district);
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
        provinceWheel.setVisibleItems(3);
        cityWheel.setVisibleItems(3);
        districtWheel.setVisibleItems(3);

        // Provinces are the list stored under key 0; if none is stored, an empty list leaves all
        // three wheels empty.
        provinces = regionMap.get(0);
        if (provinces == null) {
            provinces = new ArrayList<RegionData.Region>();
        }
        // The auto entry is added before restoreSelection, so the saved province index already
        // counts it.
        setupLifecycleHelper();
        restoreSelection();
        updateProvinceWheel();
        finishButton = (Button) findViewById(R.id.location_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The city or district saved here may be null when its wheel was empty.
                Wellenia.getInstance().saveCity(selectedProvince, selectedCity, selectedDistrict);
                // The intent only carries the result back; it is never started.
                Intent intent = new Intent(LocationActivity.this, MainActivity2.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.location_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void updateProvinceWheel() {
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(getBaseContext(), provinces.toArray(new RegionData.Region[provinces.size()])));
        // set current item
        provinceWheel.setCurrentItem((provinces.size() > 0 && provinces.size() > provinceIndex)
                ? provinceIndex : 0);
        // Passing true restores the saved city and district indexes on this first fill.
        updateCityWheel(true);
    }

    private void restoreSelection() {
        final int savedProvinceCode = Wellenia.getInstance().getParentCityId();
        final String savedCityName = Wellenia.getInstance().getCityName();
        final int savedCityCode = Wellenia.getInstance().getCityId();
        final int savedDistrictCode = Wellenia.getInstance().getDistrictId();
        // A saved choice is restored only when the province and city ids are positive and the city
        // name is not empty; otherwise all indexes stay 0.
        if (savedProvinceCode > 0 && savedCityCode > 0 && savedCityName != null && !"".equals(savedCityName)) {
            if (provinces != null) {
                provinceIndex = indexOfCode(savedProvinceCode, provinces);
                List<RegionData.Region> savedCities = null;
                if (provinceIndex >= 0) {
                    savedCities = regionMap.get(provinces.get(provinceIndex).getId());
                }
                // indexOfCode gives -1 when savedCities is null, for example when the saved
                // province was not found.
                cityIndex = indexOfCode(savedCityCode, savedCities);
                if (cityIndex >= 0 && savedCities != null && savedCities.size() > 0) {
                    districtIndex = indexOfCode(savedDistrictCode, regionMap.get(savedCities.get(cityIndex).getId()));
                } else {
                    districtIndex = -1;
                }
                // Clearing cities keeps an old list from carrying into the first fill when no
                // province ends up selected.
                cities = null;
            }
        }
    }


    /**
     * Linear search by id that skips null entries; a null or empty list, or no match, returns -1.
     */
    public int indexOfCode(int cityCode, List<RegionData.Region> regionList) {
        if (regionList != null && regionList.size() > 0) {
            for (int i = 0; i < regionList.size(); i++) {
                RegionData.Region region = regionList.get(i);
                if (region != null && region.getId() == cityCode) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Upper wheels pass false, so the wheels below them go back to their first entry.
        if (wheel == provinceWheel) {
            updateCityWheel(false);
        } else if (wheel == cityWheel) {
            updateDistrictWheel(false);
        } else if (wheel == districtWheel) {
            // Guards against a position past the end of districts, in which case the previous
            // district stays selected.
            if (districts.size() > newValue) {
                selectedDistrict = districts.get(newValue);
            }
        }
    }

    @Override
    protected String getPageName() {
        return "LocationActivity";
    }
}
