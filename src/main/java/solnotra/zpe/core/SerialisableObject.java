package solnotra.zpe.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * @desc For a class to be marshalled, it must exist within serialisable code
 *
 */
class SerialisableObject implements Serializable{

    /**
     * Changing this breaks reading previously serialised objects.
     */
    private static final long serialVersionUID = 1194033694894330541L;
    String name = "";
    /**
     * Serialising fails unless every stored ZPEVariable and AST is serialisable.
     */
    HashMap<String, ZPEVariable> variables = new HashMap<String, ZPEVariable>();
    HashMap<String, AST> functions = new HashMap<String, AST>();

}
