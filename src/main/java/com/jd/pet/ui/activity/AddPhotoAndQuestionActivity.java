/*
 * Composes and posts either a photo status or a question, then optionally shares it to the
 * selected social platforms and records which shares succeeded. onContentChanged picks
 * AddPhotoFetch or AddQuestionFetch from the intent, and for photo posts loader 0 fills a
 * selectable row with the user's pets. Text edits, pet taps and picked images all write into the
 * shared mAddStatusFetch and re-run validateInput, which enables the send button. Sending runs
 * loader 1; on success each selected share button starts a share, the platform callbacks count
 * down mPendingSharePlatformCount, and at zero loader 2 saves the succeeded platforms and the
 * activity finishes.
 */
package com.jd.pet.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jd.pet.R;
import com.jd.pet.broadcast.Broadcasts;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Social;
import com.jd.pet.fetch.AddPhotoFetch;
import com.jd.pet.fetch.AddQuestionFetch;
import com.jd.pet.fetch.PetListFetch;
import com.jd.pet.fetch.SaveShareFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBar.NavigationBarItem;
import com.jd.pet.parser.AddStatusParser;
import com.jd.pet.parser.BlankParser;
import com.jd.pet.parser.PetListParser;
import com.jd.pet.result.AddStatusResult;
import com.jd.pet.result.PetListResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.Result;
import com.jd.pet.ui.fragment.ImagePickDialogFragment;
import com.jd.pet.utils.FileUtils;
import com.jd.pet.utils.NetworkUtil;
import com.jd.pet.utils.Preconditions;
import com.jd.pet.utils.ShareUtils;
import com.jd.pet.view.FloatLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import me.evvedor.multichoicegallery.MultiChoiceGalleryHelper;

public class AddPhotoAndQuestionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Result>, TextWatcher, View.OnClickListener,PlatformActionListener  {
	private static final String EXTRA_ADD_PHOTO = "addPhoto";
	private static final String EXTRA_PET_ID = "petId";

	/**
	 * Photo cap; the photo FloatLayout holds the thumbnails with the add button as its last child,
	 * so more than MAX_PHOTO children means nine photos are already attached.
	 */
	private static final int MAX_PHOTO = 9;
	private static final String EXTRA_SAVED_PHOTOS = "SavedPhotos";
	private static final String EXTRA_TEMP_FILE = "TempFile";
	private static final String EXTRA_CURRENT_PHOTO = "CurrentPhoto";

	private AddQuestionFetch mAddStatusFetch;
	private PetListFetch mPetListFetch;
	private SaveShareFetch mSaveShareFetch;
	private long mPetId;
	private View mAddPhoto;
	private FloatLayout mPhoto;
	private ViewGroup mRelatedPet;
	private EditText mContent;
	private NavigationBar mNavigationBar;
	/**
	 * File the camera writes into; replaced by a fresh timestamp-named file each time the add
	 * button opens the picker, and saved across recreation so a capture result can still find it.
	 */
	private File mTempFile;
	private ImageButton mWeibo;
	private ImageButton mTencent;
	private ImageButton mDouban;
	private View mRelatedPetContainer;
	/**
	 * Shares still awaiting a callback: incremented once per selected platform after a successful
	 * post, decremented by every onComplete, onError and onCancel of this activity.
	 */
	private int mPendingSharePlatformCount;

	/**
	 * Platform values of shares that completed, in callback order; copied into
	 * mSaveShareFetch.type once no share is pending.
	 */
	private ArrayList<Integer> mPendingSharePlatformValues = new ArrayList<Integer>();
	private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
	/**
	 * Thumbnail opened in the preview screen; it is deleted from the post if the preview returns
	 * RESULT_OK.
	 */
	private View mCurrentPhotoView;

	/**
	 * A petId of 0 means no preselected pet, so onLoadFinished selects the first pet of the list.
	 */
	public static Intent getIntent(Context context, boolean addPhoto) {
		return getIntent(context, addPhoto, 0);
	}

