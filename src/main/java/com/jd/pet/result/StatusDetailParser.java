/*
 * Reads one JSON object describing a status post into a StatusResult with Gson's streaming
 * JsonReader. makeResult supplies a fresh StatusResult and parseResult fills it, matching each key
 * against StatusResult.TAG case-insensitively and reading the value with the matching type. The
 * image list comes from a nested array handled by parseThumbnails, and unknown keys are skipped.
 */
package com.jd.pet.result;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jd.pet.constants.Constants;
import com.jd.pet.parser.ResultParser;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class StatusDetailParser extends ResultParser<StatusResult> {

    public StatusDetailParser(Context context) {
        super(context);
    }


    /**
     * Returns a new StatusResult on each call, so keys absent from the JSON leave Java defaults or
     * field initializers in place.
     */
    @Override
    protected StatusResult makeResult() {
        return new StatusResult();
    }

    @Override
    protected void parseResult(JsonReader reader, StatusResult result) throws IOException {
        // The value must be a JSON object; endObject below closes it once hasNext returns false.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (StatusResult.TAG.ID.equalsIgnoreCase(name)) {
                // Typed reads must meet the JSON type they expect; Gson's nextLong, nextInt,
                // nextBoolean and nextString throw IllegalStateException on another type, such as
                // null.
                result.id = reader.nextLong();
            } else if (StatusResult.TAG.CONTENT.equalsIgnoreCase(name)) {
                result.content = reader.nextString();
            } else if (StatusResult.TAG.NICKNAME.equalsIgnoreCase(name)) {
                result.nickname = reader.nextString();
            } else if (StatusResult.TAG.USER_ID.equalsIgnoreCase(name)) {
                result.userId = reader.nextLong();
            } else if (StatusResult.TAG.CREATE_TIME.equalsIgnoreCase(name)) {
                try {
                    // nextString consumes the value before parsing, so a bad date only leaves
                    // createTime unchanged (0 on a fresh result) and the loop moves on to the next
                    // key.
                    result.createTime = Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (StatusResult.TAG.CONTENT_SOURCE.equalsIgnoreCase(name)) {
                result.contentSource = reader.nextString();
            } else if (StatusResult.TAG.PET_ID.equalsIgnoreCase(name) && reader.peek() == JsonToken.NUMBER) {
                result.petId = reader.nextLong();
            } else if (StatusResult.TAG.DEVICE.equalsIgnoreCase(name)) {
                result.device = reader.nextString();
            } else if (StatusResult.TAG.TYPE.equalsIgnoreCase(name)) {
                result.type = reader.nextInt();
            } else if (StatusResult.TAG.PET_THUMBNAIL.equalsIgnoreCase(name)) {
                result.petThumbnail = reader.nextString();
            } else if (StatusResult.TAG.USER_THUMBNAIL.equalsIgnoreCase(name)) {
                result.userThumbnail = reader.nextString();
            } else if (StatusResult.TAG.PET_NAME.equalsIgnoreCase(name)) {
                result.petName = reader.nextString();
            } else if (StatusResult.TAG.CONTENT_LINK.equalsIgnoreCase(name)) {
                result.contentLink = reader.nextString();
            } else if (StatusResult.TAG.IS_FOCUS.equalsIgnoreCase(name)) {
                result.isFocus = reader.nextBoolean();
            } else if (StatusResult.TAG.IS_FAVORITE.equalsIgnoreCase(name)) {
                result.isFavorite = reader.nextBoolean();
            } else if (StatusResult.TAG.IS_FOCUSABLE.equalsIgnoreCase(name)) {
                result.isFocusable = reader.nextBoolean();
            } else if (StatusResult.TAG.IS_SELF.equalsIgnoreCase(name)) {
                result.isSelf = reader.nextBoolean();
            } else if (StatusResult.TAG.THUMBNAILS.equalsIgnoreCase(name)) {
                parseThumbnails(reader, result);
            } else if (StatusResult.TAG.FOCUS_COUNT.equalsIgnoreCase(name)) {
                result.focusCount = reader.nextInt();
            } else if (StatusResult.TAG.COMMENT_COUNT.equalsIgnoreCase(name)) {
                result.commentCount = reader.nextInt();
            } else if (StatusResult.TAG.SHARE_COUNT.equalsIgnoreCase(name)) {
                result.shareCount = reader.nextInt();
            } else {
                // Skips the whole value, nested objects and arrays included, so extra keys keep
                // the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Assigns a new list before reading, so an empty array yields an empty list and the default
     * list is dropped; each element must be a string or number.
     */
    private void parseThumbnails(JsonReader reader, StatusResult result) throws IOException {
        ArrayList<String> thumbnails = new ArrayList<String>();
        result.thumbnails = thumbnails;
        reader.beginArray();
        while (reader.hasNext()) {
            thumbnails.add(reader.nextString());
        }
        reader.endArray();
    }

}
