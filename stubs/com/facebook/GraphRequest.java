// Stand-in for the Facebook SDK (not served by the registries): the Graph "me" request, answered
// without network from the fields the login result supplied with the access token. The "fields"
// parameter selects which of id, name, email and picture (as picture.data.url) are returned.
// executeAsync delivers the answer on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = buildMe();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The response passed here carries nothing, unlike the real SDK's GraphResponse,
                // which holds the raw answer and any request error.
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject buildMe() {
        Set<String> fields = new HashSet<>();
        for (String f : parameters.getString("fields").split(",")) {
            f = f.trim();
            int cut = f.indexOf('.');
            // Anything after a dot is dropped, so picture.type(large) still gives the one stored
            // URL, where the real Graph API returns a picture of the requested size.
            fields.add(cut >= 0 ? f.substring(0, cut) : f);
        }
        Bundle profile = accessToken.getProfile();
        try {
            JSONObject me = new JSONObject();
            if (fields.contains("id") && accessToken.getUserId() != null) {
                me.put("id", accessToken.getUserId());
            }
            if (fields.contains("name") && profile.containsKey(CallbackManager.EXTRA_NAME)) {
                me.put("name", profile.getString(CallbackManager.EXTRA_NAME));
            }
            if (fields.contains("email") && profile.containsKey(CallbackManager.EXTRA_EMAIL)) {
                me.put("email", profile.getString(CallbackManager.EXTRA_EMAIL));
            }
            if (fields.contains("picture") && profile.containsKey(CallbackManager.EXTRA_PICTURE_URL)) {
                JSONObject data = new JSONObject().put("url", profile.getString(CallbackManager.EXTRA_PICTURE_URL));
                me.put("picture", new JSONObject().put("data", data));
            }
            return me;
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
    }
}
