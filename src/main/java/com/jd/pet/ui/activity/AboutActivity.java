/*
 * Shows the about screen under a back-style navigation bar and fills the version label with the
 * app's version name.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.utils.VersionControl;

public class AboutActivity extends BaseActivity {

    private TextView version;

    /**
     * Kept as the shown version when reading the version name throws.
     */
    private String defaultVersion = "1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        NavigationBar navigationBar = getNavigationBar();
        navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
        navigationBar.setTitle(R.string.about_nav);
    }

    @Override
    public void onContentChanged() {

        version = (TextView) findViewById(R.id.version);

        try {
        	defaultVersion = VersionControl.getVersionName(this);
        } catch (Exception e) {
			e.printStackTrace();
		}
        
        // The label's layout text is used as a format pattern, so a pattern such as "Version %s"
        // with version 1.0 becomes "Version 1.0".
        version.setText(String.format(version.getText().toString(), defaultVersion));

        super.onContentChanged();
    }

}
