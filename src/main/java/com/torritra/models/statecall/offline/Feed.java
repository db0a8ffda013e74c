/*
 * Empty Realm model: it adds a schema type but stores no fields.
 */
package com.torritra.models.statecall.offline;

import io.realm.RealmObject;

public class Feed extends RealmObject {
}
