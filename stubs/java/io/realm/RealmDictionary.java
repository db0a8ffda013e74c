// Stand-in for Realm Java (io.realm): a Realm model's map of String keys; real name, only what the app uses.
package io.realm;

import java.util.HashMap;

public class RealmDictionary<V> extends HashMap<String, V> {
}
