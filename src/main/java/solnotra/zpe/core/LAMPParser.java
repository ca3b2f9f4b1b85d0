/*
 * Evaluates expression sub-trees for a ZenithEngine, reading variables, calls and other values
 * through the engine's current function. EvaluateExpressions is the entry point: it unwraps
 * bracket nodes and reads single values directly. Otherwise it dispatches to concatenation, logic
 * or arithmetic, then applies an optional conditional held in the node's left child. Logic and
 * arithmetic work on a copy of the tree and run a fixed sequence of passes, each rewriting nodes
 * in place. A pass folds an operator node by storing its result as the left value of the next node
 * in the right-linked chain and dropping the operator. The order of these passes sets precedence,
 * and whole-number double results become integers again at the end.
 */
package solnotra.zpe.core;

import solnotra.becl.ImageEffects;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * @desc Handles the evaluation of the interpretation of the code in the AST form from the ZPEParser class.
 *
 */
public class LAMPParser{

    /**
     * Every value lookup, function call and variable read or write goes through this engine and
     * its current function.
     */
    private ZenithEngine zx;

/**
 * @desc Constructor. Sets the surrounding ZenithEngine.
 *
 * @param z The ZenithEngine
 */
    public LAMPParser(ZenithEngine z)
    {
        // The engine stays fixed for the parser's lifetime, while the current function is fetched
        // from it again on every read.
        zx = z;
    }

    /**
     * Deep copy of the child links and of a nested AST value; other values are shared. The
     * evaluation passes overwrite nodes in place, so they work on this copy and the parsed tree
     * can be evaluated again.
     */
    private AST copyAST(AST m)
    {
        AST s = new AST();

        if(m.value != null) {
            if (m.value instanceof AST)
            {
                s.value = copyAST((AST)m.value);
            }
            else {
                s.value = m.value;
            }
        }


        // Of the plain fields only type and id are copied; access, return_type and documentation
        // keep their defaults in the copy.
        s.type = m.type;
        s.id = m.id;

        if(m.left != null)
        {
            s.left = copyAST(m.left);

        }

        if(m.middle!=null)
        {
            s.middle = copyAST(m.middle);
        }
        if(m.right != null)
        {
            s.right = copyAST(m.right);
        }
        return s;
    }


    static boolean is_maths_operator(int symbol)
    {
        // True for 51 to 55. The fold passes below handle 52 as multiplication, 53 as subtraction,
        // 54 as division and 55 as modulo.
        return !(symbol != YASSByteCodes.PLUS && symbol != YASSByteCodes.MINUS && symbol != YASSByteCodes.MULTIPLY && symbol != YASSByteCodes.DIVIDE && symbol != YASSByteCodes.MODULO);
    }

    static boolean is_value(int s)
    {
        // 53 is also listed here, so a subtraction node in a conditional branch is read directly
        // instead of traversed.
        return !(s != YASSByteCodes.MINUS && s != YASSByteCodes.INT && s != YASSByteCodes.REAL && s != YASSByteCodes.BOOLEAN && s != YASSByteCodes.STRING && s != YASSByteCodes.VAR && s != YASSByteCodes.CONSTANT && s != YASSByteCodes.NULL);
    }

    static boolean is_comparison(int s)
    {
        // 30 and 31 test equality and inequality; 32, 33, 34 and 35 test >, <, >= and <=.
        return !(s != YASSByteCodes.EQUAL && s != YASSByteCodes.NOT_EQUAL && s != YASSByteCodes.LT && s != YASSByteCodes.GT && s != YASSByteCodes.LTE && s != YASSByteCodes.GTE);
    }

    static boolean is_logical_join(int s)
    {
        // 36 is folded as AND; a 37 join is left for the OR chain.
        return !(s != YASSByteCodes.AND && s != YASSByteCodes.OR);
    }

