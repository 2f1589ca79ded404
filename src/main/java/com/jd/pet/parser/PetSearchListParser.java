/*
 * Reads a search response object, which holds a petInfoList array and a totalCount, into a
 * PetSearchListResult. parseResult walks the top-level keys and sends petInfoList to
 * parsePetListResult. That method calls parsePetResult for each array element to fill and append a
 * PetSearchResult. Keys are matched exactly, and any other keys are skipped.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.PetSearchListResult;
import com.jd.pet.result.PetSearchResult;

import java.io.IOException;
import java.util.ArrayList;

public class PetSearchListParser extends ResultParser<PetSearchListResult> {
    public PetSearchListParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, PetSearchListResult result) throws IOException {
        // Every exception during parsing is caught and dropped, so the caller receives a result
        // holding whatever pets and totalCount were read before the failure, with no error passed
        // on.
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("petInfoList")) {
                    parsePetListResult(reader, result);
                } else if (name.equals("totalCount")) {
                    // totalCount is taken from the response as given and is not checked against
                    // the length of petInfoList.
                    result.totalCount = reader.nextInt();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
        } catch (Exception e) {

        }
    }

    private void parsePetListResult(JsonReader reader, PetSearchListResult result)
        throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            parsePetResult(reader, result.petList);
        }
        reader.endArray();
    }

    /**
     * One PetSearchResult is appended per object, after its closing brace, which keeps the order
     * of the JSON array.
     */
    private void parsePetResult(JsonReader reader, ArrayList<PetSearchResult> petSearchList)
        throws IOException {
        PetSearchResult searchResult = new PetSearchResult();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("sex".equals(name)) {
                // sex is kept as the raw integer code, unlike PetListParser and PetInfoParser,
                // which map it to a Gender.
                searchResult.gender = reader.nextInt();
            } else if ("userInfoId".equals(name)) {
                searchResult.userInfoId = reader.nextLong();
            } else if ("petId".equals(name)) {
                searchResult.petId = reader.nextLong();
            } else if ("petPic".equals(name)) {
                searchResult.petPic = reader.nextString();
            } else if ("name".equals(name)) {
                searchResult.name = reader.nextString();
            } else if ("typeRootName".equals(name)) {
                searchResult.typeRootName = reader.nextString();
            } else if ("typeName".equals(name)) {
                searchResult.typeName = reader.nextString();
            } else if ("userNick".equals(name)) {
                searchResult.userNick = reader.nextString();
            } else if ("isRelation".equals(name)) {
                // isRelation and isMy must be JSON booleans; any other type throws and is
                // swallowed by the catch in parseResult.
                searchResult.isRelation = reader.nextBoolean();
            } else if ("isMy".equals(name)) {
                searchResult.isMy = reader.nextBoolean();
            } else if ("provinceName".equals(name)) {
                searchResult.provinceName = reader.nextString();
            } else if ("cityName".equals(name)) {
                searchResult.cityName = reader.nextString();
            } else if ("address".equals(name)) {
                searchResult.address = reader.nextString();
            } else if ("petStatus".equals(name)) {
                searchResult.petStatus = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        petSearchList.add(searchResult);
    }

    @Override
    protected PetSearchListResult makeResult() {
        return new PetSearchListResult();
    }
}
