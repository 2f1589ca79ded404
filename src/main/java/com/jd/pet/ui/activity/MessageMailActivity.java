/*
 * Runs a one-to-one message thread with a target user: it loads the history, sends new messages
 * and clears the whole thread. onCreate reads the two user ids and the nickname from the intent,
 * and bindDataAndEvent starts the history load. Each of the three server requests pairs a fetch
 * object with its own LoaderCallbacks field. All three share one loader id, so each restartLoader
 * hands that id to the latest request. The static isDelete flag records whether the thread is
 * known to be empty. It chooses the delete icon and whether the clear dialog opens, and every
 * callback that changes the list updates it.
 */
package com.jd.pet.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.jd.pet.R;
import com.jd.pet.fetch.MessageEmptyMailFetch;
import com.jd.pet.fetch.MessageInsertMailGroupFetch;
import com.jd.pet.fetch.MessageMailListFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.parser.MessageMailListParser;
import com.jd.pet.parser.ResultsParser;
import com.jd.pet.result.AccountDetailResult;
import com.jd.pet.result.MessageListResult;
import com.jd.pet.result.MessageMailListResult;
import com.jd.pet.result.MessageMailResult;
import com.jd.pet.result.Result;
import com.jd.pet.session.Session;
import com.jd.pet.ui.adapter.MessageMailListAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageMailActivity extends BaseActivity implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<MessageListResult>,
		AdapterView.OnItemClickListener {
	/**
	 * These are static, so they are shared by all instances of this activity and outlive any one
	 * of them; onCreate overwrites the ids.
	 */
	private static Long userInfoId =null;
	private static Long targetUserId = null;
	/**
	 * true once a load or clear leaves the thread empty; a successful send resets it to false.
	 */
	private static boolean isDelete=false;
	/**
	 * Holds the text of the message being sent, because the insert callback rebuilds the message
	 * locally from it.
	 */
	private static String content;

	/**
	 * Taken from Session in bindDataAndEvent; it gives the nickname and avatar of messages
	 * appended after a send.
	 */
	private static AccountDetailResult accountDetail;

	private EditText messageMailContent;
	private ListView messageList;
	private Button messageMailButton;
	private MessageMailListAdapter adapter;

	private NavigationBar navigationBar;

	private MessageMailListFetch messageMailListFetch;

	private MessageInsertMailGroupFetch messageInsertMailGroupFetch;
	private MessageEmptyMailFetch messageEmptyMailFetch;
	/**
	 * Adds no extras; callers must put "targetUserId", "userInfoId" and "nickName".
	 */
	public static Intent getIntent(final Context context) {
		Intent intent = new Intent(context, MessageMailActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_mail);
		// A missing id becomes 0, which is boxed into the Long fields.
		targetUserId =getIntent().getLongExtra("targetUserId", 0);
		userInfoId = getIntent().getLongExtra("userInfoId", 0);
		String nickName = getIntent().getStringExtra("nickName");
		navigationBar= getNavigationBar();
		getNavigationBar().setNavigationActionMode(NavigationBar.NAVIGATION_ACTION_MODE_BACK);
		navigationBar.setTitle(nickName);
		navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_normal);
		bindDataAndEvent();
	}

	private void bindDataAndEvent() {
		// Hidden again in onLoadFinished of the history callback.
		showLoadingIndicator();
		messageMailContent = (EditText) findViewById(R.id.message_mail_content);
		messageMailButton = (Button) findViewById(R.id.message_mail_button);
		messageMailButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onEditor();
			}
		});
		messageList = (ListView) findViewById(R.id.message_mail_list);
		messageMailListFetch = new MessageMailListFetch(this);
		// The fetch must carry the target before restartLoader, because onCreateLoader hands this
		// fetch object to the loader.
		messageMailListFetch.targetUserId=targetUserId;
		// hashCode() is the loader id for all three requests. Restarting it with another callbacks
		// object replaces whichever request is current.
		getSupportLoaderManager().restartLoader(hashCode(), null,
				messageCallBack);
		messageInsertMailGroupFetch = new MessageInsertMailGroupFetch(this);
		accountDetail = Session.instance(this).accountDetail;
		// Starts empty; the history callback later replaces its data.
		adapter = new MessageMailListAdapter(new ArrayList<MessageMailResult>(),userInfoId,this);
		messageList.setAdapter(adapter);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem item) {
		switch (item) {
		case PRIMARY_NAVIGATION_ITEM:
			finish();
			break;
		case SECONDARY_NAVIGATION_ITEM:
			onDelBackPressed();
			break;
		default:
			break;
		}
	}

	public void onDelBackPressed(){
		// When the thread is already known to be empty, the button does nothing.
		if(!isDelete){
			new AlertDialog.Builder(this)
					.setMessage(R.string.label_message_empty)
					.setPositiveButton(R.string.label_message_immediately_empty, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A new fetch is built each time for the current target, and
							// onCreateLoader of the clear callback reads it.
							messageEmptyMailFetch = new MessageEmptyMailFetch(MessageMailActivity.this);
							messageEmptyMailFetch.targetUserId=targetUserId;
							getSupportLoaderManager().restartLoader(hashCode(), null,
									messageEmptyMailCallBack);
						}
					})
					.setNegativeButton(R.string.navigation_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private LoaderManager.LoaderCallbacks<MessageMailListResult> messageCallBack = new LoaderManager.LoaderCallbacks<MessageMailListResult>() {

		@Override
		public void onLoaderReset(Loader<MessageMailListResult> loader) {

		}

		@Override
		public void onLoadFinished(Loader<MessageMailListResult> loader,
				MessageMailListResult result) {
			hideLoadingIndicator();
			if (result != null) {
				if (result.success) {
					List<MessageMailResult> messages = result.messageList;
					// A null or empty list counts as an empty thread, e.g. 0 messages gives the
					// pressed icon and isDelete = true.
					if(messages==null||messages.size()==0){
						navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_pressed);
						isDelete=true;
					}else{
						navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_normal);
						isDelete=false;
					}
					adapter.setData(messages);
					adapter.notifyDataSetInvalidated();
					// Using the list size as the position aims at the end of the list; a null list
					// gives 0.
					messageList.setSelection(messages == null ? 0 : messages.size());
				} else {
					// A null result leaves the list and icon as they were.
					showNotification(R.drawable.ic_failed, result.errorMessage);
				}
			}
		}
		@Override
		public Loader<MessageMailListResult> onCreateLoader(int id,
				Bundle args) {
			return new RemoteAsyncTaskLoader<MessageMailListResult>(
					MessageMailActivity.this, messageMailListFetch,
					new MessageMailListParser(MessageMailActivity.this));
		}
	};
	
	private LoaderManager.LoaderCallbacks<Result> messageEmptyMailCallBack = new LoaderManager.LoaderCallbacks<Result>() {

		@Override
		public void onLoaderReset(Loader<Result> loader) {

		}

		@Override
		public void onLoadFinished(Loader<Result> loader,
				Result result) {
			if (result != null) {
				if (result.success) {
					navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_pressed);
					isDelete=true;
					// On success the adapter gets a new empty list and the thread is marked empty
					// without reloading.
					adapter.setData(new ArrayList<MessageMailResult>());
					adapter.notifyDataSetInvalidated();
				} else {
					showNotification(R.drawable.ic_failed, result.errorMessage);
				}
			}
		}
		@Override
		public Loader<Result> onCreateLoader(int id,
				Bundle args) {
			return new RemoteAsyncTaskLoader<Result>(
					MessageMailActivity.this, messageEmptyMailFetch,
					new ResultsParser(MessageMailActivity.this));
		}
	};

	/**
	 * The restartLoader calls in this class pass the callback fields, not the activity, so these
	 * interface methods receive none of those requests.
	 */
	@Override
	public void onLoaderReset(Loader<MessageListResult> loader) {

	}

	@Override
	public void onLoadFinished(Loader<MessageListResult> loader,
			MessageListResult data) {

	}

	@Override
	public Loader<MessageListResult> onCreateLoader(int id, Bundle args) {
		return null;
	}

	@Override
	public void onClick(View v) {

	}

	public void onEditor() {
		String c = messageMailContent.getText().toString();
		// Empty input shows a notification and sends nothing.
		if (c != null && !c.equals("")) {
			// Removes every line break, e.g. "hi\nthere" becomes "hithere".
			c = c.replaceAll("(\r\n|\r|\n|\n\r)", "");
			messageInsertMailGroupFetch.targetUserId = targetUserId;
			messageInsertMailGroupFetch.content = c;
			// Stored in the static field so insertMailCallBack can rebuild the sent message once
			// the server confirms it.
			this.content = c;
			getSupportLoaderManager().restartLoader(hashCode(), null,
					insertMailCallBack);
		} else {
			showNotification(R.drawable.ic_failed, R.string.message_content_null);
		}
	}

	private LoaderManager.LoaderCallbacks<Result> insertMailCallBack = new LoaderManager.LoaderCallbacks<Result>() {

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			hideLoadingIndicator();
			if (result != null) {
				if (result.success) {
					// The sent message is built locally rather than reloaded: sender is
					// userInfoId, text is the stored content, and both timestamps are the current
					// time.
					MessageMailResult mail = new MessageMailResult();
					mail.userInfoId = userInfoId;
					mail.content = content;
					// The nickname and avatar are filled only when the session's account detail
					// loaded with success.
					if (accountDetail != null && accountDetail.success) {
						mail.nickName = accountDetail.nickName;
						mail.userPic = accountDetail.iconUrl;
					}
					mail.createTime=  new Date().getTime();
					mail.modifyTime= new Date().getTime();
					mail.messageStatus=1;
					List<MessageMailResult> data = adapter.getData();
					// Appends to the list the adapter already holds, then sets it back and
					// redraws.
					data.add(mail);
					adapter.setData(data);
					adapter.notifyDataSetInvalidated();
					messageList.setSelection(data.size());
					messageMailContent.setText("");
					// Sending into an empty thread makes it non-empty again, so the delete icon
					// goes back to normal.
					if(isDelete){
						navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_normal);
						isDelete=false;
					}
				} else {
					showNotification(R.drawable.ic_failed, result.errorMessage);
				}
			}
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			return new RemoteAsyncTaskLoader<Result>(MessageMailActivity.this,
					messageInsertMailGroupFetch, new ResultsParser(
							MessageMailActivity.this));
		}
	};
	
	
	  

}