    private Object SingleEvaluation(AST m)
    {
        // Gives null for a null node, or for a node with children that is neither type 64 nor a
        // logical join.
        if(m != null)
        {
            // A join is checked before the leaf test, so an AND or OR node with children is
            // evaluated as a whole logic expression instead of giving null.
            if (is_logical_join(m.type))
            {
                return EvaluateLogic(m);
            }
            // Leaves include nodes that earlier passes collapsed into a value with no children.
            if (m.type == YASSByteCodes.DOT || (m.left == null && m.right == null))
            {
                return zx.interpreter_get_value(m, zx.getCurrentFunction());
            }

        }
        return null;
    }


    public static Object returnInteger(Object results)
    {
        // Only whole doubles are converted: 3.0 becomes an integer, 3.5 is returned unchanged.
        if (results instanceof Double && Math.floor((double)results) == (double)results)
        {
            //get back as an integer and get it as a string as this will make sure it can go into a correct primitive
            return HelperFunctions.StringToNumber(results.toString());
        }
        return results;
    }


    /**
     * Type 18 wraps a bracketed node, so a bracketed comparison or join is also treated as logic.
     */
    private boolean IsLogical(byte type, byte inner_type)
    {
        return is_logical_join(type) || is_comparison(type) || (type == YASSByteCodes.LBRACKET && (is_logical_join(inner_type) || is_comparison(inner_type)));
    }

    Object EvaluateExpressions(AST expr)
    {
        // Stays -1 unless expr itself is a type 18 bracket, in which case it records the type
        // found inside.
        byte inner_type = -1;

        AST x;

        // expr.value must be an AST or null here, or the cast fails.
        if(expr.value != null || expr.type == YASSByteCodes.VAR || expr.type == YASSByteCodes.CONSTANT)
        {
            // Strips nested type 18 wrappers and writes the innermost node back into expr.value,
            // so the unwrapping persists. x ends as that node, or null.
            for(x = (AST)expr.value; (x != null) && x.type == YASSByteCodes.LBRACKET; x = (AST)expr.value)
            {
                expr.value = ((AST)expr.value).value;
            }

            // Records the unwrapped type so IsLogical can still see a comparison under brackets.
            if(expr.type == YASSByteCodes.LBRACKET)
            {
                inner_type = x.type;
            }

            if(x != null)
            {
                // A DOT node is returned straight away, before the conditional check further down.
                if(x.type == YASSByteCodes.DOT)
                {
                    return zx.interpreter_get_value(x, zx.getCurrentFunction());
                }
                else if(x != null && (x.left == null || x.type == YASSByteCodes.FUNCTION) && x.type != YASSByteCodes.LBRACKET)
                {
                    // Reached only for a leaf or a function call; a node with a left child that is
                    // not a function skips on to the operator dispatch below.
                    Object value = zx.interpreter_get_value(x, zx.getCurrentFunction());


                    if(value instanceof String)
                    {
                        value = value.toString();
                    }

                    Object results = value;

                    if(expr.left != null)
                    {
                        // Falsy means null or text "false" or "0". Falsy picks left.middle,
                        // anything else picks left.left. Value nodes are read directly, others are
                        // run.
                        if(results == null || results.toString().equals("false") || results.toString().equals("0"))
                        {
                            // The chosen branch is read without a null check, so left.middle must
                            // exist for a falsy result and left.left for any other.
                            if(is_value(expr.left.middle.type))
                            {
                                return zx.interpreter_get_value(expr.left.middle, zx.getCurrentFunction());
                            }
                            else
                            {
                                return zx.getCurrentFunction().traverse(expr.left.middle);
                            }
                        }
                        else
                        {
                            if(is_value(expr.left.left.type))
                            {
                                return zx.interpreter_get_value(expr.left.left, zx.getCurrentFunction());
                            }
                            else
                            {
                                return zx.getCurrentFunction().traverse(expr.left.left);
                            }
                        }

                    }

                    // Without a conditional the value is returned as read, so returnInteger is not
                    // applied on this path.
                    return results;
                }
            }
            else
            {
                // With no value node, only types 63, 64, 4 and 57 give a result; other types fall
                // through and try the dispatch below.
                if(expr.type == YASSByteCodes.ACCESSOR || expr.type == YASSByteCodes.DOT)
                {
                    return zx.interpreter_get_value(expr, zx.getCurrentFunction());
                }
                else if(expr.type == YASSByteCodes.VAR || expr.type == YASSByteCodes.CONSTANT ) {
                    return zx.getCurrentFunction().getVariable(expr.id);
                }
            }
        }

        Object results = null;

        // Concatenation (77) is checked before logic, and logic before maths; anything else is
        // read as a single value.
        if(expr.value != null && ((AST)expr.value).type == YASSByteCodes.CONCATENATE)
        {
            results = EvaluateConcatenation((AST)expr.value);
        }
        else if(expr.type == YASSByteCodes.LOGICAL_EXPRESSION || (expr.value != null && (expr.value instanceof AST) && IsLogical(((AST)expr.value).type, inner_type)))
        {
            // The logic result is a boolean, so a conditional after it chooses its branch from
            // true or false.
            results = EvaluateLogic((AST)expr.value);
        }
        else if(expr.value != null && (expr.value instanceof AST) && is_maths_operator(((AST)expr.value).type))
        {
            // Arithmetic gives a Double, or a String when a concatenation ends the chain;
            // returnInteger below converts only the Double case.
            results = EvaluateMathematics((AST)expr.value);
        }
        else
        {
            // Any other node, including a null value, is handed to the engine as a single value.
            results = zx.interpreter_get_value((AST)expr.value, zx.getCurrentFunction());
        }


        //Conditional: a true result picks left.left, a false one left.middle
        if(expr.left != null)
        {
            // Same branch rule as above, applied to the dispatch result: null, false and 0 select
            // left.middle.
            if (results == null || results.toString().equals("false") || results.toString().equals("0"))
            {
                if(is_value(expr.left.middle.type))
                {
                    return zx.interpreter_get_value(expr.left.middle, zx.getCurrentFunction());
                }
                else
                {
                    return zx.getCurrentFunction().traverse(expr.left.middle);
                }
            }
            else
            {
                if(is_value(expr.left.left.type))
                {
                    return zx.interpreter_get_value(expr.left.left, zx.getCurrentFunction());
                }
                else
                {
                    return zx.getCurrentFunction().traverse(expr.left.left);
                }
            }
        }


        // Whole-number results from the double arithmetic come back as integers.
        return returnInteger(results);
    }

