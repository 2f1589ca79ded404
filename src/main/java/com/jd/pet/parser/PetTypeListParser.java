/*
 * Reads a JSON array of pet classes, each with an optional items array of pet types, and writes
 * them through DatabaseAccessor rather than into the returned result, which stays the empty Result
 * from makeResult. parsePetClassTypeResult handles one class and calls parsePetTypeResult for each
 * item, and each type holds a reference to its class object. Writes happen while the JSON is being
 * read, so a failure partway through leaves the earlier classes and types already saved.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.jd.pet.database.DatabaseAccessor;
import com.jd.pet.database.model.PetClassType;
import com.jd.pet.database.model.PetType;

import java.io.IOException;

public class PetTypeListParser extends ResultParser<com.jd.pet.result.Result> {

    /**
     * Obtained once in the constructor from DatabaseAccessor.instance and used for every write.
     */
    private DatabaseAccessor mAccessor;

    public PetTypeListParser(Context context) {
        super(context);
        this.mAccessor = DatabaseAccessor.instance(context);
    }

    @Override
    protected void parseResult(JsonReader reader, com.jd.pet.result.Result result) throws IOException {
        reader.beginArray();
        while (reader.hasNext()) {
            parsePetClassTypeResult(reader);
        }
        reader.endArray();
    }

    private void parsePetClassTypeResult(JsonReader reader) throws IOException {
        PetClassType petClassType = new PetClassType();
        boolean hasPetType = false;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("items".equals(name)) {
                // The class is saved before its types are read, so it is already stored when each
                // type that refers to it is written. If code, name or pinyin come after items in
                // the JSON, this first save has only the fields read so far.
                hasPetType = true;
                mAccessor.createOrUpdatePetClassType(petClassType);
                reader.beginArray();
                while (reader.hasNext()) {
                    parsePetTypeResult(reader, petClassType);
                }
                reader.endArray();
            } else if ("code".equals(name)) {
                petClassType.code = reader.nextLong();
            } else if ("name".equals(name)) {
                petClassType.name = reader.nextString();
            } else if ("pinyin".equals(name)) {
                petClassType.pinyin = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // a class without sub types is stored as its own single type
        if (!hasPetType) {
            // Example: a class with code 5 and no items yields one type with code 5, the same name
            // and pinyin, linked to that class.
            PetType petType = new PetType();
            petType.petClassType = petClassType;
            petType.code = petClassType.code;
            petType.name = petClassType.name;
            petType.pinyin = petClassType.pinyin;
            mAccessor.createOrUpdatePetType(petType);
        }

        // Saved again after the whole object is read, so the stored class has every field even
        // when items came first.
        mAccessor.createOrUpdatePetClassType(petClassType);
    }

    private void parsePetTypeResult(JsonReader reader, PetClassType petClassType) throws IOException {
        PetType petType = new PetType();
        petType.petClassType = petClassType;

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("code".equals(name)) {
                // Type codes are read with nextInt, while the class code is read with nextLong.
                petType.code = reader.nextInt();
            } else if ("name".equals(name)) {
                petType.name = reader.nextString();
            } else if ("pinyin".equals(name)) {
                petType.pinyin = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        mAccessor.createOrUpdatePetType(petType);
    }

    @Override
    protected com.jd.pet.result.Result makeResult() {
        return new com.jd.pet.result.Result();
    }
}
