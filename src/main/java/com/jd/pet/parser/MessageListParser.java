/*
 * Reads a JSON object holding three message groups, user, email and sys, into matching lists on
 * MessageListResult. For each group, parseResult walks the array, and parseMessageResult builds
 * one MessageResult per object and appends it. Its boolean return tells the loop whether to count
 * that message, which yields userCount, emailCount and sysCount. Numeric fields are read as
 * strings through getLong and getInteger, which turn bad input into 0, and times become epoch
 * milliseconds.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MessageListResult;
import com.jd.pet.result.MessageResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class MessageListParser extends ResultParser<MessageListResult> {

    public MessageListParser(Context context) {
        super(context);
    }

    @Override
    protected MessageListResult makeResult() {
        return new MessageListResult();
    }

    @Override
    protected void parseResult(JsonReader parser, MessageListResult model) throws IOException {
        // Any exception is passed on, so a broken group fails the whole parse instead of leaving
        // partial lists and counts on the model.
        try {
            parser.beginObject();
            while (parser.hasNext()) {
                String name = parser.nextName();
                if ("user".equalsIgnoreCase(name)) {
                    parser.beginArray();
                    // The count covers only messages whose messageStatus is 1, while the list
                    // receives every message. For statuses 1, 0 and "x", the list gets three
                    // entries and userCount becomes 1, since "x" turns into 0.
                    int count = 0;
                    while (parser.hasNext()) {
                        if (parseMessageResult(parser, model.user)) {
                            count++;
                        }
                    }
                    // The count is assigned rather than added, so if a group key appears twice,
                    // the list holds both arrays' messages but the count reflects only the last
                    // array.
                    model.userCount = count;
                    parser.endArray();
                } else if ("email".equalsIgnoreCase(name)) {
                    parser.beginArray();
                    int count = 0;
                    while (parser.hasNext()) {
                        if (parseMessageResult(parser, model.email)) {
                            count++;
                        }
                    }
                    model.emailCount = count;
                    parser.endArray();
                } else if ("sys".equalsIgnoreCase(name)) {
                    parser.beginArray();
                    int count = 0;
                    while (parser.hasNext()) {
                        if(parseMessageResult(parser, model.sys)){
                            count++;
                        }
                    }
                    model.sysCount = count;
                    parser.endArray();
                } else {
                    parser.skipValue();
                }
            }
            parser.endObject();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private boolean parseMessageResult(JsonReader parser, List<MessageResult> MessageList) throws IOException {
        MessageResult result = new MessageResult();
        // Stays false unless a messageStatus of exactly 1 is read, so a message with no status key
        // is never counted.
        boolean isCount = false;
        parser.beginObject();
        while (parser.hasNext()) {
            String name = parser.nextName();
            if ("id".equalsIgnoreCase(name)) {
                result.id = getLong(parser.nextString());
            } else if ("messageRootId".equalsIgnoreCase(name)) {
                result.messageRootId = getLong(parser.nextString());
            } else if ("refId".equalsIgnoreCase(name)) {
                result.refId = getLong(parser.nextString());
            } else if ("ext".equalsIgnoreCase(name)) {
                result.ext = parser.nextString();
            } else if ("userPic".equalsIgnoreCase(name)) {
                // The raw picture value is inserted as given into a fixed image URL template sized
                // 100 by 100.
                result.userPic = String.format("http://gw.app.example/pic?pic=http://img.cdn.example/pet/%s&width=%s&height=%s",
                        parser.nextString(),
                        100,
                        100);
            } else if ("userId".equalsIgnoreCase(name)) {
                result.userId = getLong(parser.nextString());
            } else if ("targetUserId".equalsIgnoreCase(name)) {
                result.targetUserId = getLong(parser.nextString());
            } else if ("nickName".equalsIgnoreCase(name)) {
                result.nickName = parser.nextString();
            } else if ("content".equalsIgnoreCase(name)) {
                result.content = parser.nextString();
            } else if ("messageType".equalsIgnoreCase(name)) {
                result.messageType = getInteger(parser.nextString());
            } else if ("messageStatus".equalsIgnoreCase(name)) {
                // getInteger returns a boxed Integer that unboxes here. Since it yields 0 instead
                // of null on bad input, the unboxing cannot fail.
                int messageStatus = getInteger(parser.nextString());
                if(messageStatus == 1){
                    isCount = true;
                }
                result.messageStatus = messageStatus;
            } else if ("createTime".equalsIgnoreCase(name)) {
                try {
                    // A createTime that does not fit the shared format prints a stack trace and
                    // leaves the field at its default. The string is already consumed, so reading
                    // continues.
                    result.createTime = Constants.STANDARD_DATE_FORMATE.parse(parser.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("modifyTime".equalsIgnoreCase(name)) {
                try {
                    result.modifyTime = Constants.STANDARD_DATE_FORMATE.parse(parser.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                parser.skipValue();
            }
        }
        parser.endObject();
        // The message is appended after its object closes, so a failure inside it adds nothing to
        // the list.
        MessageList.add(result);
        
        return isCount;
    }

    /**
     * @param targetString
     * @return if throws exception, default value will be return
     */
    private Long getLong(String targetString) {
        // Any exception, such as for null or "12a", gives 0; "42" gives 42.
        Long defaultValue = 0L;
        Long result;
        try {
            result = Long.parseLong(targetString);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * @param targetString
     * @return if throws exception, default value will be return
     */
    private Integer getInteger(String targetString) {
        // Uses the same fallback as getLong for the int range: "7" gives 7, while "abc" or a value
        // beyond int range gives 0.
        Integer defaultValue = 0;
        Integer result;
        try {
            result = Integer.parseInt(targetString);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    @Override
    protected boolean resolveUnknownTag(JsonReader reader, String tagName, MessageListResult out) throws IOException {
        // Returns true for every tag without reading its value.
        return true;
    }

}
