/*
 * Lets the user narrow an adoption listing, shown in a SearchAdoptFragment, by pet class and
 * breed, by province and city, and by gender, using three filter panels opened from three buttons.
 * onContentChanged makes this activity the listener for every list and button, so onItemClick and
 * onClick dispatch on the source view or its id. Picking a class or province refills the dependent
 * list and updates the fragment but leaves the panel open. Picking a breed, city or gender, or the
 * null "all" entry of a parent list, closes every panel and reloads the fragment.
 * mCurrentPetClassType and mCurrentProvince remember the last parent pick, so a null child pick
 * can put the parent's name back on its button.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Gender;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.adapter.CityListAdapter;
import com.jd.pet.ui.adapter.GenderListAdapter;
import com.jd.pet.ui.adapter.PetClassTypeListAdapter;
import com.jd.pet.ui.adapter.PetTypeListAdapter;
import com.jd.pet.ui.adapter.ProvinceListAdapter;
import com.jd.pet.ui.fragment.SearchAdoptFragment;

import java.util.ArrayList;

public class SearchAdoptActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Set to GONE after each filtered reload; nothing in this class makes it visible again.
     */
    private TextView mAllAdopt;
    private ListView mClassTypeList;
    private ListView mTypeList;
    private ListView mProvinceList;
    private ListView mCityList;
    private ListView mGenderList;

    private Button mType;
    private Button mLocation;
    private Button mGender;

    private View mFilterByTypeContainer;
    private View mFilterByLocationContainer;
    private View mFilterByGenderContainer;

    private SearchAdoptFragment mSearchAdoptFragment;

    /**
     * Last pick in mClassTypeList, becoming null when "all" is chosen; it is read when the null
     * breed entry is picked, to restore the class name on mType.
     */
    private PetClassType mCurrentPetClassType;
    /**
     * Last pick in mProvinceList, used the same way for the null city entry and mLocation.
     */
    private Province mCurrentProvince;

    /**
     * Builds a bare explicit intent for this screen with no extras; the caller starts it.
     */
    public static Intent getIntent(Context context) {
        Intent it = new Intent(context, SearchAdoptActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_adopt);
    }

    /**
     * Runs once setContentView in onCreate has set activity_search_adopt, so every lookup below
     * resolves against that layout. The breed and city lists get no adapter here; they are filled
     * only once a class or province is picked.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

        mFilterByTypeContainer = findViewById(R.id.filterByTypeContainer);
        mFilterByLocationContainer = findViewById(R.id.filterByLocationContainer);
        mFilterByGenderContainer = findViewById(R.id.filterByGenderContainer);

        mClassTypeList = (ListView) findViewById(R.id.classTypeList);
        mClassTypeList.setAdapter(new PetClassTypeListAdapter(this));
        mClassTypeList.setOnItemClickListener(this);

        mTypeList = (ListView) findViewById(R.id.typeList);
        mTypeList.setOnItemClickListener(this);

        mProvinceList = (ListView) findViewById(R.id.provinceList);
        mProvinceList.setAdapter(new ProvinceListAdapter(this));
        mProvinceList.setOnItemClickListener(this);

        mCityList = (ListView) findViewById(R.id.cityList);
        mCityList.setOnItemClickListener(this);

        mGenderList = (ListView) findViewById(R.id.genderList);
        mGenderList.setAdapter(new GenderListAdapter(this));
        mGenderList.setOnItemClickListener(this);

        mType = (Button) findViewById(R.id.type);
        mType.setOnClickListener(this);
        mLocation = (Button) findViewById(R.id.location);
        mLocation.setOnClickListener(this);
        mGender = (Button) findViewById(R.id.gender);
        mGender.setOnClickListener(this);

        mAllAdopt = (TextView) findViewById(R.id.allAdopt);

        // The fragment is declared in the layout, so it exists once the content is set, and every
        // filter change below is sent to it.
        mSearchAdoptFragment = (SearchAdoptFragment) getSupportFragmentManager().findFragmentById(R.id.searchAdopt);
    }

    /**
     * One listener serves all five lists, told apart by comparing parent with each field. A null
     * item from getItemAtPosition is handled as the "all" entry of that list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mClassTypeList) {
            PetClassType classType = (PetClassType) parent.getItemAtPosition(position);

            mCurrentPetClassType = classType;

            // 修改宠物类别, 应联动更改宠物品种.
            mTypeList.setAdapter(new PetTypeListAdapter(this, null == classType ? null : new ArrayList<PetType>(classType.petTypies)));
            // 0 means no class filter. The fragment learns the new class at once, but for a
            // non-null class it is reloaded only after a breed is picked.
            mSearchAdoptFragment.setClassType(null == classType ? 0 : classType.code);

            if (null == classType) {
                // 恢复如初.
                hideAllFilter();
                // Clearing the breed too keeps a breed of the earlier class from staying in the
                // query.
                mSearchAdoptFragment.setClassType(0);
                mSearchAdoptFragment.setType(0);
                mSearchAdoptFragment.reload();
                mType.setText(R.string.label_all_pet_class_type);
                mAllAdopt.setVisibility(View.GONE);
            } else {
                mType.setText(classType.name);
            }
        } else if (parent == mTypeList) {
            // A breed pick completes the type selection, so the panel closes before the query runs
            // again.
            hideAllFilter();

            PetType type = (PetType) parent.getItemAtPosition(position);

            if (null != type) {
                mType.setText(type.name);
                mSearchAdoptFragment.setType(type.code);
            } else {
                // A null breed means the whole class: the button shows the remembered class name
                // and the breed filter returns to 0.
                mType.setText(mCurrentPetClassType.name);
                mSearchAdoptFragment.setType(0);
            }

            mSearchAdoptFragment.reload();
            mAllAdopt.setVisibility(View.GONE);
        } else if (parent == mProvinceList) {
            Province province = (Province) parent.getItemAtPosition(position);

            mCurrentProvince = province;
            // 修改城市, 应联动更改城市列表.
            mCityList.setAdapter(new CityListAdapter(this, null == province ? null : new ArrayList<City>(province.cities)));
            // As with the class, the province is set now but reloaded only after a city pick,
            // unless the province is null.
            mSearchAdoptFragment.setProvince(null == province ? 0 : province.code);

            if (null == province) {
                // 恢复如初.
                hideAllFilter();
                mSearchAdoptFragment.setProvince(0);
                // The city is cleared with the province so that a city from the old province does
                // not linger in the query.
                mSearchAdoptFragment.setCity(0);
                mSearchAdoptFragment.reload();
                mLocation.setText(getString(R.string.label_all_province));
                mAllAdopt.setVisibility(View.GONE);
            } else {
                mLocation.setText(province.name);
            }
        } else if (parent == mCityList) {
            hideAllFilter();

            City city = (City) parent.getItemAtPosition(position);

            if (null != city) {
                mLocation.setText(city.name);
                mSearchAdoptFragment.setCity(city.code);
            } else {
                // A null city means the whole province, so the remembered province name goes back
                // on the button.
                mLocation.setText(mCurrentProvince.name);
                mSearchAdoptFragment.setCity(0);
            }

            mSearchAdoptFragment.reload();
            mAllAdopt.setVisibility(View.GONE);
        } else if (parent == mGenderList) {
            hideAllFilter();

            Gender gender = (Gender) parent.getItemAtPosition(position);

            if (null == gender) {
                // Gender uses -1, not 0, as its "no filter" value, unlike class, breed, province
                // and city.
                mSearchAdoptFragment.setGender(-1);
                mGender.setText(getString(R.string.label_all_gender));
            } else {
                mGender.setText(getString(gender.nameRes));

                mSearchAdoptFragment.setGender(gender.value);
            }

            mSearchAdoptFragment.reload();
            mAllAdopt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
            // Only one filter panel is open at a time, so all are closed before the clicked one is
            // opened; a tap on the open panel's button only closes it.
            boolean wasSelected = v.isSelected();
            // wasSelected has to be read before this call, because hideAllFilter clears the
            // selected state of every button.
            hideAllFilter();

            if (wasSelected) {
                return;
            }

            // A button's selected state marks its panel as open, and the next tap reads it to
            // close rather than reopen.
            switch (v.getId()) {
                case R.id.type:
                    v.setSelected(true);
                    mFilterByTypeContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.location:
                    v.setSelected(true);
                    mFilterByLocationContainer.setVisibility(View.VISIBLE);
                    break;
                case R.id.gender:
                    v.setSelected(true);
                    mFilterByGenderContainer.setVisibility(View.VISIBLE);
                    break;
            }
    }

    /**
     * Panels are made INVISIBLE rather than GONE, so they keep their layout space while hidden;
     * the buttons are deselected so the next tap opens instead of closes.
     */
    private void hideAllFilter() {
        mType.setSelected(false);
        mFilterByTypeContainer.setVisibility(View.INVISIBLE);
        mLocation.setSelected(false);
        mFilterByLocationContainer.setVisibility(View.INVISIBLE);
        mGender.setSelected(false);
        mFilterByGenderContainer.setVisibility(View.INVISIBLE);
    }
}
