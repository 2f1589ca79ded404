/*
 * Shows a private-message conversation as list rows. The layout for each row depends on whether
 * the viewing user, whose id is passed to the constructor, sent the message and whether it falls
 * in the same time slot as the message before it. Messages from today show a clock time and older
 * ones show a date. Tapping the avatar of another user's message opens MasterCardActivity for that
 * user. getItemViewType reads the list by position, so the data must be in display order.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MessageMailResult;
import com.jd.pet.ui.activity.MasterCardActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageMailListAdapter extends BaseListAdapter<MessageMailResult, MessageMailListAdapter.ViewHolder> {
    private List<MessageMailResult> mData;
    /**
     * Compared with each message's sender id, both to pick the own or other layouts and to decide
     * whether the avatar gets a click listener.
     */
    private Long userInfoId;
    private Context context;

    public MessageMailListAdapter(List<MessageMailResult> data, Long userInfoId, Context c) {
        mData = data;
        this.userInfoId = userInfoId;
        context = c;
    }

    public void setData(List<MessageMailResult> data) {
        mData = null == data ? new ArrayList<MessageMailResult>() : data;
    }


    @Override
    public List<MessageMailResult> onLoadData() {
        return mData;
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder {
        public ImageView userPic;
        public TextView date;
        public TextView content;
    }


    @Override
    public void onConfigListItem(int position, ViewHolder holder, MessageMailResult object, int itemViewType) {
        long time = object.createTime;
        // Today's messages use TIME_FORMATE and older ones DATE_FORMATE, each applied to the
        // millisecond timestamp.
        boolean isToday = DateUtils.isToday(time);
        String date = "";
        if (isToday) {
            date = Constants.TIME_FORMATE.format(time);
        } else {
            date = Constants.DATE_FORMATE.format(time);
        }
        holder.date.setText(date);
        holder.content.setText(object.content);
        loadImageAsync(object.userPic, holder.userPic, R.drawable.user_no_avatar);
        final long targetUserId = object.userInfoId;
        // The Long field is unboxed, so ids are compared by value; only messages from another user
        // get a click listener here.
        if (targetUserId != userInfoId) {
            holder.userPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, MasterCardActivity.class);
                    // The sender id is passed as a long extra under the key userInfoId.
                    intent.putExtra("userInfoId", targetUserId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int itemViewType) {

        ViewHolder holder = new ViewHolder();

        holder.userPic = (ImageView) view.findViewById(R.id.message_userPic);
        holder.date = (TextView) view.findViewById(R.id.message_mail_date);
        holder.content = (TextView) view.findViewById(R.id.message_content);
        return holder;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Each row is compared with the message before it; the first row is compared with the
        // current time. Types 0 and 1 are the current user's messages, 2 and 3 the other user's.
        // Types 0 and 2 are used when isSameTime matches the previous message, 1 and 3 otherwise.
        MessageMailResult message = mData.get(position);
        Long targeUserId = message.userInfoId;
        Long currentTime = message.createTime;
        long preTime = 0;
        // The first row has no predecessor, so it is compared with the current time; a message
        // sent in the current minute today then counts as the same slot.
        if (position == 0) {
            preTime = (new Date()).getTime();
        } else {
            MessageMailResult preMessage = mData.get(position - 1);
            preTime = preMessage.createTime;
        }
        int result = 0;
        if (userInfoId.longValue() == targeUserId.longValue()) {
            if (isSameTime(currentTime, preTime)) {
                result = 0;
            } else {
                result = 1;
            }
        } else {
            if (isSameTime(currentTime, preTime)) {
                result = 2;
            } else {
                result = 3;
            }

        }
        return result;
    }

    /**
     * Two times count as the same slot when their DATE_FORMATE strings are equal and the current
     * time is not today, or when both times are today with equal hour and minute. For example,
     * 09:15 and 09:15 today match, while 09:15 and 09:16 today do not.
     */
    private boolean isSameTime(long currentTime, long preTime) {
        String date1 = Constants.DATE_FORMATE.format(currentTime);
        String date2 = Constants.DATE_FORMATE.format(preTime);
        // Calendar.getInstance uses the default time zone, so the hours and minutes compared are
        // local.
        Calendar currentClendar = Calendar.getInstance();
        currentClendar.setTimeInMillis(currentTime);
        int currentHour = currentClendar.get(Calendar.HOUR_OF_DAY);
        int currentMinut = currentClendar.get(Calendar.MINUTE);
        Calendar preClendar = Calendar.getInstance();
        preClendar.setTimeInMillis(preTime);
        int preHour = preClendar.get(Calendar.HOUR_OF_DAY);
        int preMinut = preClendar.get(Calendar.MINUTE);
        if (date1.equals(date2) && !DateUtils.isToday(currentTime)) {
            return true;
        } else if (DateUtils.isToday(currentTime) && DateUtils.isToday(preTime)
                && currentHour == preHour && currentMinut == preMinut) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int itemViewType, ViewGroup parent) {
        return itemViewType == 0 ? inflater.inflate(R.layout.activity_message_mail_item2_1, parent, false) :
                itemViewType == 1 ? inflater.inflate(R.layout.activity_message_mail_item2, parent, false) :
                        itemViewType == 2 ? inflater.inflate(R.layout.activity_message_mail_item1_1, parent, false) :
                                inflater.inflate(R.layout.activity_message_mail_item1, parent, false);
    }
}