    private String EvaluateConcatenation(AST m)
    {
        String l = "";

        // String operands are used as they are; anything else is evaluated and converted to text,
        // so a null result there throws.
        if(m.left.value != null && m.left.value instanceof String)
        {
            l = (String)m.left.value;
        }
        else
        {
            // The left operand is a plain value node (only a bracket is an expression), the right
            // one a whole expression.
            l = (m.left.type == YASSByteCodes.LBRACKET ? EvaluateExpressions(m.left) : zx.interpreter_get_value(m.left, zx.getCurrentFunction())).toString();
        }



        String r = "";

        if(m.right.value != null && m.right.value instanceof String)
        {
            r = (String)m.right.value;
        }
        else
        {
            r = EvaluateExpressions(m.right).toString();
        }


        return l.toString() + r.toString();
    }


    private boolean EvaluateLogic(AST m)
    {

        // Pass order sets precedence: values and arithmetic first, then brackets, comparisons,
        // AND, and OR last.
        AST q = copyAST(m);


        // Runs first so that variables, calls, indexes and arithmetic are already plain values
        // when the comparison pass reads operands through SingleEvaluation.
        q = EvaluateLogicBasics(q);

        q = EvaluateBrackets(q);
        q = EvaluateComparisons(q);
        q = EvaluateAndExpression(q);

        return HelperFunctions.ToBoolean(EvaluateOrExpression(q));
    }


