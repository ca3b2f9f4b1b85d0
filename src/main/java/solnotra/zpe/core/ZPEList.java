/*
 * Exposes the public items ArrayList as a mutable List: get, set, add at an index, remove and size
 * forward to it, and AbstractList builds iteration, contains and appending on those five, so every
 * call works on whatever list items holds at that moment.
 */
package solnotra.zpe.core;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * A list as a script sees it. Every operation works on the current items, which callers may
 * replace outright.
 */
public class ZPEList extends AbstractList<Object> implements Serializable
{

    private static final long serialVersionUID = -2371844916823455137L;

    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Makes this list hold the elements of the given list.
     * @param list the elements
     */
    public void fromArrayList(ArrayList<Object> list)
    {
        // Copies the argument, so later changes to the given list do not show here; a null
        // argument throws.
        items = new ArrayList<>(list);
    }

    @Override
    public Object get(int index)
    {
        return items.get(index);
    }

    @Override
    public Object set(int index, Object element)
    {
        return items.set(index, element);
    }

    @Override
    public void add(int index, Object element)
    {
        items.add(index, element);
    }

    @Override
    public Object remove(int index)
    {
        return items.remove(index);
    }

    @Override
    public int size()
    {
        return items.size();
    }
}
