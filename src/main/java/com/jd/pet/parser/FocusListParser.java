/*
 * Parses a JSON array of focus entries into FocusListResult.focusList, with parseFocusResult
 * building one FocusResult per object, and reads totalCount through the resolveUnknownTag hook.
 * Times arrive as strings and are turned into epoch milliseconds with the shared date format.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.result.FocusListResult;
import com.jd.pet.result.FocusResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class FocusListParser extends ResultParser<FocusListResult> {

    public FocusListParser(Context context) {
        super(context);
    }

    @Override
    protected FocusListResult makeResult() {
        return new FocusListResult();
    }

    @Override
    protected void parseResult(JsonReader parser, FocusListResult model) throws IOException {
        for (parser.beginArray(); parser.hasNext();) {
            parseFocusResult(parser, model.focusList);
        }

        parser.endArray();
    }

    private void parseFocusResult(JsonReader parser, ArrayList<FocusResult> focusList) throws IOException {
        FocusResult result = new FocusResult();
        // The entry is added before its fields are read, so if reading throws part way, the list
        // already holds a partly filled FocusResult.
        focusList.add(result);
        for (parser.beginObject(); parser.hasNext();) {
            String name = parser.nextName();

            if ("userPic".equals(name)) {
                result.avatar = parser.nextString();
            } else if ("createTime".equals(name)) {
                // A createTime that does not match the format prints a stack trace and leaves
                // createTime at its default. The value was already consumed by nextString, so
                // parsing continues.
                try {
                    result.createTime = Constants.STANDARD_DATE_FORMATE.parse(parser.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("userId".equals(name)) {
                result.userId = parser.nextLong();
            } else if ("id".equals(name)) {
                result.id = parser.nextLong();
            } else if ("nickName".equals(name)) {
                result.name = parser.nextString();
            } else if ("dynamicId".equals(name)) {
                result.statusId = parser.nextLong();
            } else {
                parser.skipValue();
            }
        }

        parser.endObject();
    }

    @Override
    protected boolean resolveUnknownTag(JsonReader reader, String tagName, FocusListResult out) throws IOException {
        // Returns true only after consuming totalCount as an int; for other tags it returns false
        // without reading the value.
        if (tagName.equals("totalCount")) {
            out.totalCount = reader.nextInt();
            return true;
        }
        return false;
    }

}