	public static Intent getIntent(Context context, boolean addPhoto, long petId) {
		Intent intent = new Intent(context, AddPhotoAndQuestionActivity.class);
		intent.putExtra(EXTRA_ADD_PHOTO, addPhoto);
		intent.putExtra(EXTRA_PET_ID, petId);
		return intent;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_photo_and_question);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		boolean addPhoto = getIntent().getBooleanExtra(EXTRA_ADD_PHOTO, false);
		mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System.currentTimeMillis()));
		mPetId = getIntent().getLongExtra(EXTRA_PET_ID, 0);

		mPetListFetch = new PetListFetch(this, 0);
		// AddPhotoFetch is used where an AddQuestionFetch is expected; it also carries the pet id
		// that validateInput requires for photo posts.
		mAddStatusFetch = addPhoto ? new AddPhotoFetch(this) : new AddQuestionFetch(this);
		mSaveShareFetch = new SaveShareFetch(this);

		mNavigationBar = getNavigationBar();
		mNavigationBar.setSecondaryNavigationButtonText(R.string.navigation_send);
		mNavigationBar.setPrimaryNavigationButtonText(R.string.navigation_cancel);
		mNavigationBar.setTitle(addPhoto ? R.string.title_add_photo : R.string.title_add_question);
		// Send stays disabled until validateInput finds text or a photo.
		mNavigationBar.setNavigationItemEnable(NavigationBarItem.SECONDARY_NAVIGATION_ITEM, false);

		mAddPhoto = findViewById(R.id.addPhoto);
		mAddPhoto.setOnClickListener(this);

		mPhoto = (FloatLayout) findViewById(R.id.photo);
		mRelatedPetContainer = findViewById(R.id.relatedPetContainer);
		mRelatedPetContainer.setVisibility(addPhoto ? View.VISIBLE : View.GONE);

		mContent = (EditText) findViewById(R.id.content);
		mContent.addTextChangedListener(this);
		mRelatedPet = (ViewGroup) findViewById(R.id.relatedPet);
		mWeibo = (ImageButton) findViewById(R.id.weibo);
		mWeibo.setOnClickListener(this);

		mDouban = (ImageButton) findViewById(R.id.douban);
		mDouban.setOnClickListener(this);

		mTencent = (ImageButton) findViewById(R.id.tencent);
		mTencent.setOnClickListener(this);

		// Only photo posts fetch the pet list; questions have no related pet.
		if (addPhoto)
			getSupportLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onNavigationItemClick(NavigationBarItem item) {
		super.onNavigationItemClick(item);
		switch (item) {
			case PRIMARY_NAVIGATION_ITEM:
				finish();
				break;
			case SECONDARY_NAVIGATION_ITEM:
				// Offline taps only show a notification and start no request.
				if (!NetworkUtil.isNetworkAvailable(this)) {
					showNotification(R.drawable.ic_failed, R.string.network_unconnection);
					break;
				}
				validateInput();
				// Loader 1 posts whatever mAddStatusFetch holds at this moment.
				getSupportLoaderManager().restartLoader(1, null, this);
				break;
			default:
				break;
		}
	}

	@Override
	public Loader<Result> onCreateLoader(int id, Bundle args) {
		Loader<Result> loader = null;

		showLoadingIndicator();
		switch (id) {
			case 0:
				loader = new RemoteAsyncTaskLoader<Result>(this, mPetListFetch, new PetListParser(this));
				break;
			case 1:
				loader = new RemoteAsyncTaskLoader<Result>(this, mAddStatusFetch, new AddStatusParser(this));
				break;
			case 2:
				loader = new RemoteAsyncTaskLoader<Result>(this, mSaveShareFetch, new BlankParser(this));
				break;
			default:

				break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Result> loader, Result result) {
		hideLoadingIndicator();

		// A null result is reported as a connection error; a result with success false shows the
		// server's own message.
		if (null == result)
			showNotification(R.drawable.ic_failed, R.string.notification_connection_error);
		else if (!result.success)
			showNotification(R.drawable.ic_failed, result.errorMessage);
		else
			switch (loader.getId()) {
				case 0:
					PetListResult petListResult = (PetListResult) result;
					LayoutInflater inflater = getLayoutInflater();
					int size = petListResult.petList.size();
					// With no pets the row stays empty, so a photo post keeps pet id 0 and send
					// stays disabled.
					if (0 == size) {
						showNotification(R.drawable.ic_failed, R.string.notification_no_pet);
						break;
					}
					for (int i = 0; i < size; i++) {
						PetResult pet = petListResult.petList.get(i);
						// Each pet view is tagged with its PetResult so the pet branch of onClick
						// can read the id.
						View root = inflater.inflate(R.layout.layout_add_status_pet_item, mRelatedPet, false);
						mRelatedPet.addView(root);
						root.setTag(pet);

						ImageView image = (ImageView) root.findViewById(R.id.avatar);

						Glide.with(this).load(String.format("http://gw.petapp.example/pic?pic=http://img.petapp.example/pet/%s&width=%s&height=%s", pet.thumbnail, 200, 200)).placeholder(R.drawable.pet_no_avatar).dontAnimate().into(image);


						root.setOnClickListener(this);

						// Preselection goes through performClick, which runs onClick's pet branch.
						// Example: mPetId 0 selects the pet at index 0; mPetId 42 selects only the
						// pet whose id is 42, and none if it is absent.
						if (mPetId > 0) {
							if (pet.id == mPetId)
								root.performClick();
						}
						else if (0 == i)
							root.performClick();
					}
					break;
				case 1:
					// Other screens listening for this broadcast learn that a status was added.
					LocalBroadcastManager.getInstance(this).sendBroadcast(Broadcasts.BROADCAST_ADD_STATUS);
					AddStatusResult addStatusResult = (AddStatusResult) result;
					// The id of the new status lets the save-share request refer to it.
					mSaveShareFetch.id = addStatusResult.id;

					mPendingSharePlatformValues.clear();
					mPendingSharePlatformCount = 0;

					showLoadingIndicator();

					// The first photo, if any, goes to every share; a text-only post shares with a
					// null image path.
					String imagePath = mAddStatusFetch.photos.size() != 0 ? mAddStatusFetch.photos.get(0).getPath() : null;
					if (mWeibo.isSelected()) {
						mPendingSharePlatformCount++;
						ShareUtils.shareTo(this, Social.WEIBO, mAddStatusFetch.content, addStatusResult.url, imagePath,this);

					}

					if (mTencent.isSelected())
					{
						mPendingSharePlatformCount++;
						ShareUtils.shareTo(this, Social.TENCENT, mAddStatusFetch.content, addStatusResult.url, imagePath, this);
					}

					if (mDouban.isSelected())
					{
						mPendingSharePlatformCount++;
						ShareUtils.shareTo(this, Social.DOUBAN, mAddStatusFetch.content, addStatusResult.url, imagePath, this);
					}
					// RESULT_OK is set as soon as the post succeeds, before any share finishes.
					setResult(Activity.RESULT_OK);
					// With no share selected the activity closes now; otherwise loader 2 runs
					// after the last share callback and its case 2 closes it.
					if (0 == mPendingSharePlatformCount)
						finish();
					break;
				case 2:
					finish();
					break;
				default:
					break;
			}
	}

	@Override
	public void onLoaderReset(Loader<Result> loader) {

	}

	private void validateInput() {
		boolean enable = true;
		// Send needs at least one character or one photo, and a photo post also needs a nonzero
		// pet id. Example: empty text, one photo, pet id 0 gives disabled; choosing a pet then
		// enables it.
		enable &= Preconditions.checkLength(mAddStatusFetch.content, 1, Integer.MAX_VALUE) || mAddStatusFetch.photos.size() != 0;
		if (mAddStatusFetch instanceof AddPhotoFetch)
			enable &= 0 != ((AddPhotoFetch) mAddStatusFetch).id;
		mNavigationBar.setNavigationItemEnable(NavigationBarItem.SECONDARY_NAVIGATION_ITEM, enable);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The fetch content mirrors the field on every text change.
		mAddStatusFetch.content = s.toString();
		validateInput();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// photo taken with the camera into mTempFile
			case ImagePickDialogFragment.REQUEST_CODE_CAPTURE_IMAGE:
				if (Activity.RESULT_OK == resultCode) {
					ArrayList<Uri> uris = new ArrayList<Uri>();
					// A capture yields one image, the file given to the camera.
					uris.add(Uri.fromFile(mTempFile));
					appendImage(uris);
				}
				break;
			// images picked from the gallery
			case ImagePickDialogFragment.REQUEST_CODE_PICK_IMAGE:
				if (Activity.RESULT_OK == resultCode) {
					appendImage(MultiChoiceGalleryHelper.getSelectedImagesFromIntent(data));
				}
				break;
			case REQUEST_CODE_PHOTO_PREVIEW:
				if (Activity.RESULT_OK ==  resultCode) {

					// The photo list entry is found by the File tagged on the thumbnail. Example:
					// nine photos plus the add button make ten children; removing one leaves nine,
					// so the add button shows again.
					mAddStatusFetch.photos.remove(mCurrentPhotoView.getTag(R.id.pet));
					mPhoto.removeView(mCurrentPhotoView);
					if (mPhoto.getChildCount() <= MAX_PHOTO)
						mAddPhoto.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Photo thumbnails carry the same view id as the add button, so comparing with mAddPhoto
		// tells a new pick from a preview.
		if (R.id.addPhoto == id) {
			if (v == mAddPhoto) {
				mTempFile = new File(Constants.TEMP_DIRECTORY, String.valueOf(System.currentTimeMillis()));
				ImagePickDialogFragment dialog = new ImagePickDialogFragment();
				// The picker is limited to the free slots: with three photos attached, six more
				// may be chosen.
				dialog.show(getFragmentManager(), this, mTempFile, MAX_PHOTO - mAddStatusFetch.photos.size());
			} else {
				mCurrentPhotoView = v;
				startActivityForResult(SingleImagePreviewActivity.getIntent(this, (File) v.getTag(R.id.pet)), REQUEST_CODE_PHOTO_PREVIEW);
			}
		} else if (R.id.weibo == id) {
			// An unauthorized platform is authorized first and mAuthorizeListener selects its
			// button on success; an authorized one just toggles selection.
			if (!ShareUtils.isValid(Social.WEIBO))
				ShareUtils.authorizeIfNotValid(Social.WEIBO, mAuthorizeListener);
			else
				v.setSelected(!v.isSelected());
		}
		else if (R.id.tencent == id) {
			if (!ShareUtils.isValid(Social.TENCENT))
				ShareUtils.authorizeIfNotValid(Social.TENCENT, mAuthorizeListener);
			else
				v.setSelected(!v.isSelected());
		}
		else if (R.id.douban == id) {
			if (!ShareUtils.isValid(Social.DOUBAN))
				ShareUtils.authorizeIfNotValid(Social.DOUBAN, mAuthorizeListener);
			else
				v.setSelected(!v.isSelected());
		}
		else {
			// Any other click comes from a pet item: selection is made exclusive and the pet id
			// stored in the fetch.
			for (int i = 0, size = mRelatedPet.getChildCount(); i < size; i++) {
				View child = mRelatedPet.getChildAt(i);
				child.setSelected(false);
			}
			v.setSelected(true);

			((AddPhotoFetch) mAddStatusFetch).id = ((PetResult) v.getTag()).id;
			validateInput();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list of photo files, shown again as thumbnails, the previewed photo and the camera's
		// file are carried across recreation.
		mAddStatusFetch.photos = (ArrayList<File>) savedInstanceState.getSerializable(EXTRA_SAVED_PHOTOS);
		// Restoring replaces the camera file chosen in onContentChanged, so a capture that
		// finishes after recreation reads the file the camera actually wrote.
		mTempFile = (File) savedInstanceState.getSerializable(EXTRA_TEMP_FILE);
		for (File file : mAddStatusFetch.photos) {
			ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_add_photo_item, mPhoto, false);
			imageView.setTag(R.id.pet, file);
			// Thumbnails go in front of the last child, the add button.
			mPhoto.addView(imageView, mPhoto.getChildCount() - 1);
			imageView.setOnClickListener(this);
			Glide.with(this).load(file).into(imageView);
		}
		mAddPhoto.setVisibility(mPhoto.getChildCount() > MAX_PHOTO ? View.GONE : View.VISIBLE);
		// The saved index is -1 when no thumbnail was previewed; getChildAt then yields null.
		mCurrentPhotoView = mPhoto.getChildAt(savedInstanceState.getInt(EXTRA_CURRENT_PHOTO));
		validateInput();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(EXTRA_SAVED_PHOTOS, mAddStatusFetch.photos);
		outState.putSerializable(EXTRA_TEMP_FILE, mTempFile);
		outState.putInt(EXTRA_CURRENT_PHOTO, mPhoto.indexOfChild(mCurrentPhotoView));
	}

	/**
	 * Listens only to authorization; on success it selects the matching button, so the first tap
	 * both authorizes and selects.
	 */
	private PlatformActionListener mAuthorizeListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {

		}
		@Override
		public void onComplete(Platform platform, int action,
							   HashMap<String, Object> res) {
			String platformName = platform.getName();
			if (platformName.equals(SinaWeibo.NAME)) {
				mWeibo.setSelected(true);
			} else if (platformName.equals(TencentWeibo.NAME)) {
				mTencent.setSelected(true);
			}
			else if (platformName.equals(Douban.NAME)) {
				mDouban.setSelected(true);
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	};
	@Override
	public void onCancel(Platform platform, int action) {
		// A cancelled share counts as done but is not recorded.
		mPendingSharePlatformCount--;
		checkAllPlatformShared();
	}
	@Override
	public void onComplete(Platform platform, int action,
						   HashMap<String, Object> res) {
		// Only completed shares add their platform value to the list sent by loader 2.
		mPendingSharePlatformCount--;
		String platformName = platform.getName();
		if (platformName.equals(SinaWeibo.NAME))
			mPendingSharePlatformValues.add(Social.WEIBO.value);
		else if (platformName.equals(TencentWeibo.NAME))
			mPendingSharePlatformValues.add(Social.TENCENT.value);
		else if (platformName.equals(Douban.NAME))
			mPendingSharePlatformValues.add(Social.DOUBAN.value);
		checkAllPlatformShared();
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// A failed share counts as done but is not recorded.
		mPendingSharePlatformCount--;
		checkAllPlatformShared();
	}
	private void checkAllPlatformShared()
	{
		if (0 == mPendingSharePlatformCount) {
			// Runs once the last share reports. Example: three shares where two complete and one
			// fails give a two-element type array of the completed values as strings; with none
			// completed the array is empty and loader 2 still runs.
			mSaveShareFetch.type = new String[mPendingSharePlatformValues.size()];

			for (int i = 0, size = mSaveShareFetch.type.length; i < size; i ++)
				mSaveShareFetch.type[i] = String.valueOf(mPendingSharePlatformValues.get(i));
			getSupportLoaderManager().restartLoader(2, null, this);
		}
	}

	private void appendImage(ArrayList<Uri> images) {
		for (Uri image : images) {
			// Each image gets its own timestamped target file in the temp directory, numbered by its
			// place in the list for images appended in the same millisecond.
			final File file = new File(FileUtils.getPreferredFileDirectory(this, "temp"), System.currentTimeMillis() + "-" + mAddStatusFetch.photos.size());
			final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_add_photo_item, mPhoto, false);
			imageView.setTag(R.id.pet, file);

			mAddStatusFetch.photos.add(file);
			// count is taken before insertion, so the new view lands just before the add button.
			int count = mPhoto.getChildCount();
			mPhoto.addView(imageView, count - 1);

			imageView.setOnClickListener(this);
			// With nine children before insertion (eight photos and the button), this image is the
			// ninth photo, so the add button is hidden.
			if (MAX_PHOTO == count)
				mAddPhoto.setVisibility(View.GONE);
			// The image is scaled to fit 640 by 640 and written as JPEG quality 50 into the target
			// file when ready; the file in the photo list is filled only after this asynchronous
			// load. Returning false lets Glide still display the bitmap.
			Glide.with(this).load(image).asBitmap().override(640, 640).fitCenter().listener(new RequestListener<Uri, Bitmap>() {
				@Override
				public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
					try {
						FileOutputStream out = new FileOutputStream(file);
						resource.compress(Bitmap.CompressFormat.JPEG, 50, out);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return false;
				}

				@Override
				public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
					e.printStackTrace();
					return false;
				}
			}).into(imageView);

			// Validation runs per image, so send can enable after the first one.
			validateInput();
		}
	}
}