    private AST GetValue(AST m)
    {
        // Each branch replaces the node with its resolved value, type -1 and an empty id, so later
        // passes only read m.value.
        if(m.type == YASSByteCodes.NAME)
        {
            // A NAME node is called as a function through the engine and replaced by its result.
            m.value = zx.interpreter_evaluate_function(m);
            m.type = -1;
            m.id = "";
        }

        // These are separate checks, but every branch sets the type to -1, so at most one of them
        // acts on a given node.
        if(m.type == YASSByteCodes.INDEX || m.type == YASSByteCodes.SWITCH)
        {

            // left holds the indexed value and value holds the index expression; both are resolved
            // in the current function before getIndex picks the element.
            Object v = zx.interpreter_get_value(m.left, zx.getCurrentFunction());
            Object index = zx.interpreter_get_value(((AST)m.value), zx.getCurrentFunction());



            v = HelperFunctions.getIndex(v, index);

            m.value = v;

            m.type = -1;
            m.id = "";
            // Clearing left turns the node into a leaf for the passes that follow.
            m.left = null;
        }
        if(m.type == YASSByteCodes.VAR || m.type == YASSByteCodes.CONSTANT )
        {
            m.value = zx.getCurrentFunction().getVariable(m.id);
            m.type = -1;
            m.id = "";
        }
        if(m.type == YASSByteCodes.LAMBDA_CALL)
        {
            // The variable in left was already read by the pass over the children.
            Object value = m.left.value;

            // A stored function is run with the arguments and its result used.
            if(value instanceof ZPEFunction)
            {
                // The arguments are built from the subtree in value; a value that is not a
                // function is kept as it is.
                value = zx.interpreter_run_function((ZPEFunction)value, zx.interpreter_generate_parameters((AST)m.value));
            }


            m.value = value;

            m.type = -1;
            m.id = "";
            m.left = null;
        }
        if(m.type == YASSByteCodes.FUNCTION || m.type == YASSByteCodes.ACCESSOR)
        {
            Object v = zx.interpreter_get_value(m, zx.getCurrentFunction());

            if(v instanceof ZPEFunction)
            {
                // A lookup that yields a function object instead of a value is run with no
                // arguments, and its result replaces it.
                v = ((ZPEFunction)v).run();
            }



            m.value = v;

            m.type = -1;
            m.id = "";
        }
        return m;
    }


    /**
     * Children are resolved before the parent, so operators see plain values.
     */
    private AST EvaluateLogicBasics(AST m)
    {
        if(is_maths_operator(m.type))
        {
            m.value = EvaluateMathematics(m);
            // The whole arithmetic chain is folded at its first operator and the node holds the
            // result as a type 6 value.
            m.type = YASSByteCodes.REAL;

            m.left = null;
            m.middle = null;

            m.right = null;
            m.id = "";
        }

        // Children are visited after the arithmetic fold, so an operator whose links were just
        // cleared is not walked again.
        if(m.left != null)
        {
            m.left = EvaluateLogicBasics(m.left);
        }
        if(m.middle!=null)
        {
            m.middle = EvaluateLogicBasics(m.middle);
        }
        if(m.right != null)
        {
            m.right = EvaluateLogicBasics(m.right);
        }


        return GetValue(m);

    }

