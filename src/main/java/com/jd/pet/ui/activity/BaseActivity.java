/*
 * Base activity that gives its subclasses a centered custom toast, a single progress dialog,
 * TCAgent lifecycle calls in onResume and onPause, and a one-time full-screen guide image. The
 * toast view is built in onCreate, so showNotification works only after it. addGuideImage runs on
 * every onStart, and subclasses opt in through setGuideResId. The guided state is stored per
 * activity class name in preferences once the user taps the overlay away.
 */
package com.jd.pet.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBarActivity;
import com.jd.pet.utils.MyPreferences;
import com.tendcloud.tenddata.TCAgent;

public class BaseActivity extends NavigationBarActivity {
	private static final String EXTRA_INDICATOR_CANCELABLE = "IndicatorCancelable";

	private ImageView mIcon;
	private TextView mMessage;
	private Toast mToast;
	/**
	 * Stops repeated showLoadingIndicator calls from stacking dialogs until hideLoadingIndicator
	 * clears it.
	 */
	private boolean mIsLoadIndicatorShowing;
	private int guideResourceId  = 0;
	private ImageView mGuideImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = getLayoutInflater().inflate(R.layout.layout_notification, null);
		mIcon = (ImageView) root.findViewById(R.id.icon);
		mMessage = (TextView) root.findViewById(R.id.message);
		// One toast is reused; showNotification changes its icon and text and shows it again.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setView(root);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		if (R.id.progress == id) {
			dialog = new Dialog(this, R.style.Theme_Dialog);
			dialog.setContentView(getLayoutInflater().inflate(R.layout.layout_progress, null));
			// Cancelability comes from the bundle given to showDialog; the dialog can close by
			// back and by outside touch only when it is true.
			dialog.setCancelable(args.getBoolean(EXTRA_INDICATOR_CANCELABLE));
			dialog.setCanceledOnTouchOutside(args.getBoolean(EXTRA_INDICATOR_CANCELABLE));
		} else
			dialog = super.onCreateDialog(id);
		return dialog;
	}

	public void showNotification(int icon, int message) {
		showNotification(icon, getString(message));
	}

	public void showNotification(int icon, String message) {
		mIcon.setImageResource(icon);
		mMessage.setText(message);
		mToast.show();
	}

	public void showLoadingIndicator() {
		showLoadingIndicator(false);
	}

	public void showLoadingIndicator(boolean cancelable) {
		if (!mIsLoadIndicatorShowing) {
			Bundle bundle = new Bundle();
			bundle.putBoolean(EXTRA_INDICATOR_CANCELABLE, cancelable);
			showDialog(R.id.progress, bundle);
			mIsLoadIndicatorShowing = true;
		}
	}

	public void hideLoadingIndicator() {
		mIsLoadIndicatorShowing = false;
		// removeDialog rather than dismissal makes the next showDialog call onCreateDialog again,
		// so a new cancelable value takes effect.
		removeDialog(R.id.progress);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        /**
         * 向Activity的根视图中添加引导图
         */
        addGuideImage();
    }
    
    /**
     * 向Activity的根视图中添加引导图
     */
    public void addGuideImage() {
        // The overlay appears only when my_content_view exists, its parent is a FrameLayout, a
        // guide resource is set, this activity class is not yet marked as guided and no overlay
        // was added before. This is checked on every onStart.
        View rootView = getWindow().getDecorView().findViewById(R.id.my_content_view);
        if (rootView != null && !MyPreferences.activityIsGuided(this, this.getClass().getName())) {
            ViewParent parentView = rootView.getParent();
            if (parentView instanceof FrameLayout) {
                final FrameLayout parentFrameLayout = (FrameLayout) parentView;
                // mGuideImageView being set keeps repeated onStart calls from adding a second
                // overlay to this instance.
                if (guideResourceId != 0 && mGuideImageView == null) {
                    //do add guide image to the view
                    final ImageView guideImageView = mGuideImageView = new ImageView(this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);   
                    guideImageView.setLayoutParams(lp);
                    guideImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImageView.setImageResource(guideResourceId);
                    guideImageView.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Tapping removes the overlay and marks this activity class as guided,
                            // so later instances skip it; this instance never re-adds it because
                            // mGuideImageView stays set.
                            parentFrameLayout.removeView(guideImageView);
                            MyPreferences.setIsGuided(getApplicationContext(), BaseActivity.this.getClass().getName());
                        }
                    });
                    parentFrameLayout.addView(guideImageView);
                }
            }
        }
    }
    
    /**
     * 设置当前Activity的引导图资源，若值为0,表示引导图不需要弹出
     */
    protected void setGuideResId(int resourceId) {
        // Takes effect at the next onStart, so it must be called before the first one for the
        // guide to appear on launch.
        guideResourceId = resourceId;
    }
}
