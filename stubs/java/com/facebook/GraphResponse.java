// Stand-in for the Facebook SDK: sign-in is a service that cannot be reached here.
package com.facebook;

import org.json.JSONObject;

/**
 * Carries no error object, unlike the SDK's.
 */
public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /** The answer's JSON object, or null when the request failed. */
    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
