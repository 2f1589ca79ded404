/*
 * Turns a JSON array of follow records into FollowListResult.followList. parseResult loops over
 * the array, and parseFollowResult reads each object, matching keys without regard to case.
 * Numeric fields arrive as strings and go through getLong or getInt, which fall back to zero
 * instead of throwing. Icon names are placed into a fixed image URL with a 120 by 120 size, times
 * become epoch milliseconds, and petPics is read by parseThumbnails.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.FollowListResult;
import com.jd.pet.result.FollowResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class FollowListParser extends ResultParser<FollowListResult> {

    public FollowListParser(Context context) {
        super(context);
    }

    @Override
    protected FollowListResult makeResult() {
        return new FollowListResult();
    }

    @Override
    protected void parseResult(JsonReader parser, FollowListResult model) throws IOException {
        // Any exception while reading the array is passed on, so a broken entry fails the parse
        // instead of returning a cut-off followList.
        try {
            parser.beginArray();
            while (parser.hasNext()) {
                parseFollowResult(parser, model.followList);
            }
            parser.endArray();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void parseFollowResult(JsonReader parser, List<FollowResult> followResult) throws IOException {
        FollowResult result = new FollowResult();

        parser.beginObject();
        while (parser.hasNext()) {
            String name = parser.nextName();

            // nextString also returns a JSON number as text, so ids work whether they are sent
            // quoted or bare; getLong turns anything unparseable into 0.
            if ("id".equalsIgnoreCase(name)) {
                result.id = getLong(parser.nextString());
            } else if ("userInfoId".equalsIgnoreCase(name)) {
                result.userInfoId = getLong(parser.nextString());
            } else if ("loginName".equalsIgnoreCase(name)) {
                result.loginName = parser.nextString();
            } else if ("loginIconUrl".equalsIgnoreCase(name)) {
                // The raw icon value is inserted as given into the first %s, and the two 120s fill
                // the width and height.
                result.loginIconUrl = String.format("http://gw.app.example/pic?pic=http://img.cdn.example/pet/%s&width=%s&height=%s",
                        parser.nextString(),
                        120,
                        120);
            } else if ("loginUserSex".equalsIgnoreCase(name)) {
                result.loginUserSex = getInt(parser.nextString());
            } else if ("friendUserInfoId".equalsIgnoreCase(name)) {
                result.friendUserInfoId = getLong(parser.nextString());
            } else if ("friendLoginName".equalsIgnoreCase(name)) {
                result.friendLoginName = parser.nextString();
            } else if ("friendUserSex".equalsIgnoreCase(name)) {
                result.friendUserSex = getInt(parser.nextString());
            } else if ("address".equalsIgnoreCase(name)) {
                result.address = parser.nextString();
            } else if ("friendLoginIconUrl".equalsIgnoreCase(name)) {
                result.friendLoginIconUrl = String.format("http://gw.app.example/pic?pic=http://img.cdn.example/pet/%s&width=%s&height=%s",
                        parser.nextString(),
                        120,
                        120);
            } else if ("createTime".equalsIgnoreCase(name)) {
                // A date that fails to parse is dropped silently, leaving createTime at its
                // default. The string was already consumed, so the loop stays aligned.
                try {
                    result.createTime = Constants.STANDARD_DATE_FORMATE.parse(parser.nextString()).getTime();
                } catch (ParseException e) {

                }
            } else if ("modifyTime".equalsIgnoreCase(name)) {
                try {
                    result.modifyTime = Constants.STANDARD_DATE_FORMATE.parse(parser.nextString()).getTime();
                } catch (ParseException e) {

                }
            } else if ("petPics".equalsIgnoreCase(name)) {
                parseThumbnails(parser, result);
            } else {
                parser.skipValue();
            }
        }
        parser.endObject();

        // The record is added only after its whole object has been read, so a failure inside the
        // object adds nothing.
        followResult.add(result);

    }

    private void parseThumbnails(JsonReader parser, FollowResult result) throws IOException {
        ArrayList<String> thumbnails = new ArrayList<String>();
        // Each petPics key replaces the list with a new one. Each element is read with nextString,
        // so an element that is an object or array throws.
        result.petPics = thumbnails;
        parser.beginArray();
        while (parser.hasNext()) {
            thumbnails.add(parser.nextString());
        }
        parser.endArray();
    }

    /**
     * @param targetString
     * @return if throws exception, default value will be return
     */
    private Long getLong(String targetString) {
        // Any exception, such as for a null or non-numeric string, yields 0; for example "12a"
        // gives 0 and "42" gives 42.
        Long defaultValue = 0L;
        Long result;
        try {
            result = Long.parseLong(targetString);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    private int getInt(String targetString) {
        int defaultValue = 0;
        int result;
        try {
            result = Integer.parseInt(targetString);
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    @Override
    protected boolean resolveUnknownTag(JsonReader reader, String tagName, FollowListResult out) throws IOException {
        // The tag is matched without regard to case and totalCount is read as an int. True is
        // returned for every tag, including those whose value this method does not read.
        if ("totalCount".equalsIgnoreCase(tagName)) {
            out.totalCount = reader.nextInt();
        }
        return true;
    }

}
