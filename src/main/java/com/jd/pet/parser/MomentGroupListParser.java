/*
 * Reads a JSON array of dated groups of moments into result.momentGroupList. parseResult calls
 * parseMomentGroupResult for each group. Each group keeps its date string as given and passes its
 * items array to parseMomentResult, which maps each moment object onto a StatusResult and reads
 * the picInfos array through parseThumbnails. Field names must match exactly, and unknown ones are
 * skipped. Typed reads such as nextInt or nextBoolean throw on a value of another type, and
 * nothing here catches that, so it ends the whole parse.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.MomentGroupListResult;
import com.jd.pet.result.MomentGroupResult;
import com.jd.pet.result.StatusResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class MomentGroupListParser extends ResultParser<MomentGroupListResult> {

    public MomentGroupListParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, MomentGroupListResult result)
        throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            parseMomentGroupResult(reader, result.momentGroupList);
        }
        reader.endArray();
    }

    /**
     * A group is added only after its closing brace is read, so groups appear in the same order as
     * in the JSON array.
     */
    private void parseMomentGroupResult(JsonReader reader, ArrayList<MomentGroupResult> result)
        throws IOException {
        MomentGroupResult mResult = new MomentGroupResult();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("date".equals(name)) {
                mResult.date = reader.nextString();
            } else if ("items".equals(name)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    parseMomentResult(reader, mResult.momentList);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        result.add(mResult);
    }

    /**
     * Several JSON names differ from the field they fill: reviewCount goes to commentCount,
     * dynamicHots to focusCount, isAllowHot to isFocusable, isHot to isFocus, isCollect to
     * isFavorite, isMy to isSelf, userInfoId to userId, and petPic and userPic to the thumbnail
     * fields.
     */
    private void parseMomentResult(final JsonReader reader, final ArrayList<StatusResult> momentList)
        throws IOException {
        StatusResult entity = new StatusResult();

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("reviewCount".equals(name)) {
                entity.commentCount = reader.nextInt();
            } else if ("content".equals(name)) {
                entity.content = reader.nextString();
            } else if ("contentUrl".equals(name)) {
                entity.contentLink = reader.nextString();
            } else if ("contentSource".equals(name)) {
                entity.contentSource = reader.nextString();
            } else if ("createTime".equals(name)) {
                // The date text is consumed before parsing, so a ParseException only leaves
                // createTime at its default, and reading continues with the next field.
                try {
                    entity.createTime =
                        Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("device".equals(name)) {
                entity.device = reader.nextString();
            } else if ("id".equals(name)) {
                entity.id = reader.nextLong();
            } else if ("isAllowHot".equals(name)) {
                entity.isFocusable = reader.nextBoolean();
            } else if ("isCollect".equals(name)) {
                entity.isFavorite = reader.nextBoolean();
            } else if ("isHot".equals(name)) {
                entity.isFocus = reader.nextBoolean();
            } else if ("isMy".equals(name)) {
                entity.isSelf = reader.nextBoolean();
            } else if ("dynamicHots".equals(name)) {
                entity.focusCount = reader.nextInt();
            } else if ("nickName".equals(name)) {
                entity.nickname = reader.nextString();
            } else if ("petId".equals(name)) {
                entity.petId = reader.nextLong();
            } else if ("petName".equals(name)) {
                entity.petName = reader.nextString();
            } else if ("petPic".equals(name)) {
                entity.petThumbnail = reader.nextString();
            } else if ("shareCount".equals(name)) {
                entity.shareCount = reader.nextInt();
            } else if ("userPic".equals(name)) {
                entity.userThumbnail = reader.nextString();
            } else if ("picInfos".equals(name)) {
                // Picture entries are appended in array order, and each must be a JSON string
                // because they are read with nextString.
                parseThumbnails(reader, entity.thumbnails);
            } else if ("dynamicType".equals(name)) {
                entity.type = reader.nextInt();
            } else if ("userInfoId".equals(name)) {
                entity.userId = reader.nextLong();
            } else if ("userPic".equals(name)) {
                entity.userThumbnail = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The moment is appended only once its object has been read in full.
        momentList.add(entity);
    }

    private void parseThumbnails(final JsonReader reader, final ArrayList<String> thumbnails)
        throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            thumbnails.add(reader.nextString());
        }
        reader.endArray();
    }

    @Override
    protected MomentGroupListResult makeResult() {
        return new MomentGroupListResult();
    }
}
