/*
 * Holds the camera from resume to pause, opening it once the activity is resumed and the preview
 * surface exists, whichever comes last. Frames are requested one at a time through a one-shot
 * callback, and each frame is decoded in an AsyncTask. Only a failed decode asks for another
 * frame, so normally just one frame is being decoded against the shared QRCodeReader.
 */
package com.jd.pet.ui.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jd.pet.R;
import com.jd.pet.navigationbar.NavigationBar;

import java.util.List;

/**
 * Scans a QR code with the camera: preview frames are decoded one at a time, off the main thread,
 * until one holds a code. Its text is then handed back to the caller as the string extra
 * {@link #EXTRA_RESULT} with RESULT_OK.
 */
public class MipcaCaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	public static final String EXTRA_RESULT = "result";

	private final QRCodeReader mReader = new QRCodeReader();

	private SurfaceHolder mHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume checks it to decide whether the
	 * preview can start yet.
	 */
	private boolean mHasSurface;
	private Camera mCamera;
	private Camera.Size mPreviewSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		NavigationBar navigationBar = getNavigationBar();
		navigationBar.setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		navigationBar.setTitle(R.string.capture_title);

		mHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// Registered right after the layout is inflated, so that surfaceCreated can reach
		// startPreview.
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the activity leaves the foreground, and mCamera becomes
		// null.
		stopPreview();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera == null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	private void startPreview() {
		try {
			mCamera = Camera.open();
			// The display must be attached before startPreview, or no frames reach the surface.
			mCamera.setPreviewDisplay(mHolder);
			// The screen is held in portrait (manifest), the camera's frames are landscape.
			mCamera.setDisplayOrientation(90);
			Camera.Parameters parameters = mCamera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// The focus mode is set only when the camera lists it as supported, since
			// setParameters rejects an unsupported value.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				mCamera.setParameters(parameters);
			}
			// Read back after setParameters so the size matches the frames the camera will
			// deliver.
			mPreviewSize = mCamera.getParameters().getPreviewSize();
			mCamera.startPreview();
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// No camera (open gives null), or it is in use or refused.
			stopPreview();
			showNotification(R.drawable.ic_failed, R.string.capture_camera_error);
			finish();
		}
	}

	private void stopPreview() {
		if (mCamera != null) {
			// Cleared before release so that no frame arrives for a camera that is gone. Setting
			// mCamera to null also tells a running DecodeTask not to ask for another frame.
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The size is copied into the task now, so the task does not depend on later changes to
		// mPreviewSize.
		new DecodeTask(mPreviewSize.width, mPreviewSize.height).execute(data);
	}

	/**
	 * Decodes one preview frame (NV21: its first width x height bytes are the luminance). No code
	 * in it asks for the next frame.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, String> {

		private final int mWidth;
		private final int mHeight;

		DecodeTask(int width, int height) {
			mWidth = width;
			mHeight = height;
		}

		@Override
		protected String doInBackground(byte[]... frames) {
			// Uses the whole frame, from (0, 0) at full width and height, without mirroring. For
			// example, for a 640x480 preview the first 307200 bytes are read as luminance.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], mWidth, mHeight,
					0, 0, mWidth, mHeight, false);
			try {
				return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				// Reset in finally so that state from one attempt never carries into the next,
				// whether the attempt succeeded or failed.
				mReader.reset();
			}
		}

		@Override
		protected void onPostExecute(String text) {
			if (text != null) {
				Intent data = new Intent();
				data.putExtra(EXTRA_RESULT, text);
				setResult(RESULT_OK, data);
				finish();
			} else if (mCamera != null) {
				mCamera.setOneShotPreviewCallback(MipcaCaptureActivity.this);
			}
		}
	}
}
