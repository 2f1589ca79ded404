/*
 * Tests the box panel's cat and dog sound screens with Robolectric's ShadowMediaPlayer.
 * openFromBox walks from the home screen to a sound screen. play() registers media info for the
 * cell's raw sound, taps the cell and waits until the activity's own player has started. After
 * that, each test checks loop, volume or pause on that same player.
 */
package com.jd.pet.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SeekBar;

import com.jd.pet.App;
import com.jd.pet.AppTest;
import com.jd.pet.R;
import com.jd.pet.ui.activity.CatSoundSimulatorActivity;
import com.jd.pet.ui.activity.DogSoundSimulatorActivity;
import com.jd.pet.ui.activity.HomeActivity;

public class SoundTest extends AppTest {

	/** The box's cat opens the cat sounds; a cell plays its sound, the loop button loops it, the bar sets the volume. */
	@Test
	public void catSoundPlaysLoopsAndSetsVolume() throws Exception {
		CatSoundSimulatorActivity cat = openFromBox(R.id.catImageView);
		MediaPlayer player = play(cat, 0, R.raw.cat_meow);

		cat.findViewById(R.id.circlePressed).performClick();
		assertTrue(player.isLooping());
		assertEquals("循环播放", App.toast());
		assertEquals(State.STARTED, shadowOf(player).getState());
		cat.findViewById(R.id.circlePressed).performClick();
		assertFalse(player.isLooping());
		assertEquals("只播放一次", App.toast());

		SeekBar volume = (SeekBar) cat.findViewById(R.id.tabBar);
		// The bar maps straight onto the music stream's volume: progress 11 sets stream volume 11.
		volume.setProgress(11);
		AudioManager audio = (AudioManager) cat.getSystemService(Activity.AUDIO_SERVICE);
		assertEquals(11, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/** The box's dog opens the dog sounds; a cell plays its sound, a second tap pauses it. */
	@Test
	public void dogSoundPlaysAndPauses() throws Exception {
		DogSoundSimulatorActivity dog = openFromBox(R.id.dogImageView);
		MediaPlayer player = play(dog, 2, R.raw.dog_howl);

		GridView grid = (GridView) dog.findViewById(R.id.gridView);
		// Tapping the cell that is playing a second time pauses the same player instead of
		// restarting it.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		assertEquals(State.PAUSED, shadowOf(player).getState());
	}

	private static <T extends Activity> T openFromBox(int image) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The home screen, built without clearing isFirstRun, starts another screen first; this
		// call takes that one off the queue so the final call returns the sound screen.
		App.next();
		home.findViewById(R.id.box).performClick();
		// Idling lets the box panel appear before its animal image is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(image).performClick();
		return App.next();
	}

	/** Taps the grid cell and waits until the player has started the cell's sound. */
	private static MediaPlayer play(Activity activity, int cell, int sound) throws Exception {
		// The sound's URI is built from the package and the raw resource id, the same form the
		// data source is compared against below.
		final Uri uri = Uri.parse("android.resource://com.jd.pet/" + sound);
		// ShadowMediaPlayer only plays a data source it has media info for; this one lasts 3000 ms
		// and takes 10 ms to prepare.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new MediaInfo(3000, 10));
		// The activity's private mediaPlayer field is read so the test observes the player the
		// screen actually uses.
		MediaPlayer mediaPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
		final ShadowMediaPlayer player = shadowOf(mediaPlayer);
		// With ASSERT, any call made on the player in a state that forbids it fails the test
		// instead of passing silently.
		player.setInvalidStateBehavior(InvalidStateBehavior.ASSERT);

		GridView grid = (GridView) activity.findViewById(R.id.gridView);
		// Idling lets the grid lay out its cells, so getChildAt returns the view for the cell.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(cell), cell, 0);
		App.waitFor(() -> player.getState() == State.STARTED);
		assertEquals(DataSource.toDataSource(activity, uri), player.getDataSource());
		return mediaPlayer;
	}
}
