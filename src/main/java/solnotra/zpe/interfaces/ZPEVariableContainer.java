package solnotra.zpe.interfaces;

/**
 * An interface for classes that store and can access variables by name
 */
public interface ZPEVariableContainer
{
    Object getVariable(String name);
    void setVariable(String name, Object variable);
    void removeVariable(String name);

    boolean hasVariable(String name);
}
