// Stand-in for the Facebook Android SDK (com.facebook, a sign-in service, not rebuilt): a Graph request that reaches no server and answers at once, "me" for the account named by -Dtorritra.social.account; real names, only the members the app calls.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.social.SocialAccount;

public class GraphRequest {

    public interface Callback {

        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, null, null);
        request.meCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        if (callback != null) {
            callback.onCompleted(new GraphResponse());
        }
        if (meCallback != null) {
            meCallback.onCompleted(me(), new GraphResponse());
        }
    }

    /**
     * The configured account as "me", only the fields asked for (id and name when none are);
     * null when no account is configured. No picture is known.
     */
    private JSONObject me() {
        SocialAccount account = SocialAccount.configured();
        if (account == null) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        object.put("id", accessToken != null ? accessToken.getUserId() : account.getId());
                        break;
                    case "name":
                        object.put("name", account.getDisplayName());
                        break;
                    case "email":
                        object.put("email", account.getEmail());
                        break;
                    case "first_name":
                        object.put("first_name", account.getFirstName());
                        break;
                    case "last_name":
                        object.put("last_name", account.getLastName());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
