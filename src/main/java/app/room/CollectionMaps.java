/*
 * Static entry points that pass a map, the isCollection flag and a callback straight to
 * HashMapIteration for a HashMap, or to ArrayMapIteration for an a0_2.
 */
package app.room;

import androidx.collection.a0_2;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public abstract class CollectionMaps {
    public static final void forEachHashMapEntry(HashMap hashMap, boolean isCollection, Function1 function1) {
        HashMapIteration.forEachEntry(hashMap, isCollection, function1);
    }

    public static final void forEachArrayMapEntry(a0_2 map, boolean isCollection, Function1 function1) {
        ArrayMapIteration.forEachEntry(map, isCollection, function1);
    }
}
