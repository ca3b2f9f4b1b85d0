/*
 * Holds one named value with its scope byte, module number and owning container.
 */
package solnotra.zpe.core;

import solnotra.types.Undefined;
import solnotra.zpe.interfaces.ZPEVariableContainer;

import java.io.Serializable;

public class ZPEVariable implements Serializable
{

    private static final long serialVersionUID = -7526524098580761221L;
    public ZPEVariableContainer parent;
    public String id = "";
    /**
     * Leaves scope and module at 0.
     */
    public ZPEVariable(String id, Object value, ZPEVariableContainer parent)
    {
        this.value = value;
        this.parent = parent;
        this.id = id;
    }

    public ZPEVariable(String id, Object value, int scope, int module, ZPEVariableContainer parent)
    {
        this.value = value;
        this.scope = (byte) scope;
        this.module = module;
        this.parent = parent;
        this.id = id;
    }

    /**
     * Updates this instance and also writes through to the parent by name; a ZPEObject parent then
     * replaces its map entry with a new ZPEVariable, so this instance is no longer the one stored
     * there.
     */
    public void setValue(Object newValue)
    {
        this.value = newValue;
        parent.setVariable(id, newValue);
    }


    public Object getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return value.toString();
    }

    public byte get_type()
    {
        return 0;
    }

    public boolean is_undefined()
    {
        return value instanceof Undefined;
    }

    byte scope = 0;
    int module = 0;

    private Object value = null;

}
