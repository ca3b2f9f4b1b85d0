/*
 * Holds the language's !error value and helpers that stop interpretation. Each Throw method builds
 * a message and throws an unchecked RuntimeException, so callers need no throws clause and can
 * tell errors apart only by their message text.
 */
package solnotra.types;

/**
 * This class provides several shortcuts for throwing errors in the language.
 */

public class Error
{
    /**
     * Gets the string representation of the !error object
     * @return 
     */
    @Override
    public String toString()
    {
        return "!error";
    }
    
    /**
     * Throws an interpreter error
     * @param s 
     */
    public void ThrowInterpreterError(String s)
    {
        throw new RuntimeException(s);
    }
    
    /**
     * Throws an argument error
     * @param name
     * @param count 
     */
    public void ThrowArgumentError(String name, String count)
    {
        // count is inserted as plain text, so name "max" and count "2" give "The function max
        // expected 2 arguments."
        throw new RuntimeException("The function " + name + " expected " + count + " arguments.");
    }
    
    /**
     * Throws a permission error
     * @param name
     * @param level 
     */
    public void ThrowPermissionError(String name, String level)
    {
        throw new RuntimeException("The command " + name + " cannot be executed as it requires permission level " + level + ".");
    }
}
