/*
 * Hosts a keyword photo search. The search button reads the text field, hides the keyboard, and
 * then either adds a SearchPhotoFragment tagged "searchPhoto" on the first search or passes the
 * new keyword to the fragment already added. SearchQuestionActivity reuses this layout and view
 * setup and overrides only onClick.
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.ui.fragment.SearchPhotoFragment;

public class SearchPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Protected so that SearchQuestionActivity can read the same field.
     */
    protected EditText mKeyword;
    private Button mSearch;

    public static Intent getIntent(Context context) {
        Intent it = new Intent(context, SearchPhotoActivity.class);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_photo_and_question);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);

        mKeyword = (EditText) findViewById(R.id.keyword);

        mSearch = (Button) findViewById(R.id.search);
        mSearch.setOnClickListener(this);
    }

    /**
     * An empty keyword does nothing. The fragment is looked up by tag, so later searches reuse it
     * through setKeyword instead of adding another one to R.id.container.
     */
    @Override
    public void onClick(View v) {
        String keyword = mKeyword.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            SearchPhotoFragment searchFragment = (SearchPhotoFragment) getSupportFragmentManager().findFragmentByTag("searchPhoto");
            if (searchFragment == null) {
                searchFragment = (SearchPhotoFragment) SearchPhotoFragment.getFragment(this, keyword);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, searchFragment, "searchPhoto").commit();

            } else {
                searchFragment.setKeyword(keyword);
            }
        }
    }
}
