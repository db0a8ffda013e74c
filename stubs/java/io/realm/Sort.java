// Stand-in for Realm Java (io.realm): the sort order a RealmQuery takes; real names only.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
