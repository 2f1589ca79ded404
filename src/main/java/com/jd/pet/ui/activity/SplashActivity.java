/*
 * Shows the splash layout for one second, then opens HomeActivity and finishes. On first launch it
 * copies the bundled Pet.db asset to the app's database path. On later launches, when
 * Session.persistentDataUpdateAt is too old, it starts three loaders that refresh the province,
 * state and pet-type lists. A successful load stamps and saves that time, which is the state
 * carried between launches.
 */
package com.jd.pet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.fetch.PetTypeListFetch;
import com.jd.pet.fetch.ProvinceListFetch;
import com.jd.pet.fetch.StateListFetch;
import com.jd.pet.parser.PetTypeListParser;
import com.jd.pet.parser.ProvinceListParser;
import com.jd.pet.parser.StateListParser;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class SplashActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Result>, Runnable {

	private ProvinceListFetch mProvinceListFetch;

	private StateListFetch mStateListFetch;

	private PetTypeListFetch mPetTypeListFetch;

	private Session mSession;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		mSession = Session.instance(this);
		mProvinceListFetch = new ProvinceListFetch(this);
		mStateListFetch = new StateListFetch(this);
		mPetTypeListFetch = new PetTypeListFetch(this);

		// The delayed run is queued on the decor view and removed in onDestroy, so leaving early
		// does not still open HomeActivity.
		getWindow().getDecorView().postDelayed(this, 1000);

		// A timestamp of zero or less means the bundled database has not been copied yet.
		if (mSession.persistentDataUpdateAt <= 0) {
			try {
				File databaseFile = getDatabasePath("Pet.db");
				File databaseDirectory = databaseFile.getParentFile();
				// The parent directory may be missing on a fresh install, and FileOutputStream
				// does not create it.
				if (!databaseDirectory.exists()) {
					databaseDirectory.mkdirs();
				}
				databaseFile.createNewFile();
				InputStream in = getAssets().open("Pet.db");
				FileOutputStream out = new FileOutputStream(databaseFile);
				IOUtils.copyLarge(in, out);
				in.close();
				out.close();
				// Reached only when the copy finished without an exception.
				mSession.persistentDataUpdateAt = System.currentTimeMillis();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Refresh the bundled lists once they are older than three days
			if (System.currentTimeMillis() - mSession.persistentDataUpdateAt > 259200000) {
				// Resource ids serve as distinct loader ids. A time stamped four days ago gives a
				// difference above 259200000, which starts all three loaders.
				getSupportLoaderManager().restartLoader(R.id.province, null, this);
				getSupportLoaderManager().restartLoader(R.id.state, null, this);
				getSupportLoaderManager().restartLoader(R.id.type, null, this);
			}
		}
	}

	@Override
	public Loader<Result> onCreateLoader(int id, Bundle bundle) {
		Loader<Result> loader = null;

		switch (id) {

		case R.id.state: {
			loader = new RemoteAsyncTaskLoader<Result>(this, mStateListFetch, new StateListParser(this));
			break;
		}

		case R.id.province: {
			loader = new RemoteAsyncTaskLoader<Result>(this, mProvinceListFetch, new ProvinceListParser(this));
			break;
		}

		case R.id.type: {
			loader = new RemoteAsyncTaskLoader<Result>(this, mPetTypeListFetch, new PetTypeListParser(this));
			break;
		}

		}

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Result> loader, Result result) {
		// One successful list is enough to stamp the time, even if the other two fail.
		if (result != null && result.success) {
			mSession.persistentDataUpdateAt = System.currentTimeMillis();
			mSession.save();
		}
	}

	@Override
	public void onLoaderReset(Loader<Result> loader) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().getDecorView().removeCallbacks(this);
	}

	@Override
	public void run() {
		startActivity(HomeActivity.getIntent(this));
		finish();
	}

}
