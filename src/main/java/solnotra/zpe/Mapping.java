/*
 * Serializable pair of a name and a value, set by the constructor and printed as "name => value".
 */
package solnotra.zpe;

import java.io.Serializable;

public class Mapping implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    String n;
    Object v;
    
    public Mapping(String name, Object value)
    {
        n = name;
        v = value;
    }
    
    public Object getValue()
    {
        return v;
    }
    
    public String getName()
    {
        return n;
    }
    
    @Override
    public String toString()
    {
        return n + " => " + v;
    }
}
