package com.jd.pet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renribex.net.loader.RemoteAsyncTaskLoader;
import com.renribex.net.parser.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jd.pet.R;
import com.jd.pet.fetch.MessageBatchDelFetch;
import com.jd.pet.fetch.MessageDelFetch;
import com.jd.pet.fetch.MessageHaveReadFetch;
import com.jd.pet.fetch.MessagesListFetch;
import com.jd.pet.fetch.UserUnreadMessageFetch;
import com.jd.pet.navigationbar.NavigationBar;
import com.jd.pet.navigationbar.NavigationBarImpl;
import com.jd.pet.parser.MessagesListParser;
import com.jd.pet.parser.ResultsParser;
import com.jd.pet.parser.UserUnreadMessageParser;
import com.jd.pet.result.MessageResult;
import com.jd.pet.result.MessagesListResult;
import com.jd.pet.result.Result;
import com.jd.pet.result.UserUnreadMessageResult;
import com.jd.pet.session.Session;
import com.jd.pet.ui.activity.MasterCardActivity;
import com.jd.pet.ui.activity.MessageDetailActivity;
import com.jd.pet.ui.activity.MessageMailActivity;
import com.jd.pet.ui.activity.StatusDetailActivity;
import com.jd.pet.ui.adapter.MessageListAdapter;

import java.util.ArrayList;

