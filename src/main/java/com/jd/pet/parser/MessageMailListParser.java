/*
 * Parses a JSON array of mail messages into MessageMailListResult.messageList, with
 * parseMessageResult building one MessageMailResult per object. Keys match without regard to case.
 * Ids and status are read with nextString, which also accepts JSON numbers, and are converted by
 * getLong and getInteger with 0 as the fallback. The user picture becomes a fixed image URL sized
 * 100 by 100, and both times become epoch milliseconds.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MessageMailListResult;
import com.jd.pet.result.MessageMailResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;

public class MessageMailListParser extends ResultParser<MessageMailListResult> {

    public MessageMailListParser(Context context) {
        super(context);
    }

    @Override
    protected MessageMailListResult makeResult() {
        return new MessageMailListResult();
    }

    @Override
    protected void parseResult(JsonReader parser, MessageMailListResult model) throws IOException {
        // Any exception is passed on, so a broken message fails the parse instead of returning a
        // cut-off messageList.
        try {
            parser.beginArray();
            while (parser.hasNext()) {
                parseMessageResult(parser, model.messageList);
            }
            parser.endArray();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void parseMessageResult(JsonReader parser, List<MessageMailResult> MessageList) throws IOException {
        MessageMailResult result = new MessageMailResult();
        parser.beginObject();
        while (parser.hasNext()) {
            String name = parser.nextName();
            if ("id".equalsIgnoreCase(name)) {
                // Because nextString is used, the id may be sent quoted or as a bare number; a
                // non-numeric id such as "abc" is stored as 0.
                result.id = getLong(parser.nextString());
            } else if ("messageRootId".equalsIgnoreCase(name)) {
                result.messageRootId = getLong(parser.nextString());
            } else if ("userInfoId".equalsIgnoreCase(name)) {
                result.userInfoId = getLong(parser.nextString());
            } else if ("userPic".equalsIgnoreCase(name)) {
                // The picture value is inserted as given into the first %s, and the two 100s fill
                // the width and height.
                result.userPic = String.format("http://gw.app.example/pic?pic=http://img.cdn.example/pet/%s&width=%s&height=%s",
                        parser.nextString(),
                        100,
                        100);
            } else if ("nickName".equalsIgnoreCase(name)) {
                result.nickName = parser.nextString();
            }  else if ("content".equalsIgnoreCase(name)) {
                result.content = parser.nextString();
            } else if ("messageStatus".equalsIgnoreCase(name)) {
                result.messageStatus = getInteger(parser.nextString());
            } else if ("createTime".equalsIgnoreCase(name)) {
                try {
                    // On a ParseException the stack trace is printed and createTime keeps its
                    // default. The string has already been consumed, so the loop continues with
                    // the next key.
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
        // Appended only after endObject, so a failure inside a message adds no partial entry.
        MessageList.add(result);
    }

    /**
     * @param targetString
     * @return if throws exception, default value will be return
     */
    private Long getLong(String targetString) {
        // Returns 0 whenever parsing throws, for example on null or "12a"; "42" gives 42.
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
        // Returns 0 when parsing throws, for example on "abc" or a number beyond int range; "3"
        // gives 3.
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
    protected boolean resolveUnknownTag(JsonReader reader, String tagName, MessageMailListResult out) throws IOException {
        // Returns true for every tag without reading its value.
        return true;
    }

}
