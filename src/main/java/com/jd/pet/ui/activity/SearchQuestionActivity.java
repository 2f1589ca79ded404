/*
 * Runs the keyword search screen inherited from SearchPhotoActivity, with the same layout and
 * views, but shows results in a SearchQuestionFragment tagged "searchQuestion".
 */
package com.jd.pet.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jd.pet.R;
import com.jd.pet.ui.fragment.SearchQuestionFragment;

public class SearchQuestionActivity extends SearchPhotoActivity {
    /**
     * Builds a bare explicit intent for this screen with no extras.
     */
    public static Intent getIntent(Context context) {
        Intent it = new Intent(context, SearchQuestionActivity.class);
        return it;
    }

    /**
     * Fully replaces the inherited handler: an empty keyword does nothing, the first search adds
     * the fragment to R.id.container, and later searches call setKeyword on the fragment found by
     * tag.
     */
    @Override
    public void onClick(View v) {
        String keyword = mKeyword.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            SearchQuestionFragment searchFragment = (SearchQuestionFragment) getSupportFragmentManager().findFragmentByTag("searchQuestion");
            if (searchFragment == null) {
                searchFragment = (SearchQuestionFragment) SearchQuestionFragment.getFragment(this, keyword);

                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, searchFragment, "searchQuestion").commit();

            } else {
                searchFragment.setKeyword(keyword);
            }
        }
    }
}
