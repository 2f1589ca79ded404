/*
 * Builds request signatures from a functionId, body and uuid by handing them, with a fixed key
 * order, to Sign.getSignMap. The result is returned either as a reshaped string or parsed as JSON.
 */
package com.jd.pet.utils;

import com.jingdong.app.Sign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUtils {
    public static String getSign(String body, String uuid, String functionId) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("functionId", functionId);
        m.put("body", body);
        m.put("uuid", uuid);
        // The key list gives the order functionId, body, uuid, passed along with the map.
        List<String> keyList = new ArrayList<String>(5);
        keyList.add("functionId");
        keyList.add("body");
        keyList.add("uuid");
        String signString = Sign.getSignMap(m, keyList).toString();
        // Every ", " becomes "&", then the first and last characters of the string form are
        // dropped.
        signString = signString.replaceAll(", ", "&");
        signString = signString.substring(0, signString.length() - 1);
        signString = signString.substring(1, signString.length());
        return signString;
    }

    public static JSONObject getSignObj(String body, String uuid, String functionId) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("functionId", functionId);
        m.put("body", body);
        m.put("uuid", uuid);
        List<String> keyList = new ArrayList<String>(5);
        keyList.add("functionId");
        keyList.add("body");
        keyList.add("uuid");
        String signString = Sign.getSignMap(m, keyList).toString();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(signString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
