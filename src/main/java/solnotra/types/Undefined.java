/*
 * Sentinel for an undefined value; its text form is !undefined.
 */
package solnotra.types;

/**
 * Represents an undefined type.
 */
public class Undefined 
{
    @Override
    public String toString()
    {
        return "!undefined";
    }
}