    private AST EvaluateComparisons(AST m)
    {

        // Only left and right are recursed; the right operand sits in middle and is read through
        // SingleEvaluation.
        if(m.left != null)
        {
            m.left = EvaluateComparisons(m.left);
        }
        if(m.right != null)
        {
            m.right = EvaluateComparisons(m.right);
        }

        if(is_comparison(m.type))
        {
            //Do evaluation
            boolean v = false; //Default is false
            // Operands come from left and middle through SingleEvaluation, which gives null for a
            // node it cannot read, so a null operand equals only another null.
            Object v1 = SingleEvaluation(m.left);
            Object v2 = SingleEvaluation(m.middle);

            if(m.type == YASSByteCodes.EQUAL || m.type == YASSByteCodes.NOT_EQUAL)
            {
                if(v1 instanceof ZPEImageObject)
                {
                    // An image object compares by the image it holds.
                    v1 = ((ZPEImageObject)v1).getVariable("image");
                    // The right side is cast without a check, so it must also be an image object
                    // when the left one is.
                    v2 = ((ZPEImageObject)v2).getVariable("image");
                }
                if(v1 instanceof Image)
                {
                    Image leftImg = (Image)v1;
                    Image rightImg = (Image)v2;

                    // Both sides are cast to BufferedImage, so the right side must also be one.
                    v = ImageEffects.TestImageEquality((BufferedImage)leftImg,(BufferedImage)rightImg);
                }
                else if(v1 instanceof Undefined || v2 instanceof Undefined)
                {
                    // Undefined and null only equal by reference.
                    v = v1 == v2;
                }
                else if(v1 == null || v2 == null)
                {
                    v = v1 == v2;
                }
                else if(((v1 instanceof Double) || (v1 instanceof Integer) || (v1 instanceof Long)) && ((v2 instanceof Double) || (v2 instanceof Integer) || (v2 instanceof Long)))
                {
                    // Numbers compare as doubles, so Integer 2 equals Double 2.0.
                    double v1x = HelperFunctions.StringToDouble(v1.toString());
                    double v2x = HelperFunctions.StringToDouble(v2.toString());

                    v = v1x == v2x;

                }
                else
                {
                    // Mixed types compare as text, so "1" equals 1.
                    v = v1.toString().equals(v2.toString());
                }

                if(m.type == YASSByteCodes.NOT_EQUAL )
                {
                    // Inequality reuses the whole equality test and flips it, so 2 != 2.0 is
                    // false.
                    v = !v;
                }
            }

            if(m.type == YASSByteCodes.GT || m.type == YASSByteCodes.LT || m.type == YASSByteCodes.GTE || m.type == YASSByteCodes.LTE)
            {
                // Ordering is defined only for two numbers; anything else gives false.
                if(!((v1 instanceof Double) || (v1 instanceof Integer) || (v1 instanceof Long)) || !((v2 instanceof Double) || (v2 instanceof Integer) || (v2 instanceof Long)))
                {
                    v = false;
                }
                else {
                    if (m.type == YASSByteCodes.GT) {
                        // Both sides are parsed from their text, so Integer 3 > Double 2.5
                        // compares 3.0 with 2.5 and gives true.
                        v = HelperFunctions.StringToDouble(v1.toString()) > HelperFunctions.StringToDouble(v2.toString());
                    }
                    if (m.type == YASSByteCodes.LT) {
                        v = HelperFunctions.StringToDouble(v1.toString()) < HelperFunctions.StringToDouble(v2.toString());
                    }
                    if (m.type == YASSByteCodes.GTE) {
                        v = HelperFunctions.StringToDouble(v1.toString()) >= HelperFunctions.StringToDouble(v2.toString());
                    }
                    if (m.type == YASSByteCodes.LTE) {
                        v = HelperFunctions.StringToDouble(v1.toString()) <= HelperFunctions.StringToDouble(v2.toString());
                    }
                }
            }

            //Now replace the current node

            if(m.middle != null)
            {
                // The comparison node becomes a BOOLEAN leaf holding v, and right is kept so the
                // chain still leads into the AND and OR passes. Without a middle operand the node
                // keeps its type.
                m.left = null;
                m.middle = null;
                m.type = YASSByteCodes.BOOLEAN;

                m.value = v;

            }

            return m;

        }

        return m;
    }

