/*
 * Shows the user's QR code or a remote picture, together with a nickname, and can offer a share
 * button. Callers set the public imageUrl and userNickName fields before the dialog is created,
 * and getFragment stores whether sharing is offered. onCreateDialog encodes the session account's
 * userSign into a QR bitmap, or falls back to loading imageUrl with Glide. The share button writes
 * the bitmap to a temporary PNG, or uses the remote picture address, then opens a
 * ShareDialogFragment that reports back through onShareComplete. The bitmap is recycled when the
 * dialog is dismissed.
 */
package com.jd.pet.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.jd.pet.R;
import com.jd.pet.constants.Social;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.BaseActivity;
import com.jd.pet.utils.DimensionalCodeUtils;
import com.jd.pet.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 二维码显示+分享
 */
public class DimensionalCodeConfirmDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,ShareDialogFragment.OnShareCompleteListener{

    /**
     * Plain public fields, not arguments, so they exist only if set on this instance before
     * onCreateDialog runs.
     */
    public String imageUrl;
    public String userNickName;

    /**
     * Stays null when no code was generated; onClick uses that to choose between the saved file
     * and the remote address.
     */
    private Bitmap dcode = null;
    private ImageView codeImage;
    private TextView nickNameText;//昵称

    private static final String EXTRA_SHAREABLE = "Shareable";
    /**
     * context is unused; only the shareable flag goes into the arguments bundle, so it survives
     * recreation, unlike imageUrl and userNickName.
     */
    public static DialogFragment getFragment(Context context, boolean shareable){
        DimensionalCodeConfirmDialogFragment fragment = new DimensionalCodeConfirmDialogFragment();
        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHAREABLE, shareable);
        fragment.setArguments(args);
        return fragment;
    }

    private BaseActivity mActivity;
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        mActivity = (BaseActivity) getActivity();
        View v = LayoutInflater.from(mActivity).inflate(R.layout.layout_dimensional_code_dialog,null);
        codeImage = (ImageView)v.findViewById(R.id.dimensional_code);

        AccountDetailResult accountDetailResult = Session.instance(mActivity).accountDetail;
        // A QR code is generated only for the viewer's own code (the shareable one) when the
        // account has a non-empty userSign; otherwise the picture at imageUrl is loaded at 200x200.
        boolean shareable = getArguments() == null || getArguments().getBoolean(EXTRA_SHAREABLE);
        if( shareable && accountDetailResult != null && accountDetailResult.userSign != null && !accountDetailResult.userSign.equals("")) {
            // The userSign is appended as the query string of a fixed address, and that whole
            // string is what gets encoded.
            final String codeStr = String.format("http://qr.example?%s",accountDetailResult.userSign);
            try {
                // An encoding failure is swallowed and leaves dcode null, which sends control to
                // the picture fallback below.
                dcode = DimensionalCodeUtils.create2DCode(codeStr);
            } catch (WriterException e) {
            }
            if(dcode ==null){
                if(imageUrl!=null &&!imageUrl.equals("")){
                    Glide.with(getActivity())
                            .load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", imageUrl, 200, 200))
                            .into(codeImage);
                }
            }else{
                codeImage.setImageBitmap(dcode);
            }
        }else{
            if(imageUrl!=null &&!imageUrl.equals("")){
                Glide.with(getActivity())
                        .load(String.format("http://gateway.example/pic?pic=http://images.example/pet/%s&width=%s&height=%s", imageUrl, 200, 200))
                        .into(codeImage);
            }
        }
        nickNameText = (TextView) v.findViewById(R.id.nickNameText);
        if(userNickName!=null &&!userNickName.equals("")){
            nickNameText.setText(userNickName);
        }

		builder.setNegativeButton(R.string.button_cancel, null)
				.setView(v);
        // The share button exists only in shareable mode, so onClick is reachable only then.
        if (shareable) {
            builder.setPositiveButton(R.string.label_user_dimensional_share, this);
        }
		return builder.create();
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If writing the file throws, this empty string is what the share dialog receives.
        String url = "";
        if(dcode !=null){
            File uploadFile;
            try {
                // The name is fixed, so each share overwrites the same "uploading" file in the
                // temp directory; PNG is lossless, so the quality value 50 has no effect.
                uploadFile = new File(FileUtils.getPreferredFileDirectory(mActivity,"temp"), "uploading");
                FileOutputStream out = new FileOutputStream(uploadFile);
                dcode.compress(Bitmap.CompressFormat.PNG, 50, out);
                out.close();
                url= uploadFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            url = String.format("http://images.example/pet/%s",imageUrl);
        }

        // The title comes from a string resource, the text is empty, and the image is the local
        // path or remote address; this fragment receives the completion callback.
        ShareDialogFragment dialogFragment = ShareDialogFragment.getFragment(mActivity.getResources().getString(R.string.user_dimensional_share), "" , url);
        dialogFragment.show(getFragmentManager(), this);
        // Drops the view's reference to the bitmap, which onDismiss will recycle.
        codeImage.setImageBitmap(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        recycleBitmap();
    }

    @Override
    public void onShareComplete(Social social, boolean isSuccess, String message) {
        // On success social.name fills the placeholder in the success string; on failure the
        // message from the share dialog is shown unchanged.
        String name = social.name;
        if (isSuccess) {
            mActivity.showNotification(R.drawable.ic_success, String.format(mActivity.getResources()
                    .getString(R.string.user_share_success), name));
        } else {
            mActivity.showNotification(R.drawable.ic_failed, message);
        }
    }

    /**
     * Recycling frees the pixel memory but leaves dcode set, so the bitmap must not be drawn after
     * dismissal.
     */
    private void recycleBitmap(){
        if(dcode != null){
            dcode.recycle();
        }
    }
}
