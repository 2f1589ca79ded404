/*
 * Drives the QR features of the slide menu end to end under Robolectric. The account card's bitmap
 * is read back with ZXing's QRCodeReader. Scanning is simulated by opening MipcaCaptureActivity,
 * firing its surface callbacks and feeding its camera a preview frame drawn with QRCodeWriter.
 * scan runs the scanner in its own activity and then hands its result to the home activity by
 * hand, because Robolectric does not deliver results between activities on its own. The slide menu
 * comes from SettingsTest.home, so each test signs in first and then builds home.
 */
package com.jd.pet.settings;

import static com.jd.pet.settings.SettingsTest.idle;
import static com.jd.pet.App.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.ui.activity.HomeActivity;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MipcaCaptureActivity;

import petserver.PetServer;
import petserver.Store;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends AppTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The slide menu's QR icon shows the code of my user sign, which I can share. */
	@Test
	public void showAndShareMyQrCard() throws Exception {
		Store.User amy = App.signIn("amy");
		HomeActivity home = SettingsTest.home();
		home.findViewById(R.id.account_qrCode).performClick();
		idle();
		// The card is a DialogFragment shown under the tag account_qrCode. The idle() above lets
		// the fragment transaction run, so the fragment and its AlertDialog exist by this point.
		AlertDialog card = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager()
				.findFragmentByTag("account_qrCode")).getDialog();
		Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.dimensional_code)).getDrawable()).getBitmap();
		// The expected text is the fixed URL prefix followed by the signed-in user's userSign. If
		// the bitmap holds no readable code, decode throws and the test fails.
		assertEquals("http://qr.example?" + amy.userSign, decode(code));

		card.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button opens a list dialog. Item 0 is expected to be the platform whose
		// name appears in the success toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(home.getString(R.string.user_share_success, "新浪微博"), toast());
	}

	/** A QR code in front of the camera opens the card of the user it names. */
	@Test
	public void scanOpensUsersCard() throws Exception {
		App.signIn("amy");
		Store.User bob = PetServer.store().addUser("bob", "secret1", null, "Bob");
		HomeActivity home = SettingsTest.home();
		scan(home, "http://qr.example?" + bob.userSign);
		// The user card is opened only after the scanned sign has been looked up, so the test
		// waits until a start is queued. Peeking leaves that start in the queue for
		// App.nextController.
		App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ActivityController<MasterCardActivity> card = App.nextController();
		// 0 is the default for a missing extra, so an intent without a user id fails this
		// comparison.
		assertEquals(bob.id, card.get().getIntent().getLongExtra(MasterCardActivity.EXTRA_USER_ID, 0));
		App.waitFor(() -> App.texts(card.get()).contains("Bob"));
		App.close(card);
	}

	/** A code that names no user says so. */
	@Test
	public void scanOfUnknownCodeSaysSo() throws Exception {
		App.signIn("amy");
		HomeActivity home = SettingsTest.home();
		scan(home, "http://qr.example?nobody");
		// The lookup of an unknown sign finishes asynchronously, so the test waits for the toast
		// instead of reading it once.
		App.waitFor(() -> "用户不存在".equals(toast()));
	}

	/**
	 * Opens the scanner from the slide menu, lets the camera's preview show a QR code of the text
	 * and hands the scanner's answer back to the home screen.
	 */
	private static void scan(HomeActivity home, String text) throws Exception {
		home.findViewById(R.id.account_scanning).performClick();
		// The intent the menu click started is kept. It is passed back below as the request to
		// receiveResult, so the home activity can match the reply to that request.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MipcaCaptureActivity scanner = Robolectric.buildActivity(MipcaCaptureActivity.class, intent).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// Robolectric's fake surface never reports creation by itself, so each registered callback
		// is told by hand. Reading mCamera below relies on the scanner opening its camera in
		// response.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// mCamera is private and is read by reflection. Renaming that field breaks this test at
		// run time, not at compile time.
		Field field = MipcaCaptureActivity.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(scanner);
		// The frame is built at the preview size the scanner configured, so its luminance plane
		// has the dimensions the scanner decodes with.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		// The scanner is expected to set its result and then finish, so the test waits for
		// finishing before reading the result.
		App.waitFor(scanner::isFinishing);
		shadowOf(home).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	/** A camera preview frame (NV21) showing the QR code of the text. */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// QRCodeWriter scales the code, quiet zone included, to fill width by height.
		// matrix.get(x, y) is true for a dark module.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
		// NV21 holds a full-size Y plane followed by interleaved V/U at a quarter of the
		// resolution, which is 1.5 bytes per pixel. For example, 640x480 gives 307200 + 153600 =
		// 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 128 is neutral chroma, so the V/U half stays grey. Only the Y plane, written by the loop
		// below, carries the code.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become luminance 0 and light ones 255. They are stored row by row
				// at index y*width+x, the layout of the Y plane.
				frame[y * width + x] = matrix.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// getPixels fills ARGB ints row by row with a stride equal to the width. This is the
		// layout RGBLuminanceSource reads.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer turns luminance into black and white. decode throws when it finds no
		// code, which fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}
}
