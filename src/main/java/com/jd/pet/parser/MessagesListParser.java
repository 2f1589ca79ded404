/*
 * Reads a JSON array of message objects into result.messageList and sets result.messageCount to
 * how many of them have a messageStatus of 1. parseResult walks the array and calls
 * parseMessageResult once per element. That helper fills a MessageResult, matching field names
 * without regard to case, appends it to the list and reports whether it should be counted. Numeric
 * fields are read as strings and turned into numbers by getLong and getInteger, which fall back to
 * 0. Dates go through the shared standard date format.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MessageResult;
import com.jd.pet.result.MessagesListResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class MessagesListParser extends ResultParser<MessagesListResult> {

    public MessagesListParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, MessagesListResult result)
        throws IOException {

        try {
            reader.beginArray();
            // Example: three messages with statuses 1, 0 and 1 give three entries in messageList
            // and a messageCount of 2.
            int messageCount = 0;
            while (reader.hasNext()) {
                if (parseMessageResult(reader, result.messageList)) {
                    messageCount++;
                }
            }
            // The count is written only after the whole array is read.
            result.messageCount = messageCount;
            reader.endArray();
        } catch (Exception e) {
            // Any failure is passed on, so a broken message fails the parse instead of returning
            // a cut-off messageList.
            throw new IOException(e);
        }
    }

    /**
     * Unless the reader throws, one MessageResult is appended per object, even when it has no
     * known fields, so messageList grows by one for each array element and the returned flag
     * affects only the count. A JSON null in a field read with nextString makes Gson throw, which
     * ends the whole parse through the catch in parseResult.
     */
    private boolean parseMessageResult(JsonReader reader, List<MessageResult> messageResult)
        throws IOException {

        MessageResult mResult = new MessageResult();
        boolean hasUnReadMessage = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("id".equalsIgnoreCase(name)) {
                mResult.id = getLong(reader.nextString());
            } else if ("messageRootId".equalsIgnoreCase(name)) {
                mResult.messageRootId = getLong(reader.nextString());
            } else if ("refId".equalsIgnoreCase(name)) {
                mResult.refId = getLong(reader.nextString());
            } else if ("ext".equalsIgnoreCase(name)) {
                mResult.ext = reader.nextString();
            } else if ("userPic".equalsIgnoreCase(name)) {
                // The raw userPic value is placed after the images path of the gateway URL, with
                // width and height both set to 50, so a value such as abc.jpg becomes a sized
                // picture request for that file.
                mResult.userPic = String.format("http://gateway.example/pic?pic=http://images.example/p/%s&width=%s&height=%s",
                    reader.nextString(), 50, 50);
            } else if ("userId".equalsIgnoreCase(name)) {
                mResult.userId = getLong(reader.nextString());
            } else if ("targetUserId".equalsIgnoreCase(name)) {
                mResult.targetUserId = getLong(reader.nextString());
            } else if ("nickName".equalsIgnoreCase(name)) {
                mResult.nickName = reader.nextString();
            } else if ("content".equalsIgnoreCase(name)) {
                mResult.content = reader.nextString();
            } else if ("messageType".equalsIgnoreCase(name)) {
                mResult.messageType = getInteger(reader.nextString());
            } else if ("messageStatus".equalsIgnoreCase(name)) {
                // A missing or non-numeric status reads as 0 through getInteger, so such a message
                // is listed but not counted.
                int messageStatus = getInteger(reader.nextString());
                // status 1 marks a message that is counted
                if (messageStatus == 1) {
                    hasUnReadMessage = true;
                }
                mResult.messageStatus = messageStatus;
            } else if ("createTime".equalsIgnoreCase(name)) {
                // nextString runs before parse, so on a ParseException the text is already
                // consumed and the reader stays in step; createTime then keeps the MessageResult
                // default.
                try {
                    mResult.createTime =
                        Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("modifyTime".equalsIgnoreCase(name)) {
                try {
                    mResult.modifyTime =
                        Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        messageResult.add(mResult);

        return hasUnReadMessage;
    }

    /**
     * Parses a decimal string to a Long and returns 0 when parsing throws, since every exception
     * is swallowed; "42" gives 42, while null, "", "4x" or a value past the long range gives 0.
     */
    private Long getLong(String param) {
        Long result = 0l;
        try {
            result = Long.parseLong(param);
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Same as getLong but for int, so "7" gives 7 and anything beyond the int range, such as
     * "3000000000", gives 0.
     */
    private Integer getInteger(String param) {
        Integer result = 0;
        try {
            result = Integer.parseInt(param);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Accepts every tag name by returning true, without reading anything from the reader.
     */
    @Override
    protected boolean resolveUnknownTag(JsonReader jsonReader, String name, MessagesListResult result)
        throws IOException {
        return true;
    }

    @Override
    protected MessagesListResult makeResult() {
        return new MessagesListResult();
    }
}
