// Stand-in for Realm Java (io.realm): a plain in-memory list for model fields; real class name, no extra members.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