    private AST EvaluateAndExpression(AST m)
    {
        // The rest of the chain is folded first, so when this node reads m.right it already sees
        // the node that replaced any later AND.
        if(m.right != null)
        {
            m.right = EvaluateAndExpression(m.right);
        }

        if(m.type==YASSByteCodes.AND)
        {
            //Do evaluation
            boolean v = false; //Default is false
            // Short-circuits: the right operand is never evaluated when the left is false.
            Object v1 = SingleEvaluation(m.left);

            if(!HelperFunctions.ToBoolean(v1))
            {
                v = false;
            }
            else
            {
                Object v2 = SingleEvaluation(m.right);
                v = (HelperFunctions.ToBoolean(v1) && HelperFunctions.ToBoolean(v2));
            }

            // The AND result becomes the left value of the next node and that node's own value is
            // cleared, so the OR pass reads it from left.value. The AND node itself is dropped.
            if(m.right != null)
            {
                m.right.left = new AST();
                m.right.left.value = v;

                m.right.value = null;
            }

            // Returning m.right splices the AND node out of its parent's chain; with no right node
            // the result is null.
            return m.right;

        }

        return m;
    }

    private boolean EvaluateOrExpression(AST m)
    {
        boolean tot = false;
        boolean l = false;

        // A resolved leaf (value with no left child) stands for its own truth.
        if(m.value != null && m.left == null)
        {
            l = HelperFunctions.ToBoolean(m.value);
            tot = tot || l;
        }
        else {
            // A node with a left child contributes that child's value, which is where the AND pass
            // leaves its result; a null left value counts as false.
            if (m.left != null && m.left.value != null) {
                l = HelperFunctions.ToBoolean(m.left.value);
            }
            if (m.right != null) {

                // Java's || stops here, so the rest of the chain is not evaluated once l is true.
                tot = tot || (l || EvaluateOrExpression(m.right));

            } else {
                // At the end of the chain the result is just this node's left value.
                tot = tot || l;
            }
        }

        return tot;
    }


    private Object EvaluateMathematics(AST m)
    {
        double d = 0;


        AST q = copyAST(m);

        // A concatenation in the chain ends the arithmetic: its left operand is the last one and
        // the result is joined with the rest of the line.
        AST c = q;
        while(c.right != null && c.type != YASSByteCodes.CONCATENATE)
        {
            c = c.right;
        }
        AST rest = c.type == YASSByteCodes.CONCATENATE ? c.right : null;
        // Cutting the chain at the concatenation keeps the arithmetic passes from reaching the
        // text that follows it.
        c.right = null;

        // Each pass folds one operator along the whole chain before the next runs. Modulo binds
        // tightest and addition loosest, so 2 + 3 * 4 gives 14. All results are doubles.
        q = EvaluateMathematicsBasics(q);
        q = EvaluateBrackets(q);
        q = EvaluateModulo(q);
        q = EvaluateDivision(q);
        q = EvaluateMultiplication(q);
        q = EvaluateSubtraction(q);
        d = EvaluateAddition(q);

        // For 2 + 3 followed by a concatenation, d is 5.0 and is turned into 5 first, so the
        // joined text begins with 5 instead of 5.0.
        return rest == null ? d : returnInteger(d) + EvaluateExpressions(rest).toString();
    }


    /**
     * Resolves variables, calls, indexes and lambda calls throughout the chain, children before
     * parents, so the operator passes find plain values; unlike EvaluateLogicBasics it folds
     * nothing itself.
     */
    private AST EvaluateMathematicsBasics(AST m)
    {
        if(m.left != null)
        {
            m.left = EvaluateMathematicsBasics(m.left);
        }
        if(m.middle != null)
        {
            m.middle = EvaluateMathematicsBasics(m.middle);
        }
        if(m.right != null)
        {
            m.right = EvaluateMathematicsBasics(m.right);
        }

        return GetValue(m);

    }



