/*
 * Contract for storage of named variables: read, write, remove and check presence by name.
 */
package solnotra.zpe.core;

interface VariableContainer
{
    Object getVariable(String name);
    void setVariable(String name, Object value);
    void removeVariable(String name);
    boolean hasVariable(String name);
}
