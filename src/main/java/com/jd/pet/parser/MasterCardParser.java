/*
 * Builds a MasterCardResult from the JSON handed to parseDecryptResult. parseDecryptResult reads
 * the success flag and passes the data object to getMasterCard, which fills a MasterCard through
 * its setters. Keys are matched without regard to case, and anything unrecognized is skipped.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.renribex.net.loader.util.Fetch;
import com.google.gson.stream.JsonReader;
import com.jd.pet.database.model.MasterCard;
import com.jd.pet.result.MasterCardResult;

import java.io.IOException;

public class MasterCardParser extends EncryptJsonParser<MasterCardResult> {

    public MasterCardParser(Context context) {
        super(context);
    }

    @Override
    public MasterCardResult parseDecryptResult(Fetch fetch, JsonReader parser) throws Exception {

        MasterCardResult result = new MasterCardResult();
        parser.beginObject();
        while (parser.hasNext()) {

            String keyName = parser.nextName();
            if ("success".equalsIgnoreCase(keyName)) {
                // The boolean value maps directly to success. A non-boolean token makes
                // nextBoolean throw, and because the method declares Exception, that error goes to
                // the caller.
                if (parser.nextBoolean()) {
                    result.success = true;
                } else {
                    result.success = false;
                }
            } else if ("data".equalsIgnoreCase(keyName)) {
                // If data is absent, masterCard is never assigned here. If present, its value must
                // be an object, since getMasterCard starts with beginObject.
                result.masterCard = getMasterCard(parser);
            } else {
                parser.skipValue();
            }
        }
        parser.endObject();
        return result;
    }

    private MasterCard getMasterCard(JsonReader jsonReader) {
        MasterCard masterCard = null;
        // An IOException here is printed and swallowed, and the card as filled so far is returned;
        // a null reader gives null.
        try {
            if (jsonReader != null) {
                masterCard = new MasterCard();
                jsonReader.beginObject();
                while (jsonReader.hasNext()) {
                    String keyName = jsonReader.nextName();
                    if ("cityLocation".equalsIgnoreCase(keyName)) {
                        masterCard.setCityLocation(jsonReader.nextString());
                    } else if ("iconUrl".equalsIgnoreCase(keyName)) {
                        masterCard.setIconUrl(jsonReader.nextString());
                    } else if ("loginName".equalsIgnoreCase(keyName)) {
                        masterCard.setLoginName(jsonReader.nextString());
                    } else if ("nickName".equalsIgnoreCase(keyName)) {
                        masterCard.setNickName(jsonReader.nextString());
                    } else if ("provinceLocation".equalsIgnoreCase(keyName)) {
                        masterCard.setProvinceLocation(jsonReader.nextString());
                    } else if ("userSex".equalsIgnoreCase(keyName)) {
                        // userSex may be a JSON number or a numeric string, since nextInt reads
                        // both.
                        masterCard.setUserSex(jsonReader.nextInt());
                    } else if ("dimensionUrl".equalsIgnoreCase(keyName)) {
                        masterCard.setDimensionUrl(jsonReader.nextString());
                    } else {
                        jsonReader.skipValue();
                    }
                }
                jsonReader.endObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return masterCard;
    }
}
