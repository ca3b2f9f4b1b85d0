/*
 * Adds one thing to LinkedHashMap, an iterator over its key set, so the map itself can stand in a
 * for-each loop.
 */
package solnotra.zpe.core;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * An associative array (map) as a script sees it. Iterating it gives its keys in the order they
 * were added.
 */
public class ZPEAssociativeArray<K, V> extends LinkedHashMap<K, V> implements Iterable<K>
{

    private static final long serialVersionUID = 6402930722937508125L;

    @Override
    public Iterator<K> iterator()
    {
        return keySet().iterator();
    }
}
