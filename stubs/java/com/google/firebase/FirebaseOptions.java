// Stand-in for Firebase (com.google.firebase): a plain holder of the settings of a FirebaseApp; real names, only the members the app calls.
package com.google.firebase;

/**
 * Options are stored as given and build() checks nothing in this stub, while Firebase's build()
 * throws when no application id is set.
 */
public final class FirebaseOptions {

    private final String applicationId;
    private final String apiKey;
    private final String databaseUrl;

    private FirebaseOptions(String applicationId, String apiKey, String databaseUrl) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
        this.databaseUrl = databaseUrl;
    }

    public static final class Builder {

        private String applicationId;
        private String apiKey;
        private String databaseUrl;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            this.databaseUrl = databaseUrl;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey, databaseUrl);
        }
    }
}
