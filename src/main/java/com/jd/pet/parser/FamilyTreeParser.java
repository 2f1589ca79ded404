/*
 * Reads a family-tree JSON object into a FamilyTreeResult. parseResult walks the top-level keys:
 * it sends the father and mother objects to parseRelationResult, and the spouses and zaizais
 * arrays to parseRelationListResult, which calls parseRelationResult once per element. Each
 * relation becomes a RelationResult carrying a PetResult. Every key not handled is skipped, so the
 * reader stays aligned with the stream.
 */
package com.jd.pet.parser;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.jd.pet.result.FamilyTreeResult;
import com.jd.pet.result.PetResult;
import com.jd.pet.result.RelationResult;

import java.io.IOException;
import java.util.ArrayList;

public class FamilyTreeParser extends ResultParser<FamilyTreeResult> {

    public FamilyTreeParser(Context context) {
        super(context);
    }

    @Override
    protected FamilyTreeResult makeResult() {
        return new FamilyTreeResult();
    }

    @Override
    protected void parseResult(JsonReader parser, FamilyTreeResult model) throws IOException {
        for (parser.beginObject(); parser.hasNext();) {
            String name = parser.nextName();

            // The peek check means a father value that is not an object, such as JSON null, falls
            // through to skipValue, and model.father keeps whatever it had.
            if ("father".equals(name) && parser.peek() == JsonToken.BEGIN_OBJECT) {
                model.father = parseRelationResult(parser);
            } else if ("mother".equals(name) && parser.peek() == JsonToken.BEGIN_OBJECT) {
                model.mother = parseRelationResult(parser);
            } else if ("spouses".equals(name)) {
                // Entries are appended to the model's existing list. The value must be an array,
                // since beginArray throws on anything else, null included.
                parseRelationListResult(parser, model.mates);
            } else if ("zaizais".equals(name)) {
                parseRelationListResult(parser, model.children);
            } else {
                parser.skipValue();
            }
        }

        parser.endObject();
    }

    private void parseRelationListResult(JsonReader parser, ArrayList<RelationResult> relations) throws IOException {
        for (parser.beginArray(); parser.hasNext();) {
            relations.add(parseRelationResult(parser));
        }

        parser.endArray();
    }

    private RelationResult parseRelationResult(JsonReader parser) throws IOException {
        RelationResult result = new RelationResult();
        // The pet is created before reading, so result.pet is never null, even when the object has
        // no pet keys.
        result.pet = new PetResult();
        for (parser.beginObject(); parser.hasNext();) {
            String name = parser.nextName();
            if ("relationId".equals(name)) {
                result.id = parser.nextLong();
            } else if ("relationStatus".equals(name)) {
                result.status = parser.nextInt();
            } else if ("petId".equals(name) && JsonToken.NUMBER == parser.peek()) {
                result.pet.id = parser.nextLong();
            } else if ("petName".equals(name)) {
                result.pet.name = parser.nextString();
            } else if ("petPic".equals(name)) {
                result.pet.thumbnail = parser.nextString();
            } else {
                parser.skipValue();
            }
        }

        parser.endObject();
        return result;
    }
}
