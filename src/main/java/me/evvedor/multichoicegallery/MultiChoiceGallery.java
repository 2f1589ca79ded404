/*
 * Activity that shows images in a grid and returns the ones the user checks. After the layout is
 * set, onSupportContentChanged looks up the grid and progress bar and restarts a
 * GalleryImageLoader. onLoadFinished wraps the loaded list in an ImageGalleryAdapter, using the
 * limit from the launching intent, and hides the progress bar. Grid taps and the select-all and
 * unselect-all actions change the adapter and refresh a checked-count subtitle. Done packs the
 * checked Uris into the result intent.
 */
package me.evvedor.multichoicegallery;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MultiChoiceGallery extends ActionBarActivity
        implements LoaderManager.LoaderCallbacks<List<ImageItem>>, AdapterView.OnItemClickListener {

    /**
     * Int extra read in onLoadFinished as the selection cap; when it is absent the value is 0,
     * which the adapter treats as no cap.
     */
    public static final String EXTRA_LIMIT = "Limit";

    private GridView mGridView;
    private ProgressBar mProgressBar;

    /**
     * Null until the first load finishes, which is why the menu actions check it.
     */
    private ImageGalleryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_choice_gallery);
    }

    @Override
    public void onSupportContentChanged() {
        super.onSupportContentChanged();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mGridView = (GridView) findViewById(R.id.grid);
        mGridView.setOnItemClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_multi_choice_gallery, menu);

        Resources resources = getResources();
        Resources.Theme theme = getTheme();

        TypedValue typedValue = new TypedValue();
        MenuItem item = menu.findItem(R.id.selectAll);
        // Each menu icon comes from a theme attribute when one is set, and falls back to the
        // bundled holo light drawable when the resolved resourceId is 0.
        theme.resolveAttribute(R.attr.multiChoiceSelectAllDrawable, typedValue, true);
        Drawable drawable = typedValue.resourceId > 0 ? resources.getDrawable(typedValue.resourceId) : resources.getDrawable(R.drawable.ic_menu_selectall_holo_light);
        item.setIcon(drawable);

        item = menu.findItem(R.id.unselectAll);
        theme.resolveAttribute(R.attr.multiChoiceUnselectAllDrawable, typedValue, true);
        drawable = typedValue.resourceId > 0 ? resources.getDrawable(typedValue.resourceId) : resources.getDrawable(R.drawable.ic_menu_unselectall_holo_light);
        item.setIcon(drawable);

        item = menu.findItem(R.id.done);
        theme.resolveAttribute(R.attr.multiChoiceDoneDrawable, typedValue, true);
        drawable = typedValue.resourceId > 0 ? resources.getDrawable(typedValue.resourceId) : resources.getDrawable(R.drawable.ic_menu_done_holo_light);
        item.setIcon(drawable);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public Loader<List<ImageItem>> onCreateLoader(int i, Bundle bundle) {
        return new GalleryImageLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<ImageItem>> loader, List<ImageItem> data) {
        // Every load builds a new adapter, so checks made before it are not carried over.
        mAdapter = new ImageGalleryAdapter(this, data, getIntent().getIntExtra(EXTRA_LIMIT, 0));
        mGridView.setAdapter(mAdapter);

        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<ImageItem>> loader) {

    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void updateCheckedCount() {
        // Formats the checked count and the total, e.g. 3 and 40, through the title_checked_count
        // string.
        getSupportActionBar().setSubtitle(getString(R.string.title_checked_count, mAdapter.getCheckedCount(), mAdapter.getCount()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id =item.getItemId();
        if (id == R.id.done && mAdapter != null) {
            // With nothing checked no result is set, so finishing leaves the caller with the
            // default canceled result.
            if(mAdapter.getCheckedCount() != 0) {
                Intent intent = new Intent();
                List<ImageItem> checkedItems = mAdapter.getCheckedItems();
                ArrayList<Uri> selectedUris = new ArrayList<Uri>();
                for (ImageItem checkedItem : checkedItems) {
                    selectedUris.add(checkedItem.getUri());
                }
                // The first checked Uri also goes in the data field, and the full list goes under
                // EXTRA_IMAGES.
                intent.setData(selectedUris.get(0));
                intent.putExtra(MultiChoiceGalleryHelper.EXTRA_IMAGES, selectedUris);
                setResult(RESULT_OK, intent);
            }
            finish();
        }else if (id == R.id.unselectAll && mAdapter != null) {
            mAdapter.uncheckAll();
            updateCheckedCount();
        }else if (id == R.id.selectAll && mAdapter != null) {
            mAdapter.checkAll();
            updateCheckedCount();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Clicks only arrive once the grid has an adapter, which onLoadFinished sets, so mAdapter
        // is non-null here.
        mAdapter.toggle(pos);
        updateCheckedCount();
    }
}
