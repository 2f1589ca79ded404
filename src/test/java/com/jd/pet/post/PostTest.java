package com.jd.pet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.ui.activity.AddPhotoAndQuestionActivity;

import petserver.PetServer;
import petserver.Store;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostTest extends AppTest {

	private MediaStoreStandIn media;

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.TEMP_DIRECTORY.mkdirs();
		media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** J11: a question with a photo from the camera goes to the server. */
	@Test
	public void askQuestionWithCameraPhoto() throws Exception {
		App.signIn("amy");
		final AddPhotoAndQuestionActivity ask = Robolectric.buildActivity(AddPhotoAndQuestionActivity.class,
				AddPhotoAndQuestionActivity.getIntent(RuntimeEnvironment.getApplication(), false)).setup().get();
		((EditText) ask.findViewById(R.id.content)).setText("Why does my cat sneeze?");
		ask.findViewById(R.id.addPhoto).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog pick = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(pick).clickOnItem(0);
		Intent capture = shadowOf(ask).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		System.out.println("OUT " + capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		takePhoto((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), Color.RED);
		shadowOf(ask).receiveResult(capture, Activity.RESULT_OK, null);
		App.waitFor(() -> ask.findViewById(R.id.navigation_secondary_text).isEnabled() && ((android.widget.ImageView) ((android.view.ViewGroup) ask.findViewById(R.id.photo)).getChildAt(0)).getDrawable() != null);
		ask.findViewById(R.id.navigation_secondary_text).performClick();
		App.waitFor(() -> ask.isFinishing());
		synchronized (PetServer.store()) {
			Store.Status s = PetServer.store().statuses.get(0);
			System.out.println("STATUS " + s.type + " " + s.content + " " + s.pics + " " + PetServer.store().images.get(s.pics.get(0)).length);
		}
	}

	/** What the camera does: writes a picture where its intent says. */
	private static void takePhoto(Uri output, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Stands in for the device's media store: its images, and the files the camera's intent has it scan. */
	public static class MediaStoreStandIn extends ContentProvider {

		final List<File> images = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		/** MediaStore.scanFile: the file becomes one of the images. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Uri file = extras.getParcelable(Intent.EXTRA_STREAM);
			images.add(new File(file.getPath()));
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size()));
			return out;
		}

		/** The images' ids, newest first. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			for (int id = images.size(); id > 0; id--) {
				cursor.addRow(new Object[] { id });
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
