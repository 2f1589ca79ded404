/*
 * Reads a single JSON object describing one pet into a PetResult, matching each known field name
 * exactly and skipping the rest. The field mapping is the same as in PetListParser, except that
 * here pic is turned into a gateway image URL sized 100 by 100 rather than stored as given.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.constants.Constants;
import com.jd.pet.constants.Gender;
import com.jd.pet.result.PetResult;

import java.io.IOException;
import java.text.ParseException;

public class PetInfoParser extends ResultParser<PetResult> {

    public PetInfoParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, PetResult petResult) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("birthday".equals(name)) {
                // A birthday that the standard date format cannot parse is logged and leaves
                // birthday at its default; the string is already consumed, so the loop goes on
                // with the next field.
                try {
                    petResult.birthday =
                        Constants.STANDARD_DATE_FORMATE.parse(reader.nextString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if ("sex".equals(name)) {
                // sex is compared only with Gender.MALE.value, so every other number, including an
                // unexpected code, becomes FEMALE.
                petResult.gender = reader.nextInt() == Gender.MALE.value ? Gender.MALE : Gender.FEMALE;
            } else if ("sort".equals(name)) {
                petResult.sort = reader.nextInt();
            } else if ("petTypeCodeName".equals(name)) {
                petResult.petType = reader.nextString();
            } else if ("cityCode".equals(name)) {
                petResult.cityCode = reader.nextInt();
            } else if ("pic".equals(name)) {
                // The raw pic value is inserted after the images path of the gateway URL, with
                // width and height both set to 100.
                petResult.thumbnail = String.format("http://gateway.example/pic?pic=http://images.example/p/%s&width=%s&height=%s",
                    reader.nextString(), 100, 100);
            } else if ("petTypeCodeRoot".equals(name)) {
                petResult.petClassTypeCode = reader.nextInt();
            } else if ("petTypeCodeRootName".equals(name)) {
                petResult.petClassType = reader.nextString();
            } else if ("id".equals(name)) {
                petResult.id = reader.nextLong();
            } else if ("cityCodeRoot".equals(name)) {
                // The root of the city code is stored as provinceCode, while cityCode above holds
                // the city itself.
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
    }

    @Override
    protected PetResult makeResult() {
        return new PetResult();
    }
}
