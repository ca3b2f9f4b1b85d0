/*
 * Holds one parse-tree node as public mutable fields: a value, byte codes for its kind, an id,
 * documentation text and up to three child links. Evaluators read and overwrite these fields in
 * place.
 */
package solnotra.zpe.core;

import java.io.Serializable;

/**
 * A node of the parse tree. Compiled programs, structures and serialised objects hold these nodes,
 * so they are written with ObjectOutputStream.
 */
public class AST implements Serializable
{

    /**
     * Changing this breaks reading previously compiled files.
     */
    private static final long serialVersionUID = 4817303452179014652L;

    /**
     * The value of the node: a literal, a sub-tree or, at the root, the status of the compilation.
     */
    public Object value = null;
    public byte type;
    public byte access;
    public byte return_type;
    public String id = "";
    public String documentation = "";
    public AST left;
    public AST right;
    public AST middle;

    public AST()
    {
    }
}
