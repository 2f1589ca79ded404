/*
 * Shows a screen with a cat image and a dog image, each of which opens its own sound simulator
 * activity. It also sets the host's navigation bar mode, icon and title for this screen.
 */
package com.jd.pet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.ui.activity.CatSoundSimulatorActivity;
import com.jd.pet.ui.activity.DogSoundSimulatorActivity;

public class BoxFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_box,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a NavigationBarActivity; the bar is configured here because the
        // activity exists by this point.
        NavigationBar navigationBar = ((NavigationBarActivity) getActivity())
                .getNavigationBar();

        navigationBar.setNavigationMode(0);

        navigationBar.setSecondaryNavigationButtonIcon(0);

        navigationBar.setTitle(R.string.label_box);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        final ImageView imageView = (ImageView)getView().findViewById(R.id.catImageView);
        ImageView dogImageView = (ImageView)getView().findViewById(R.id.dogImageView);

        // Each image starts its activity with an explicit Intent: the dog through the named inner
        // listener, the cat through an anonymous one.
        dogImageView.setOnClickListener(new DogImgViewClickListener());

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), CatSoundSimulatorActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * A non-static inner class so it can call getActivity and startActivity on the enclosing
     * fragment.
     */
    class DogImgViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), DogSoundSimulatorActivity.class);
            startActivity(intent);
        }
    }
}
