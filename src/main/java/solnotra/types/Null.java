/*
 * Sentinel for the language's null value; its text form is !null.
 */
package solnotra.types;

public class Null
{
    @Override
    public String toString()
    {
        return "!null";
    }
}