    private AST EvaluateBrackets(AST m)
    {
        if(m.left != null)
        {
            m.left = EvaluateBrackets(m.left);
        }
        if(m.middle!=null)
        {
            m.middle = EvaluateBrackets(m.middle);
        }
        if(m.right != null)
        {
            m.right = EvaluateBrackets(m.right);
        }

        if(m.type == YASSByteCodes.LBRACKET)
        {
            // A bracket is evaluated as a full expression and then treated as a plain type 7
            // value.
            m.value = EvaluateExpressions(m);
            m.type = YASSByteCodes.BOOLEAN;
            m.id = "";
        }


        if(m.left != null && m.left.type == YASSByteCodes.LBRACKET)
        {
            m.left.value = EvaluateExpressions(m.left);
            m.left.type = -1;
            m.left.id = "";
        }

        return m;
    }


private AST EvaluateModulo(AST m)
    {
        // The chain is folded from the left, so 17 % 5 % 3 gives 2.
        if(m.type == YASSByteCodes.MODULO)
        {
            // m.right must exist here, as its type is read before any null check below.
            m.type = m.right.type;

            double q = 0;
            double l = 0;


            if (m.left != null)
            {
                // The left operand is either a plain value node or the holder that an earlier fold
                // in this chain left behind.
                l = SingleVal(m.left);
            }



            if (m.right != null)
            {
                q = SingleVal(m.right);
            }

            // Modulo by zero yields NaN, not an exception.
            double v = (l % q);

            if(m.right != null)
            {
                // The result is stored as the left value of the next node and this node is dropped
                // from the chain.
                m.right.left = new AST();
                m.right.left.value = v;

                m.right.value = null;
            }
            // The returned node replaces this one in the caller's link, and the recursion goes on
            // folding the rest of the chain.
            return EvaluateModulo(m.right);
        }

        if(m.right != null)
        {
            m.right = EvaluateModulo(m.right);
        }

        return m;
    }


    private AST EvaluateDivision(AST m)
    {
        // Folded from the left like modulo, so 24 / 4 / 2 gives 3.
        if(m.type == YASSByteCodes.DIVIDE)
        {
            m.type = m.right.type;

            double q = 0;
            double l = 0;


            if (m.left != null)
            {
                l = SingleVal(m.left);
            }



            if (m.right != null)
            {
                q = SingleVal(m.right);
            }

            // Division by zero yields Infinity or NaN, not an exception.
            double v = (l / q);

            if(m.right != null)
            {
                m.right.left = new AST();
                m.right.left.value = v;

                m.right.value = null;
            }
            return EvaluateDivision(m.right);
        }

        if(m.right != null)
        {
            m.right = EvaluateDivision(m.right);
        }

        return m;
    }

    private AST EvaluateMultiplication(AST m)
    {
        // Here the rest of the chain is folded before this node, whereas modulo, division and
        // subtraction fold the current node first.
        if(m.right != null)
        {
            m.right = EvaluateMultiplication(m.right);
        }

        if(m.type == YASSByteCodes.MULTIPLY)
        {
            m.type = m.right.type;

            double q = 1;
            double l = 0;


            if (m.left != null)
            {
                l = SingleVal(m.left);
            }



            if (m.right != null)
            {
                q = SingleVal(m.right);
            }

            double v = (l * q);

            if(m.right != null)
            {
                m.right.left = new AST();
                m.right.left.value = v;

                m.right.value = null;
            }
            // Returning m.right, whose left now holds the product, makes the parent link skip this
            // node.
            return m.right;
        }

        return m;
    }

    private AST EvaluateSubtraction(AST m)
    {
        // Folded from the left, so 10 - 3 - 2 gives 5, not 9.
        if(m.type == YASSByteCodes.MINUS)
        {
            m.type = m.right.type;

            double q = 0;
            double l = 0;
            double v = 0;

            if (m.left != null)
            {
                l = SingleVal(m.left);
            }



            if (m.right != null)
            {
                q = SingleVal(m.right);
            }

            v = l - q;

            if(m.right != null)
            {
                m.right.left = new AST();
                m.right.left.value = v;

                m.right.value = null;
            }
            return EvaluateSubtraction(m.right);
        }

        if(m.right != null)
        {
            m.right = EvaluateSubtraction(m.right);
        }

        return m;
    }

