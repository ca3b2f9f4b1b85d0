package solnotra.zpe.core;

import java.io.Serializable;

/**
 * @desc This class is a temporary representation of prototypes within Zenith
 *
 */
class PrototypeStructure implements Serializable {

    /**
     * Changing this breaks reading instances serialised under the old value.
     */
    private static final long serialVersionUID = 4408064178506526528L;
    String name = "";
    /**
     * The prototype body; name and inherits default to empty strings.
     */
    AST code = null;
    int access = 0;
    int module = -1; //This references the nth module in the program
    String inherits = "";

    /**
     * @desc Constructor
     */
    public PrototypeStructure(String name, AST code, int access, String inherits) {
        this.name = name;
        this.code = code;
        this.access = access;
        this.inherits = inherits;
    }
}