public class MessageFragment extends RemoteListFragment<MessagesListFetch, MessageResult, MessagesListResult> implements
		AdapterView.OnItemLongClickListener, NavigationBar.OnNavigationListener, NavigationBarImpl.OnNavigationItemClickListener {
	private LoaderManager.LoaderCallbacks<UserUnreadMessageResult> messageUnreadCountBack;
	private LoaderManager.LoaderCallbacks<Result> messageDelCallBack;
	private LoaderManager.LoaderCallbacks<Result> messageHaveReadCallBack;
	private LoaderManager.LoaderCallbacks<Result> messageBatchDelCallBack;

	private NavigationBar navigationBar;
	private MessagesListFetch messageListFetch;
	private MessageDelFetch messageDelFetch;
	private MessageBatchDelFetch messageBatchDelFetch;
	private MessageHaveReadFetch messageHaveReadFetch;
	private UserUnreadMessageFetch userUnreadMessageFetch;

	private LinearLayout mAllPet;
	private ImageView messageUser;
	private ImageView messageMail;
	private ImageView messageSys;
	private TextView messageUserCount;
	private TextView messageMailCount;
	private TextView messageSysCount;

	private boolean isLoading = false;
	private static Long messageId = null;
	private static MessageResult messageResult = null;
	private static boolean isDelete = false;

	public MessageFragment() {
		messageUnreadCountBack = new LoaderManager.LoaderCallbacks<UserUnreadMessageResult>() {

			@Override
			public void onLoaderReset(Loader<UserUnreadMessageResult> loader) {

			}

			@Override
			public void onLoadFinished(Loader<UserUnreadMessageResult> loader, UserUnreadMessageResult data) {
				if (data != null) {
					if (data.success) {
						messageUserCount.setText(valueOf(data.userCount));
						messageUserCount.setVisibility(data.userCount == 0 ? View.GONE : View.VISIBLE);
						messageMailCount.setText(valueOf(data.mailCount));
						messageMailCount.setVisibility(data.mailCount == 0 ? View.GONE : View.VISIBLE);
						messageSysCount.setText(valueOf(data.sysCount));
						messageSysCount.setVisibility(data.sysCount == 0 ? View.GONE : View.VISIBLE);
					} else {
						mActivity.showNotification(R.drawable.ic_failed, data.errorMessage);
					}
				}

			}

			@Override
			public Loader<UserUnreadMessageResult> onCreateLoader(int id, Bundle args) {
				return new RemoteAsyncTaskLoader<UserUnreadMessageResult>(mActivity, userUnreadMessageFetch,
						new UserUnreadMessageParser(mActivity));
			}
		};
		messageDelCallBack = new LoaderManager.LoaderCallbacks<Result>() {

			@Override
			public void onLoaderReset(Loader<Result> loader) {

			}

			@Override
			public void onLoadFinished(Loader<Result> loader, Result data) {
				if (data != null) {
					if (data.success) {
						MessageFragment.this.reload();
					} else {
						mActivity.showNotification(R.drawable.ic_failed, data.errorMessage);
					}
				}

			}

			@Override
			public Loader<Result> onCreateLoader(int id, Bundle args) {
				return new RemoteAsyncTaskLoader<Result>(mActivity, messageDelFetch, new ResultsParser(mActivity));
			}
		};
		messageHaveReadCallBack = new LoaderManager.LoaderCallbacks<Result>() {

			@Override
			public void onLoaderReset(Loader<Result> loader) {

			}

			@Override
			public void onLoadFinished(Loader<Result> loader, Result data) {
				if (data != null) {
					if (data.success) {
						int type = messageResult.messageType;
						if (type == 5 || type == 6) {
							Intent intent = new Intent(mActivity, MessageDetailActivity.class);
							intent.putExtra("messageId", messageResult.id);
							intent.putExtra("content", messageResult.content);
							intent.putExtra("createTime", messageResult.createTime);
							startActivityForResult(intent, 0);
						} else if (type == 4) {
							Intent intent = new Intent(mActivity, MasterCardActivity.class);
							intent.putExtra("userInfoId", messageResult.targetUserId);
							startActivityForResult(intent, 1);
						} else if (type == 1 || type == 2 || type == 3 || type == 9) {
							Intent intent = new Intent(mActivity, StatusDetailActivity.class);
							intent.putExtra("StatusId", messageResult.refId);
							startActivityForResult(intent, 2);
						} else if (type == 8) {
							Intent intent = new Intent(mActivity, MessageMailActivity.class);
							intent.putExtra("targetUserId", messageResult.targetUserId);
							intent.putExtra("nickName", messageResult.nickName);
							intent.putExtra("userInfoId", messageResult.userId);
							startActivityForResult(intent, 3);
						}
					} else {
						mActivity.showNotification(R.drawable.ic_failed, data.errorMessage);
					}
				}

			}

			@Override
			public Loader<Result> onCreateLoader(int id, Bundle args) {
				return new RemoteAsyncTaskLoader<Result>(mActivity, messageHaveReadFetch, new ResultsParser(mActivity));
			}
		};
		messageBatchDelCallBack = new LoaderManager.LoaderCallbacks<Result>() {

			@Override
			public void onLoaderReset(Loader<Result> loader) {

			}

			@Override
			public void onLoadFinished(Loader<Result> loader, Result data) {
				if (data != null) {
					if (data.success) {
						MessageFragment.this.reload();
					} else {
						mActivity.showNotification(R.drawable.ic_failed, data.errorMessage);
					}
				}
			}

			@Override
			public Loader<Result> onCreateLoader(int id, Bundle args) {
				return new RemoteAsyncTaskLoader<Result>(mActivity, messageBatchDelFetch, new ResultsParser(mActivity));
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		navigationBar = mActivity.getNavigationBar();
		navigationBar.setPrimaryNavigationButtonIcon(R.drawable.account_btn_account_normal);
		navigationBar.setTitle(R.string.label_account_message);
		navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_delete_selector);
		this.bindDataAndEvent();
		messageListFetch.type = 1;
		this.getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.reload();
	}

	@Override
	public void onNavigationItemSelected(int itemPosition, long itemId) {

	}

	@Override
	public void onNavigationItemClick(NavigationBar.NavigationBarItem navigationBarItem) {
		switch (navigationBarItem) {
		case PRIMARY_NAVIGATION_ITEM:
			mActivity.finish();
			break;
		case SECONDARY_NAVIGATION_ITEM:
			this.onBathDelBackPressed();
			break;
		default:
			break;
		}

	}

	private void bindDataAndEvent() {

		mAllPet = (LinearLayout) getView().findViewById(R.id.allPet);

		this.messageUser = (ImageView) getView().findViewById(R.id.message_user);
		messageUserCount = (TextView) getView().findViewById(R.id.message_user_count);
		messageMailCount = (TextView) getView().findViewById(R.id.message_mail_count);
		messageSysCount = (TextView) getView().findViewById(R.id.message_sys_count);

		messageUserCount.setVisibility(View.GONE);
		messageMailCount.setVisibility(View.GONE);
		messageSysCount.setVisibility(View.GONE);

		messageUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageListFetch.type != 1) {
					MessageFragment.this.setUser();
				}
			}
		});

		this.messageMail = (ImageView) getView().findViewById(R.id.message_mail);
		messageMail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageListFetch.type != 2) {
					MessageFragment.this.setMail();
				}
			}
		});

		this.messageSys = (ImageView) getView().findViewById(R.id.message_sys);
		messageSys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (messageListFetch.type != 3) {
					MessageFragment.this.setSys();
				}
			}
		});
		
		messageDelFetch = new MessageDelFetch(mActivity);
		messageBatchDelFetch = new MessageBatchDelFetch(mActivity);
		messageHaveReadFetch = new MessageHaveReadFetch(mActivity);
		userUnreadMessageFetch = new UserUnreadMessageFetch(mActivity);
		mLoadersManager.restartLoader(0, null, messageUnreadCountBack);
	}

	private void setUser() {
		if (!this.setLonding()) {
			messageUser.setBackgroundResource(R.drawable.account_tab1_focused);
			messageMail.setBackgroundResource(R.drawable.account_tab2_normal);
			messageSys.setBackgroundResource(R.drawable.account_tab3_normal);
			messageListFetch.type = 1;
			reload();
		}
	}

	private void setMail() {
		if (!setLonding()) {
			messageUser.setBackgroundResource(R.drawable.account_tab1_normal);
			messageMail.setBackgroundResource(R.drawable.account_tab2_focused);
			messageSys.setBackgroundResource(R.drawable.account_tab3_normal);
			messageListFetch.type = 2;
			reload();
		}
	}

	private void setSys() {
		if (!setLonding()) {
			messageUser.setBackgroundResource(R.drawable.account_tab1_normal);
			messageMail.setBackgroundResource(R.drawable.account_tab2_normal);
			messageSys.setBackgroundResource(R.drawable.account_tab3_focused);
			messageListFetch.type = 3;
			reload();
		}
	}

	// Returns true (after telling the user) while the current list is still loading.
	private boolean setLonding() {
		boolean ifLonding = false;
		if (isLoading) {
			int messageType = messageListFetch.type;
			if (messageType == 1) {
				mActivity.showNotification(R.drawable.ic_failed, R.string.label_user_message_date_loading);
			} else if (messageType == 2) {
				mActivity.showNotification(R.drawable.ic_failed, R.string.label_mail_message_date_loading);
			} else if (messageType == 3) {
				mActivity.showNotification(R.drawable.ic_failed, R.string.label_sys_message_date_loading);
			}
			ifLonding = true;
		}
		return ifLonding;
	}

	@Override
	public void reload() {
		super.reload();
		isLoading = true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
		MessageResult messageResult = (MessageResult) adapterView.getItemAtPosition(position);
		messageId = messageResult.id;
		onDelBackPressed(messageId);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		MessageResult message = (MessageResult) adapterView.getItemAtPosition(position);
		messageResult = message;
		messageHaveReadFetch.messageId = message.id;
		mLoadersManager.restartLoader(this.hashCode(), null, messageHaveReadCallBack);
	}

	@Override
	protected MessagesListFetch onCreateFetch() {
		messageListFetch = new MessagesListFetch(mActivity);
		return messageListFetch;
	}

	@Override
	protected JsonParser<MessagesListResult> onCreateParser() {
		return new MessagesListParser(mActivity);
	}

	@Override
	protected boolean onLoadMore(MessagesListFetch fetch, ArrayList<MessageResult> data) {
		fetch.page++;
		fetch.token = Session.instance(mActivity).token;
		return true;
	}

	@Override
	protected boolean onLoadCache(MessagesListFetch fetch, ArrayList<MessageResult> data) {
		return false;
	}

	@Override
	protected BaseAdapter onCreateAdapter(ArrayList<MessageResult> data) {
		return new MessageListAdapter(data, mActivity);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		this.getFetch().page = 1;
		mAllPet.setVisibility(View.GONE);
		this.getFetch().token = Session.instance(mActivity).token;
		super.onRefresh(refreshView);
	}

	@Override
	protected void onDisplayData(Loader<MessagesListResult> loader, MessagesListResult results,
			ArrayList<MessageResult> data) {

		int messageCount = results.messageList.size();
		if (messageCount == 0) {
			mAllPet.setVisibility(View.VISIBLE);
			navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_pressed);
			isDelete = true;
		} else {
			mAllPet.setVisibility(View.GONE);
			navigationBar.setSecondaryNavigationButtonIcon(R.drawable.account_btn_s_delete_normal);
			isDelete = false;
		}

		int listFetchTyep = messageListFetch.type;
		if (listFetchTyep == 1) {
			this.messageUserCount.setText(valueOf(results.messageCount));
			this.messageUserCount.setVisibility(results.messageCount == 0 ? View.GONE : View.VISIBLE);
		} else if (listFetchTyep == 2) {
			this.messageMailCount.setText(valueOf(results.messageCount));
			this.messageMailCount.setVisibility(results.messageCount == 0 ? View.GONE : View.VISIBLE);
		} else if (listFetchTyep == 3) {
			this.messageSysCount.setText(valueOf(results.messageCount));
			this.messageSysCount.setVisibility(results.messageCount == 0 ? View.GONE : View.VISIBLE);
		}
		if (1 == this.getFetch().page) {
			data.clear();
		}
		this.setHasNoMoreData(true);
		data.addAll(results.messageList);
		isLoading = false;
	}

	private String valueOf(int value) {
		if (value == 0) {
			return null;
		}
		return String.valueOf(value);
	}

	@Override
	protected void onLoadError(MessagesListResult results) {
		mActivity.showNotification(R.drawable.ic_failed, results == null ? this.getString(R.string.notification_connection_error)
				: results.errorMessage);
		isLoading = false;
	}

	public void onBathDelBackPressed() {
		if (!isDelete) {
			int message = R.string.label_message_all_user_empty;
			final int messageType = messageListFetch.type;
			if (messageType == 1) {
				message = R.string.label_message_all_user_empty;
			} else if (messageType == 2) {
				message = R.string.label_message_all_mail_empty;
			} else if (messageType == 3) {
				message = R.string.label_message_all_sys_empty;
			}
			DialogMessageFragment fragmentDialog = DialogMessageFragment.getFragment();
			fragmentDialog.message = mActivity.getResources().getString(message);
			fragmentDialog.positiveButton = mActivity.getResources().getString(R.string.label_message_immediately_empty);
			fragmentDialog.negativeButton = mActivity.getResources().getString(R.string.navigation_cancel);
			fragmentDialog.dialogListener = new FragmentDialogListener() {
				@Override
				public void onFragmentDialogListener() {
					messageBatchDelFetch.type = messageType;
					mLoadersManager.restartLoader(hashCode(), null, messageBatchDelCallBack);
				}
			};
			fragmentDialog.show(getFragmentManager(), "MessageBatchDel");
		}
	}

	public void onDelBackPressed(final long messageId) {
		DialogMessageFragment fragmentDialog = DialogMessageFragment.getFragment();
		fragmentDialog.message = mActivity.getResources().getString(R.string.label_message_delete);
		fragmentDialog.positiveButton = mActivity.getResources().getString(R.string.button_delete);
		fragmentDialog.negativeButton = mActivity.getResources().getString(R.string.navigation_cancel);
		fragmentDialog.dialogListener = new FragmentDialogListener() {
			@Override
			public void onFragmentDialogListener() {
				messageDelFetch.messageId = messageId;
				mLoadersManager.restartLoader(hashCode(), null, messageDelCallBack);
			}
		};
		fragmentDialog.show(getFragmentManager(), "MessageDel");
	}

}
