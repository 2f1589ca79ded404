/*
 * Reads a JSON array of pet objects into result.petList, one PetResult per element in array order.
 * parseResult loops over the array and hands each element to parsePetResult, which fills the
 * fields by exact name match and appends the pet once its object closes. Unlike PetInfoParser,
 * this parser keeps the pic value exactly as received. Typed reads such as nextInt and nextLong
 * throw if the JSON holds another type, and nothing here catches that, so one bad element fails
 * the whole list.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Gender;
import com.jd.pet.result.PetListResult;
import com.jd.pet.result.PetResult;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

public class PetListParser extends ResultParser<PetListResult> {

    public PetListParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, PetListResult result) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            parsePetResult(reader, result.petList);
        }
        reader.endArray();
    }

    /**
     * Fields absent from the object keep the defaults of a new PetResult; unknown names go through
     * skipValue, which passes over nested objects or arrays whole.
     */
    private void parsePetResult(JsonReader reader, ArrayList<PetResult> result) throws IOException {
        PetResult petResult = new PetResult();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("birthday".equals(name)) {
                // On a ParseException the birthday text has already been read, so only birthday
                // keeps its default and parsing goes on.
                try {
                    petResult.birthday =
                        Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("sex".equals(name)) {
                // sex is compared only with Gender.MALE.value, and every other number becomes
                // FEMALE.
                petResult.gender = reader.nextInt() == Gender.MALE.value ? Gender.MALE : Gender.FEMALE;
            } else if ("sort".equals(name)) {
                petResult.sort = reader.nextInt();
            } else if ("petTypeCodeName".equals(name)) {
                petResult.petType = reader.nextString();
            } else if ("cityCode".equals(name)) {
                petResult.cityCode = reader.nextInt();
            } else if ("pic".equals(name)) {
                // Stored unchanged, without the sized gateway URL that PetInfoParser builds.
                petResult.thumbnail = reader.nextString();
            } else if ("petTypeCodeRoot".equals(name)) {
                petResult.petClassTypeCode = reader.nextInt();
            } else if ("petTypeCodeRootName".equals(name)) {
                petResult.petClassType = reader.nextString();
            } else if ("id".equals(name)) {
                petResult.id = reader.nextLong();
            } else if ("cityCodeRoot".equals(name)) {
                petResult.provinceCode = reader.nextInt();
            } else if ("petTypeCode".equals(name)) {
                petResult.petTypeCode = reader.nextInt();
            } else if ("address".equals(name)) {
                petResult.address = reader.nextString();
            } else if ("name".equals(name)) {
                petResult.name = reader.nextString();
            } else if ("styWeight".equals(name)) {
                // styWeight is kept as intimacy, special as skill and petStatus as state.
                petResult.intimacy = reader.nextInt();
            } else if ("special".equals(name)) {
                petResult.skill = reader.nextString();
            } else if ("petStatus".equals(name)) {
                petResult.state = reader.nextInt();
            } else if ("friend".equals(name)) {
                petResult.isFriend = reader.nextBoolean();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        result.add(petResult);
    }

    @Override
    protected PetListResult makeResult() {
        return new PetListResult();
    }
}
