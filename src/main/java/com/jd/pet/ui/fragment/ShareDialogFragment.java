/*
 * Offers a list of social platforms in an alert dialog and shares the text, link and optional
 * image from the arguments bundle to the chosen one through ShareUtils. The host activity saved in
 * onAttach is used for sharing, Glide loading and string lookups. The ShareSDK callbacks post
 * their outcome to a Handler on the main looper. That handler reports the platform picked in
 * onClick, a success flag and an optional message to the listener passed to show(manager,
 * listener).
 */
package com.jd.pet.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.utils.FileUtils;
import com.jd.pet.utils.ShareUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareDialogFragment extends DialogFragment implements DialogInterface.OnClickListener, PlatformActionListener {
    private static final String EXTRA_CONTENT = "Content";
    private static final String EXTRA_URL = "Url";
    private static final String EXTRA_IMAGE = "Image";

    private Activity mActivity;
    private OnShareCompleteListener mListener;

    /**
     * what == 1 means success and anything else means failure. Only failure messages carry a
     * string in obj, so message stays null on success. With no listener set, the result is dropped
     * silently.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String message = null;
            if (msg.obj != null) {
                message = (String) msg.obj;
            }

            if (mListener == null) return;
            mListener.onShareComplete(mSocial, msg.what == 1, message);
        }
    };

    /**
     * Set on each list click and read later by both the share call and the result handler, so it
     * always holds the last platform chosen.
     */
    private Social mSocial;

    public static ShareDialogFragment getFragment(String content, String url) {
        return getFragment(content, url, null);
    }

    /**
     * All three values go into the arguments bundle so they survive fragment recreation. A null
     * image makes onClick use the text-and-link-only share.
     */
    public static ShareDialogFragment getFragment(String content, String url, String image) {
        ShareDialogFragment fragment = new ShareDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT, content);
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_IMAGE, image);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setItems(R.array.shares, this)
                .setNegativeButton(R.string.button_cancel, null);

        return builder.create();
    }

    /**
     * Maps list positions 0 to 4 to platforms; any other position leaves the platform null. It
     * then takes one of three share paths: an image starting with "http" is downloaded first, any
     * other non-null image is passed on as a local path, and a null image shares text and link
     * only.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Social social = null;

        Bundle bundle = getArguments();
        String image = bundle.getString(EXTRA_IMAGE);

        switch (which) {
            case 0:
                social = Social.WEIBO;
                break;
            case 1:
                social = Social.TENCENT;
                break;
            case 2:
                social = Social.QQ;
                break;
            case 3:
                social = Social.DOUBAN;
                break;
            case 4:
                social = Social.WEIXIN;
                break;
        }
        mSocial = social;

        if (image != null) {
            if (image.startsWith("http")) {
                // Remote images are downloaded to a temporary file before sharing
                Glide.with(mActivity).load(image).asBitmap().into(new SimpleTarget<Bitmap>(600, 600) {
                    // Runs once Glide has decoded the image at a 600 by 600 target size. The
                    // bitmap is written as JPEG at quality 80 to a temp file named by the current
                    // time in milliseconds, and that file's path is given to ShareUtils.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Bundle bundle = getArguments();
                        File uploadFile = new File(FileUtils.getPreferredFileDirectory(mActivity, "temp"), String.valueOf(System.currentTimeMillis()));
                        try {
                            resource.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(uploadFile));
                            ShareUtils.shareTo(mActivity, mSocial, bundle.getString(EXTRA_CONTENT), bundle.getString(EXTRA_URL), uploadFile.getPath(), ShareDialogFragment.this);
                        } catch (FileNotFoundException e) {
                            // If the temp file cannot be opened, no share starts and the listener
                            // is never called.
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ShareUtils.shareTo(mActivity, mSocial, bundle.getString(EXTRA_CONTENT), bundle.getString(EXTRA_URL), image, ShareDialogFragment.this);
            }
        } else {
            ShareUtils.shareTo(mActivity, mSocial, bundle.getString(EXTRA_CONTENT), bundle.getString(EXTRA_URL), ShareDialogFragment.this);
        }
    }

    /**
     * The listener is kept only in this field, not in the arguments, so it has to be passed here.
     * The fixed tag "share" names the fragment in the manager.
     */
    public void show(FragmentManager manager, OnShareCompleteListener listener) {
        mListener = listener;
        super.show(manager, "share");
    }

    public static interface OnShareCompleteListener {
        public void onShareComplete(Social social, boolean succeeded, String message);
    }

    /**
     * Cancel and error both post what 0 with a user-facing string; completion posts what 1 with no
     * text.
     */
    @Override
    public void onCancel(Platform platform, int i) {
        mHandler.obtainMessage(0, mActivity.getString(R.string.notification_cancel_share)).sendToTarget();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        mHandler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        throwable.printStackTrace();
        mHandler.obtainMessage(0, mActivity.getString(R.string.notification_share_failed)).sendToTarget();
    }
}
