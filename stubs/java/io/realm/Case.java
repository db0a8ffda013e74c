// Stand-in for Realm Java (io.realm): whether a RealmQuery string condition minds letter case; real names only.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