    private double EvaluateAddition(AST m)
    {

        double tot = 0;

        // Every node left after the earlier passes counts as an addend.
        tot = SingleVal(m);

        // The recursion adds the addends from the end of the chain back to the start.
        if(m.right != null)
        {
            tot += EvaluateAddition(m.right);
        }

        return tot;
    }


    private double IncrementAndDecrementValue(AST m)
    {
        double l = 0;

        // 39 and 41 update first and return the new value; 38 and 40 return the old value and then
        // update. Variables are stored back as doubles.
        if(m.type == YASSByteCodes.PRE_INCREMENT)
        {
            // The variable is parsed from its text, so an Integer 4 is read as 4.0 and stored back
            // as the double 5.0.
            l = HelperFunctions.StringToDouble(zx.getCurrentFunction().getVariable(m.id).toString());
            l += 1;
            zx.getCurrentFunction().setVariable(m.id, l);
        }
        if(m.type == YASSByteCodes.PRE_DECREMENT)
        {
            l = HelperFunctions.StringToDouble(zx.getCurrentFunction().getVariable(m.id).toString());
            l -= 1;
            zx.getCurrentFunction().setVariable(m.id, l);
        }
        if(m.type == YASSByteCodes.POST_INCREMENT)
        {
            l = HelperFunctions.StringToDouble(zx.getCurrentFunction().getVariable(m.id).toString());

            // The stored value changes but l keeps the old one, so a post-increment on 4 yields 4
            // and leaves 5.0 in the variable.
            zx.getCurrentFunction().setVariable(m.id, l+1);
        }
        if(m.type == YASSByteCodes.POST_DECREMENT)
        {
            l = HelperFunctions.StringToDouble(zx.getCurrentFunction().getVariable(m.id).toString());
            zx.getCurrentFunction().setVariable(m.id, l-1);
        }

        // Marked type 5, so the same node is not incremented again on a later visit.
        m.type = YASSByteCodes.INT;

        return l;
    }

    private double SingleVal(AST m)
    {
        Object o = null;
        double tot = 0;

        // Order of sources: variable, increment or decrement, type 64 lookup, own value, then the
        // left child. If none applies, o stays null and toString throws.
        if(m.type == YASSByteCodes.VAR || m.type == YASSByteCodes.CONSTANT )
        {
            o = zx.getCurrentFunction().getVariable(m.id);
            m.id = "";
        }
        else if(m.type == YASSByteCodes.PRE_INCREMENT || m.type == YASSByteCodes.PRE_DECREMENT || m.type == YASSByteCodes.POST_INCREMENT || m.type == YASSByteCodes.POST_DECREMENT)
        {
            o = IncrementAndDecrementValue(m);
            m.id = "";
        }
        else if(m.type == YASSByteCodes.DOT)
        {
            o = zx.interpreter_get_value(m, zx.getCurrentFunction());
        }
        else if(m.value != null)
        {
            o = m.value;
        }
        else if (m.left != null && m.left.value != null)
        {
            // A fold holder has its own value cleared, so its number is read from left.value here.
            o = m.left.value;
        }
        else if (m.left != null && (m.left.type == YASSByteCodes.VAR || m.left.type == YASSByteCodes.CONSTANT ) )
        {
            o = zx.getCurrentFunction().getVariable(m.left.id);
        }
        else if(m.left != null && (m.left.type == YASSByteCodes.PRE_INCREMENT || m.left.type == YASSByteCodes.PRE_DECREMENT || m.left.type == YASSByteCodes.POST_INCREMENT || m.left.type == YASSByteCodes.POST_DECREMENT))
        {
            o = IncrementAndDecrementValue(m.left);
        }


        // Every value is parsed from its text form, so Integer 2 and Double 2.5 both come out as
        // doubles.
        tot = HelperFunctions.StringToDouble(o.toString());


        // Cached as type -1 so any later read of this node uses the stored double. An operator
        // node keeps its type, as a later pass still folds it.
        m.value = tot;
        if(!is_maths_operator(m.type))
        {
            m.type = -1;
        }

        return tot;
    }

}
