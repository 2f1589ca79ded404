/*
 * Reads a JSON array of moments into LatestMomentResult.momentList, keeping only each object's id
 * and url. It also takes totalCount into count through resolveUnknownTag.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.LatestMomentResult;
import com.jd.pet.result.StatusResult;

import java.io.IOException;
import java.util.ArrayList;

public class LatestMomentParser extends ResultParser<LatestMomentResult> {

    public LatestMomentParser(Context context) {
        super(context);
    }

    @Override
    protected LatestMomentResult makeResult() {
        return new LatestMomentResult();
    }

    @Override
    protected void parseResult(JsonReader parser, LatestMomentResult model) throws IOException {
        for (parser.beginArray(); parser.hasNext();) {
            parseMomentResult(parser, model.momentList);
        }

        parser.endArray();
    }

    private void parseMomentResult(JsonReader parser, ArrayList<StatusResult> momentList) throws IOException {
        StatusResult momentResult = new StatusResult();
        for (parser.beginObject(); parser.hasNext();) {
            String name = parser.nextName();

            if ("id".equals(name)) {
                momentResult.id = parser.nextLong();
            } else if ("url".equals(name)) {
                // The url value is stored as the moment's userThumbnail; every other key of the
                // object is skipped.
                momentResult.userThumbnail = parser.nextString();
            } else {
                parser.skipValue();
            }
        }

        parser.endObject();
        // Added only after endObject, so a failure inside an object adds no partial moment.
        momentList.add(momentResult);
    }

    @Override
    protected boolean resolveUnknownTag(JsonReader reader, String tagName, LatestMomentResult out) throws IOException {
        // Returns true for every tag, but only a tag spelled exactly totalCount, case included,
        // has its value read.
        if ("totalCount".equals(tagName)) {
            out.count = reader.nextInt();
        }
        return true;
    }

}
