/*
 * Lists saved accounts by username, each row with a delete button. The base class pulls its rows
 * through onLoadData, which queries the database. Each holder listens to its own delete button.
 * When the database delete succeeds, the account is removed from the loaded list and the list
 * refreshes.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.Account;

import java.util.List;

/**
 * 存储的用户信息adapter
 *
 */
public class SavedAccountAdapter extends
        BaseListAdapter<Account, SavedAccountAdapter.ViewHolder> {

    /**
     * Shared database accessor, used both to load accounts and to delete them.
     */
    private DatabaseAccessor mAccessor;

    public SavedAccountAdapter(Context context) {
        mAccessor = DatabaseAccessor.instance(context);
    }

    @Override
    public List<Account> onLoadData() {
        // Each call runs a fresh query for all stored accounts.
        return mAccessor.queryForAllAccount();
    }

    @Override
    public void onConfigListItem(int position, ViewHolder viewHolder,
            Account account, int viewType) {
        viewHolder.username.setText(account.username);
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int viewType) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.username = (TextView) view.findViewById(R.id.username);
        viewHolder.delete = (ImageButton) view.findViewById(R.id.delete);
        // The holder is its own listener, so a click acts on whatever item the base class last
        // bound to it.
        viewHolder.delete.setOnClickListener(viewHolder);
        return viewHolder;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int viewType,
            ViewGroup viewGroup) {
        // Inflated with no parent, so layout params on the row's root in the XML are not applied.
        return inflater.inflate(R.layout.layout_saved_account_item, null);
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder implements
            View.OnClickListener {
        public TextView username;
        public ImageButton delete;

        @Override
        public void onClick(View v) {
            // The row leaves the list only if the database delete reports success; otherwise
            // nothing changes.
            if (mAccessor.deleteAccount((Account) item)) {
                getData().remove(item);
                notifyDataSetChanged();
            }
        }
    }
}
