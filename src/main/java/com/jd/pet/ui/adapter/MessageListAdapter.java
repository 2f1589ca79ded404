/*
 * Shows notification messages as list rows, choosing among four layouts by whether the message is
 * a system type (5 or 6) and whether its status is 1. getItemViewType picks the type,
 * onCreateListItemView inflates its layout, and onBindViewHolder finds the avatar, name, date and
 * content views. onConfigListItem then fills those views, stripping HTML from system messages and
 * greying the avatar unless the status is 1.
 */
package com.jd.pet.ui.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.pet.R;
import com.jd.pet.result.MessageResult;
import com.jd.pet.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class MessageListAdapter extends BaseListAdapter<MessageResult, MessageListAdapter.ViewHolder> {
    private List<MessageResult> mData;
    private Context context;
    /**
     * Built once in the constructor with saturation 0, so it renders the avatar in greyscale; it
     * is applied to every message whose status is not 1.
     */
    private ColorMatrixColorFilter mReadMessageColorFilter;
    public MessageListAdapter(List<MessageResult> data, Context contex) {
        mData = data;
        this.context = contex;
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        mReadMessageColorFilter = new ColorMatrixColorFilter(cm);

    }

    public void setData(List<MessageResult> data) {
        mData = null == data ? new ArrayList<MessageResult>() : data;
    }


    @Override
    public List<MessageResult> onLoadData() {
        return mData;
    }

    public class ViewHolder extends BaseListAdapter.ViewHolder{
        public ImageView userPic;
        public TextView userName;
        public TextView date;
        public TextView content;
    }


    @Override
    public void onConfigListItem(int position, ViewHolder holder, MessageResult object, int itemViewType) {

        String content = object.content;
        final Integer messageType = object.messageType;
        String nickName = object.nickName;

        // Types 5 and 6 are passed through delHtml, which removes script blocks and tags before
        // display.
        if (messageType != null && (messageType == 5 || messageType == 6)) {
            content = delHtml(content);
        }

        if(object.messageStatus != null && object.messageStatus == 1){
            holder.userPic.setColorFilter(null);
        } else {
            holder.userPic.setColorFilter(mReadMessageColorFilter);
        }
        loadImageAsync(object.userPic, holder.userPic, R.drawable.user_no_avatar);
        holder.userName.setText(nickName);
        holder.date.setText(DateUtils.formatTime(object.createTime));
        // Braces are stripped from any non-empty content; null or empty content skips this step.
        if(content != null && !content.equals("")){
            content = content.replaceAll("\\{|\\}", "");
        }
        // For these types a double quote is appended; by Java string concatenation, null content
        // becomes the text null followed by the quote.
        if (messageType != null &&
                (messageType == 1 || messageType == 2
                || messageType == 3 || messageType == 4
                || messageType == 7 || messageType == 9)) {
            content +="\"";
        }
        holder.content.setText(content);
    }

    @Override
    public ViewHolder onBindViewHolder(View view, int itemViewType) {

        ViewHolder holder = new ViewHolder();

        holder.userPic = (ImageView)view.findViewById(R.id.message_userPic);
        holder.userName = (TextView) view.findViewById(R.id.message_userName);
        holder.date = (TextView)view.findViewById(R.id.message_date);
        holder.content = (TextView) view.findViewById(R.id.message_content);
        return holder;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        // 0/1: system message (status 1 / other), 2/3: user message (status 1 / other)
        int result = 1;
        MessageResult message = mData.get(position);
        Integer type = message.messageType;
        // A system message whose status is not 1 keeps the default type 1.
        if(type != null && (type == 5 || type == 6)){
            if(message.messageStatus != null && message.messageStatus == 1){
                result = 0;
            }
        }else {
            if(message.messageStatus != null && message.messageStatus == 1){
                result = 2;
            } else {
                result = 3;
            }
        }

        return result;
    }

    @Override
    public View onCreateListItemView(LayoutInflater inflater, int itemViewType, ViewGroup parent) {
        return itemViewType == 0? inflater.inflate(R.layout.activity_message_sys_item1,parent, false):
                itemViewType == 1? inflater.inflate(R.layout.activity_message_sys_item,parent, false):
                        itemViewType == 2? inflater.inflate(R.layout.activity_message_item1,parent, false):
                                inflater.inflate(R.layout.activity_message_item,parent, false);
    }

    /**
     * Removes script elements together with their content, case-insensitively, then removes every
     * remaining angle-bracket tag, so <b>hi</b> becomes hi. If anything throws, such as a null
     * input, which Pattern.matcher rejects, the empty string is returned.
     */
    public static String delHtml(String inputString) {
        String htmlStr = inputString;
        String textStr = "";
        Pattern p_script;
        Pattern p_html;
        try {
            String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
            p_script = Pattern.compile(
                    "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>",
                    Pattern.CASE_INSENSITIVE);

            htmlStr = p_script.matcher(htmlStr).replaceAll(""); // 过滤script标签

            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            htmlStr = p_html.matcher(htmlStr).replaceAll(""); // 过滤html标签

            textStr = htmlStr;

        } catch (Exception e) {
        }
        return textStr;
    }
}
