/*
 * Drives a pet search listing, shown in a SearchPetFragment, by a typed name and by class and
 * breed, province and city, and status filters. The filter panels work as in the adoption search:
 * class and province picks refill the dependent list and update the fragment, while breed, city,
 * status and "all" picks close every panel and reload. Before most of these reloads setName pushes
 * the current text into the fragment, so a filter change also applies whatever name is typed. The
 * search button goes through searchKeyword, which asks the fragment whether the query is empty
 * before reloading; the navigation bar's primary button closes the screen.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.jd.pet.R;
import com.jd.pet.database.model.City;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;
import com.jd.pet.database.model.Province;
import com.jd.pet.database.model.State;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.adapter.CityListAdapter;
import com.jd.pet.ui.adapter.PetClassTypeListAdapter;
import com.jd.pet.ui.adapter.PetStateListAdapter;
import com.jd.pet.ui.adapter.PetTypeListAdapter;
import com.jd.pet.ui.adapter.ProvinceListAdapter;
import com.jd.pet.ui.fragment.SearchPetFragment;

import java.util.ArrayList;

public class SearchPetActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mFilterByTypeContainer;
    private View mFilterByLocationContainer;
    private View mFilterByStateContainer;
    private ListView mClassTypeList;
    private ListView mTypeList;
    private ListView mProvinceList;
    private ListView mCityList;
    private ListView mStateList;
    private Button mType;
    private Button mLocation;
    private Button mState;
    /**
     * Name of the last province picked, shown again when the null city entry is chosen; picking
     * "all" provinces leaves it unchanged.
     */
    private String provinceName;
    /**
     * Name of the last class picked, shown again when the null breed entry is chosen; picking
     * "all" classes leaves it unchanged.
     */
    private String classTypeName;
    private SearchPetFragment mSearchPetFragment;

    private EditText keyword;
    private Button search;

    /**
     * Builds a bare explicit intent for this screen with no extras.
     */
    public static Intent getIntent(Context context) {
        Intent it = new Intent(context, SearchPetActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_pet);
    }

    /**
     * Runs after setContentView with activity_search_pet; the breed and city lists stay without an
     * adapter until a class or province is picked.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();

        mFilterByTypeContainer = findViewById(R.id.filterByTypeContainer);
        mFilterByLocationContainer = findViewById(R.id.filterByLocationContainer);
        mFilterByStateContainer = findViewById(R.id.filterByStateContainer);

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

        mStateList = (ListView) findViewById(R.id.stateList);
        mStateList.setAdapter(new PetStateListAdapter(this));
        mStateList.setOnItemClickListener(this);

        mType = (Button) findViewById(R.id.type);
        mType.setOnClickListener(this);
        mLocation = (Button) findViewById(R.id.location);
        mLocation.setOnClickListener(this);
        mState = (Button) findViewById(R.id.state);
        mState.setOnClickListener(this);

        mSearchPetFragment = (SearchPetFragment) getSupportFragmentManager().findFragmentById(R.id.searchPet);

        keyword = (EditText) findViewById(R.id.keyword);
        // Only the Enter key-down is consumed, by returning true; key-up and every other key fall
        // through to the EditText. Enter only hides the keyboard and does not start a search.
        keyword.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                //当按了回车键之后关闭输入法键盘
                if ((KeyEvent.KEYCODE_ENTER == keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyBoardCancle();
                    flag = true;
                }

                return flag;
            }
        });

        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyword();
            }
        });

        // The primary button gets its own icon here, and onNavigationItemClick maps its tap to
        // finish.
        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setPrimaryNavigationButtonIcon(R.drawable.account_btn_account_normal);
        navigationBar.setTitle(R.string.label_pet_search);
    }

    /**
     * Sends the trimmed text to the fragment, then lets the fragment's isSearchNull decide: if it
     * reports an empty query, a failure notification is shown and nothing reloads; otherwise the
     * panels close, the query runs again and the keyboard hides.
     */
    private void searchKeyword() {
        String str = keyword.getText().toString();
        // For example "  cat " is sent as "cat"; an empty string skips trimming and is sent as is.
        if (null != str && !str.equals("")) {
            str = str.trim();
        }
        mSearchPetFragment.setName(str);

        if (mSearchPetFragment.isSearchNull()) {
            showNotification(R.drawable.ic_failed, R.string.label_pet_keyword);
        } else {
            hideAllFilter();
            str.replaceAll("(\r\n|\r|\n|\n\r)", "");
            mSearchPetFragment.reload();
            keyBoardCancle();
        }
    }

    /**
     * peekDecorView gives null while the window has no decor view, and then there is no keyboard
     * to hide; otherwise the soft keyboard for that window's token is closed. Used by the Enter
     * key handler and by searchKeyword.
     */
    public void keyBoardCancle() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Only the primary item does anything: it closes this activity. All other items are ignored.
     */
    @Override
    public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
        switch (item) {
            case PRIMARY_NAVIGATION_ITEM:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Same trimming as searchKeyword, but with no empty check and no reload, so each filter pick
     * carries the typed name into the reload that follows.
     */
    private void setName() {
        String str = keyword.getText().toString();
        if (null != str && !str.equals("")) {
            str = str.trim();
        }
        mSearchPetFragment.setName(str);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mClassTypeList) {
            PetClassType classType = (PetClassType) parent.getItemAtPosition(position);

            // 修改宠物类别, 应联动更改宠物品种.
            mTypeList.setAdapter(new PetTypeListAdapter(this, null == classType ? null : new ArrayList<PetType>(classType.petTypies)));
            // The class is set here and again in the non-null branch below; for a non-null class
            // the fragment is reloaded only after a breed is picked.
            mSearchPetFragment.setClassType(null == classType ? 0 : classType.code);

            if (null == classType) {
                // 恢复如初.
                hideAllFilter();
                mSearchPetFragment.setClassType(0);
                mSearchPetFragment.setType(0);
                // Resetting the class still keeps the typed name in the query.
                setName();
                mSearchPetFragment.reload();
                mType.setText(getString(R.string.label_all_pet_class_type));
            } else {
                mSearchPetFragment.setClassType(classType.code);
                // Saved so that the null breed entry can bring the class name back.
                classTypeName = classType.name;
                mType.setText(classTypeName);
            }


        } else if (parent == mTypeList) {
            hideAllFilter();

            PetType type = (PetType) parent.getItemAtPosition(position);

            if (type != null) {
                mType.setText(type.name);
                mSearchPetFragment.setType(type.code);
            } else {
                // A null breed means the whole class: the saved class name returns and the breed
                // filter goes back to 0.
                mType.setText(classTypeName);
                mSearchPetFragment.setType(0);
            }

            setName();
            mSearchPetFragment.reload();
        } else if (parent == mProvinceList) {
            Province province = (Province) parent.getItemAtPosition(position);

            mCityList.setAdapter(new CityListAdapter(this, null == province ? null : new ArrayList<City>(province.cities)));

            // 0 means no province filter; a non-null province waits for a city pick before the
            // fragment reloads.
            mSearchPetFragment.setProvince(null == province ? 0 : province.code);

            if (null == province) {
                // 恢复如初.
                hideAllFilter();
                mSearchPetFragment.setProvince(0);
                mSearchPetFragment.setCity(0);
                // Unlike the class reset, this reload runs without setName, so it uses whatever
                // name the fragment last held.
                mSearchPetFragment.reload();
                mLocation.setText(getString(R.string.label_all_province));
            } else {
                mSearchPetFragment.setProvince(province.code);
                // Saved so that the null city entry can bring the province name back.
                provinceName = province.name;
                mLocation.setText(provinceName);
            }
        } else if (parent == mCityList) {
            hideAllFilter();

            City city = (City) parent.getItemAtPosition(position);

            if (city != null) {
                mLocation.setText(city.name);
                mSearchPetFragment.setCity(city.code);
            } else {
                // A null city means the whole province, so the saved province name returns and the
                // city filter goes to 0.
                mLocation.setText(provinceName);
                mSearchPetFragment.setCity(0);
            }

            setName();
            mSearchPetFragment.reload();
        } else if (parent == mStateList) {
            hideAllFilter();

            // Status 0 is the "no status filter" value, set by the null entry.
            State state = (State) parent.getItemAtPosition(position);
            if (state == null) {
                mState.setText(getString(R.string.label_all_province));
                mSearchPetFragment.setStatus(0);
            } else {
                mState.setText(state.label);
                mSearchPetFragment.setStatus(state.code);
            }
            setName();
            mSearchPetFragment.reload();
        }
    }

    @Override
    public void onClick(View v) {
        // selected is read before any case calls hideAllFilter, which clears it. Each case closes
        // every panel and then reopens the tapped one unless it was already open, so each button
        // toggles its panel.
        boolean selected = v.isSelected();
        switch (v.getId()) {

            case R.id.state:
                hideAllFilter();

                if (selected) {
                    return;
                } else {
                    v.setSelected(true);
                    mFilterByStateContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.type:
                hideAllFilter();

                if (selected) {
                    return;
                } else {
                    v.setSelected(true);
                    mFilterByTypeContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.location:
                hideAllFilter();

                if (selected) {
                    return;
                } else {
                    v.setSelected(true);
                    mFilterByLocationContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Hides the panels as INVISIBLE, keeping their layout space, and deselects the buttons so the
     * next tap opens a panel.
     */
    private void hideAllFilter() {
        mType.setSelected(false);
        mFilterByTypeContainer.setVisibility(View.INVISIBLE);
        mLocation.setSelected(false);
        mFilterByLocationContainer.setVisibility(View.INVISIBLE);
        mState.setSelected(false);
        mFilterByStateContainer.setVisibility(View.INVISIBLE);
    }
}
