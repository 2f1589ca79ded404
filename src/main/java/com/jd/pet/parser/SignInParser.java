/*
 * Reads the data object of a login or registration response into SignInResult. It takes the
 * cookie, token, user pin, nickname, an int type and the isHaveData flag, matching keys without
 * regard to case. Other keys are skipped, and ResultParser handles the envelope fields.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.result.SignInResult;

import java.io.IOException;

/**
 * 登录注册parser
 */
public class SignInParser extends ResultParser<SignInResult> {

    public SignInParser(Context context) {
        super(context);
    }

    @Override
    protected void parseResult(JsonReader reader, SignInResult model)
            throws IOException {
        // Here data must be a single object, not an array.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("appCookie".equalsIgnoreCase(name)) {
                model.cookie = reader.nextString();
            } else if ("isHaveData".equalsIgnoreCase(name)) {
                model.isHaveData = reader.nextBoolean();
            } else if ("nickName".equalsIgnoreCase(name)) {
                model.nickname = reader.nextString();
            } else if ("token".equalsIgnoreCase(name)) {
                model.token = reader.nextString();
            } else if ("type".equalsIgnoreCase(name)) {
                // type is read as an int, so a non-integer value makes nextInt throw.
                model.type = reader.nextInt();
            } else if ("userPin".equalsIgnoreCase(name)) {
                model.userPin = reader.nextString();
            } else {
                // Unknown keys are skipped so the reader stays on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    @Override
    protected SignInResult makeResult() {
        return new SignInResult();
    }

}
