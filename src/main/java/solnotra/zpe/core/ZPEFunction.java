/*
 * Holds one interpreted function: its AST body, its parameters and its local variables, and runs
 * the body by walking chains of AST nodes. Reads look in locals, then parameters, then a parent
 * container or the engine's globals, and writes follow a similar chain. run pushes the function on
 * the engine's call stack, walks the body through traverse and inner_traverse, then clears
 * parameters and locals, so parameters must be filled in again before each run. Two fields steer
 * control flow: mustReturn stops every traverse loop once a return is met, and break_bubbles marks
 * a pending break that the enclosing loop consumes through mustBreak.
 */
package solnotra.zpe.core;

import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEVariableContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A data structure to hold functions.
 *
 */
public class ZPEFunction implements ZPEVariableContainer, Serializable {

  /**
   * Container used when a name is neither local nor a parameter; while it is null, lookups fall
   * back to the engine's global variables instead.
   */
  ZPEVariableContainer parent = null;
  /**
   * Passed to ZPEVariable only when setVariable creates a brand new local; every other variable
   * created here gets 0 in that position.
   */
  int module = -1;
  int scope = 0;
  String name = "";
  /**
   * Receives a copy of the locals at the end of each run, just before they are cleared; it is
   * never cleared here, so entries build up across runs.
   */
  Map<String, ZPEVariable> temporaryVariableMap = new HashMap<>();
  Map<String, ZPEVariable> localVariableMap = new HashMap<>();
  /**
   * Parameter values keyed by name; a declaration stores "" for each one, and assigning to a
   * parameter moves it into localVariableMap.
   */
  Map<String, Object> parameterMap = new HashMap<>();
  /**
   * Parameter names in declaration order, filled alongside parameterMap.
   */
  ArrayList<String> parameterNames = new ArrayList<>();

  Map<String, ZPEFunction> localFunctionMap = new HashMap<>();
  String documentation = "";
  /**
   * An empty name gives the Anonymous form, as for the inline function the EACH case builds with
   * "".
   */
  public String toString() {
    if(name.equals(""))
    {
      return "FUNCTION: {Anonymous}";
    }
    return "FUNCTION: {" + name + "}";
  }
  AST code;
  AST function_basic;

  /**
   * Reset to "" at the start of each run, so a body that never reaches a return yields "".
   */
  private Object lastReturn = "";
  /**
   * Set by RETURN and checked by traverse, inner_traverse and the loop cases, so one return
   * unwinds every nested chain; reset at the start of each run.
   */
  private boolean mustReturn = false;
  /**
   * Zero runs the body on the calling thread; any other value starts a new thread, and run returns
   * null without waiting.
   */
  int threaded = 0;
  /**
   * Set to 1 by BREAK; traverse stops while it is nonzero, and mustBreak resets it.
   */
  int break_bubbles = 0;

  ZenithEngine zx;

  private static final long serialVersionUID = -850016119239300066L;

  /**
   * module stays -1 and parent stays null; callers fill in parameters and the parent afterwards.
   */
  ZPEFunction(String name, AST functionBody, ZenithEngine zpex)
  {
    this.name = name;
    code = functionBody;
    zx = zpex;
  }


  @Override
  public boolean hasVariable(String id) {

    return localVariableMap.containsKey(id);
  }

  @Override
  public void removeVariable(String id) {
    // A local is removed here; otherwise the parent is asked only if it holds the name, and the
    // globals are tried only when there is no parent at all, so with a parent set a global of that
    // name is never removed.
    if(localVariableMap.containsKey(id))
    {
      localVariableMap.remove(id);
      localVariableMap.keySet().remove(id);
    }
    else
    {
      if(parent != null)
      {
        if(parent.hasVariable(id))
        {
          parent.removeVariable(id);
        }
      }
      else
      {
        if(zx.interpreter_global_variable_exists(id))
        {
          zx.interpreter_remove_global_variable(id);
        }
      }
    }
  }

  public String getName() {
    return name;
  }


  @Override
  public void setVariable(String vn, Object value) {
    // The order is: existing local, then parameter (promoted into a local), then the parent if it
    // already holds the name, then an existing global, else a new local carrying this function's
    // module. Example: writing x when no scope has it creates a local x here.
    if(localVariableMap.containsKey(vn))
    {
      localVariableMap.put(vn, new ZPEVariable(vn, value, 0, 0, this));
    }
    else
    {
      if(parameterMap.containsKey(vn))
      {
        parameterMap.remove(vn);
        localVariableMap.put(vn, new ZPEVariable(vn, value, 0, 0, this));
      }
      else
      {
        if(parent != null && parent.hasVariable(vn))
        {
          parent.setVariable(vn, value);
        }
        else if(zx.interpreter_global_variable_exists(vn))
        {
          zx.interpreter_add_global_variable(vn, value, 0);
        }
        else
        {
          localVariableMap.put(vn, new ZPEVariable(vn, value, 0, module, this));
        }
      }
    }
  }

  @Override
  public Object getVariable(String vn) {
    // Unlike setVariable, any non-null parent gets the lookup without a hasVariable check, and the
    // globals are consulted only when there is no parent; a name found nowhere yields a new
    // Undefined.
    if(localVariableMap.containsKey(vn))
    {
      return localVariableMap.get(vn).getValue();
    }
    else if(parameterMap.containsKey(vn))
    {
      return parameterMap.get(vn);
    }
    else
    {
      if(parent != null)
      {
        return parent.getVariable(vn);
      }
      else if(zx.interpreter_global_variable_exists(vn))
      {
        return zx.interpreter_get_global_variable(vn);
      }
      else
      {
        return new Undefined();
      }
    }
  }

  /**
   * In the threaded case the value from run_backend never reaches the caller, which gets null at
   * once.
   */
  Object run()
  {
    if(threaded == 0)
    {
      return run_backend();
    }
    else
    {
      new Thread(new run_thread()).start();
      return null;
    }
  }
  /**
   * Runs run_backend on the new thread, using the same fields as the caller's instance.
   */
  class run_thread implements Runnable
  {
    @Override
    public void run()
    {
      run_backend();
    }
  }
  /**
   * The same run sequence appears twice: when Main.SHOW_ERRORS is true, exceptions propagate to
   * the caller; otherwise a ClassCastException is printed as a compilation error and gives null,
   * and any other exception is printed and ends the process.
   */
  private Object run_backend()
  {
    if(Main.SHOW_ERRORS == true)
    {
      mustReturn = false;
      // More than 2500 entries on the call stack ends the process with exit code -1 instead of
      // running the body.
      if (zx.callStack.get().size() > 2500) {
        zx.Print("Function call limit reached");
        System.exit(-1);
      } else {
        lastReturn = "";
        // Pushing before the walk and popping in finally keeps the call stack balanced even when
        // traversal throws.
        zx.callStack.get().push(this);

        try {
          if(code != null)
          {
            traverse(code);
          }
        } finally {
          zx.callStack.get().pop();
        }
      }

      // Locals are copied out, then parameters and locals are cleared so the next call starts
      // empty.
      temporaryVariableMap.putAll(localVariableMap);
      parameterMap.clear();
      localVariableMap.clear();

      return lastReturn;
    }

    try {

      mustReturn = false;
      if (zx.callStack.get().size() > 2500) {
        zx.Print("Function call limit reached");
        System.exit(-1);
      } else {

        lastReturn = "";
        zx.callStack.get().push(this);

        ///START OF RUN ZONE
        try {
          if(code != null)
          {
            traverse(code);
          }
        } finally {
          zx.callStack.get().pop();
        }
      }

      temporaryVariableMap.putAll(localVariableMap);
      parameterMap.clear();
      localVariableMap.clear();

      return lastReturn;
    } catch(ClassCastException nex) {
      String msg = "Compilation error";
      zx.PrintError("Interpreter exception occured in \"" + name + "\" => \"" + msg + "\"");
      return null;
    } catch(Exception nex) {
      String msg = nex.getMessage();
      zx.PrintError("Interpreter exception occured in \"" + name + "\" => \"" + msg + "\"");
      System.exit(-1);
      return null;
    }
  }


  /**
   * Prints the Java method names on the current thread's stack, not the interpreter's own call
   * stack.
   */
  void PrintStack()
  {
    for(StackTraceElement o : Thread.currentThread().getStackTrace())
    {
      zx.Print(o.getMethodName());
    }
  }

  /*Evaluates a chain of nodes until the end, a return or a break*/
  Object traverse(AST code) {
    // Walks a chain of nodes linked through right, returning the result of the last node
    // evaluated. Example: in a chain a, BREAK, c, a runs, BREAK sets break_bubbles to 1, and the
    // loop exits before c.
    Object last = null;
    AST current = code;
    while(current != null) {
      if(!mustReturn && break_bubbles == 0)
      {
        last = inner_traverse(current);
        current = current.right;
      }
      else
      {
        break;
      }
    }
    return last;
  }

  /**
   * Consumes a pending break: it returns true once and resets the counter, so a loop that checks
   * it both sees and clears a break raised in its body.
   */
  private boolean mustBreak()
  {
    if(break_bubbles > 0)
    {
      break_bubbles = 0;
      return true;
    }
    return false;
  }

  private Object inner_traverse(AST node)
  {
    // Once a return is pending, any further node only echoes lastReturn.
    if(mustReturn)
    {
      return lastReturn;
    }

    switch(node.type)
    {
      case YASSByteCodes.POST_INCREMENT: // increment
      {
        // The value goes through its string form to an integer, so "4" becomes 5; the prefix and
        // postfix forms act the same here because nothing is returned.
        String i = node.id;
        Object value = getVariable(i);
        value = HelperFunctions.StringToInteger(value.toString()) + 1;
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.PRE_INCREMENT: // increment
      {
        String i = node.id;
        Object value = getVariable(i);
        value = HelperFunctions.StringToInteger(value.toString()) + 1;
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.POST_DECREMENT: // decrement
      {
        String i = node.id;
        Object value = getVariable(i);
        value = HelperFunctions.StringToInteger(value.toString()) - 1;
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.PRE_DECREMENT: // decrement
      {
        String i = node.id;
        Object value = getVariable(i);
        value = HelperFunctions.StringToInteger(value.toString()) - 1;
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.INCREMENT: // self plus
      {
        String i = node.id;
        Object value = getVariable(i);
        AST val = (AST)node.value;
        // A literal of type 5 gives a whole number where the sum is whole; any other operand is
        // converted to double, so "3" plus 2 gives 5, "3.5" plus 2 gives 5.5 and "3" plus 2.0
        // gives 5.0.
        if (val.type == YASSByteCodes.INT) {
          value = LAMPParser.returnInteger(HelperFunctions.StringToDouble(value.toString()) + HelperFunctions.StringToDouble(val.value.toString()));
        } else if (val.type == YASSByteCodes.REAL) {
          value = HelperFunctions.StringToDouble(value.toString()) + HelperFunctions.StringToDouble(val.value.toString());
        } else {
          value = HelperFunctions.StringToDouble(value.toString()) + HelperFunctions.StringToDouble(zx.interpreter_get_value(val, this).toString());
        }
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.DECREMENT: // self minus
      {
        String i = node.id;
        Object value = getVariable(i);
        AST val = (AST)node.value;
        // Mirrors the INCREMENT case with subtraction, so 10 minus a whole literal 3 gives 7 and
        // minus a REAL literal 3.5 gives 6.5.
        if (val.type == YASSByteCodes.INT) {
          value = LAMPParser.returnInteger(HelperFunctions.StringToDouble(value.toString()) - HelperFunctions.StringToDouble(val.value.toString()));
        } else if (val.type == YASSByteCodes.REAL) {
          value = HelperFunctions.StringToDouble(value.toString()) - HelperFunctions.StringToDouble(val.value.toString());
        } else {
          value = HelperFunctions.StringToDouble(value.toString()) - HelperFunctions.StringToDouble(zx.interpreter_get_value(val, this).toString());
        }
        setVariable(i, value);
        break;
      }
      case YASSByteCodes.NEGATE: // negate, falls through to the function evaluation
      {
        Object value = zx.interpreter_evaluate_function(node);
        value = HelperFunctions.NegateValue(value);
      }
      case YASSByteCodes.NAME: // expression
      {
        zx.interpreter_evaluate_function(node);
        break;
      }
      case YASSByteCodes.FUNCTION: // function declaration
      {
        // The body is node.left and the parameter list is the chain in node.value, where each
        // node's value is an AST whose id is a parameter name.
        ZPEFunction f = new ZPEFunction(node.id, node.left, zx);

        AST cnode = (AST)node.value;
        boolean working = true;
        while(working) {
          // An empty parameter list is a single node with no value.
          if(cnode != null && cnode.value != null) {
            String id = ((AST)cnode.value).id;
            f.parameterMap.put(id, "");
            f.parameterNames.add(id);
          }
          // The walk ends at the first parameter node with no right sibling.
          if(cnode.right != null) {
            cnode = cnode.right;
          } else {
            working = false;
          }
        }

        // A later declaration with the same name replaces the earlier one.
        localFunctionMap.put(node.id, f);

        break;
      }
      case YASSByteCodes.ASSIGN: // assignment
      {
        /*
        Variables are stored in a map, set the value, at that value set the result
        */
        Object value = null;

        // node.middle is the target; the value is either a literal string or an evaluated AST, and
        // stays null if it is neither.
        AST var = node.middle;

        if(node.value instanceof String)
        {
          value = node.value;
        }
        else if(node.value instanceof AST)
        {
          value = zx.interpreter_get_value(((AST)node.value), this);
        }

        // setIndex returns the updated container, which is stored back under the target's id.
        if(var.type == YASSByteCodes.INDEX)
        {
          Object current = zx.interpreter_get_value(var.left, this);
          Object index = zx.interpreter_get_value(((AST)var.value), this);
          Object output = HelperFunctions.setIndex(current, index, value);

          setVariable(var.id, output);
        }
        else if(var.type == YASSByteCodes.ACCESSOR)
        {
          Object current;
          // THIS uses the parent container as the object; set_inner_value returns the object,
          // which is written back under the accessor's name.
          if(var.middle.type == YASSByteCodes.THIS)
          {
            current = parent;
          }
          else
          {
            current = getVariable(var.middle.id);
          }

          if(!(current instanceof ZPEObject))
          {
            zx.ThrowInterpreterError("Type not structure or Object type found in accessor evaluation.");
          }

          ZPEObject obj = (ZPEObject)current;
          AST access = (AST)var.value;

          obj = obj.set_inner_value(access, value);

          setVariable(var.middle.id, obj);
        }
        else if(var.type == YASSByteCodes.CONSTANT)
        {
          // The constant is written only if the engine's globalFunction does not hold it yet, so
          // the first assignment wins and later ones are skipped without error.
          if(!zx.globalFunction.hasVariable(var.id))
          {
            zx.globalFunction.setVariable(var.id, value);
          }
        }
        else
        {
          setVariable(var.id, value);
        }


        break;
      }
      //Case when IF is called
      case YASSByteCodes.IF:
      {
        //Pick top node for expression
        AST n = (AST)node.value;


        // A true condition with a non-null left branch runs it; otherwise the middle chain is
        // scanned, where ELSEIF nodes are tested in order and the first node of any other type is
        // run as the else body, ending the scan.
        boolean eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));

        //If true, then run the node to the left
        if(eval == true && node.left != null) {
          traverse(node.left);
        } else if(node.middle != null) {
          //Run through OR
          AST cur = node.middle;

          while(cur != null) {

            if(cur.type != YASSByteCodes.ELSEIF) {
              traverse(cur);
              break;
            } else {
              //Loop again
              AST v = (AST)cur.value;
              if(HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(v))  && cur.left != null) {
                traverse(cur.left);
                break;
              }
            }

            cur = cur.right;
          }

        }
        break;
      }
      case YASSByteCodes.WHEN: { // switch

        // The subject is substituted and turned into text, then compared by string equality
        // against each IS label in the left chain.
        String v = node.value.toString();
        String c = zx.interpreter_substitute(v).toString();

        c = HelperFunctions.RemoveExcessDecimalPoints(c);

        boolean goOtherwise = true;

        AST cur = node.left;
        while(cur != null) {
          if(cur.type == YASSByteCodes.IS) {
            if(cur.value.toString().equals(c)) {
              // A matching label with an empty body does not count as a match, so the scan goes on
              // and can reach the otherwise branch.
              if(cur.left != null) {
                goOtherwise = false;
                traverse(cur.left);
                break;
              }
            }
          }
          cur = cur.right;
        }

        if(goOtherwise) {
          if(node.middle != null) {
            traverse(node.middle);
          }
        }

        break;
      }
      case YASSByteCodes.WHILE: { // while
        AST n = (AST)node.value;
        // The condition is evaluated before entry and again at the top of each pass, so the first
        // pass evaluates it twice; mustBreak in the loop test clears a break raised in the body.
        boolean eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));
        while(eval == true && !mustReturn && !mustBreak()) {
          eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));
          if(eval == false) {
            break;
          }

          if(node.left != null) {
            traverse(node.left);
          }
        }
        break;
      }
      case YASSByteCodes.BREAK: // break
      {
          break_bubbles = 1;
          return null;
      }
      case YASSByteCodes.UNTIL: { // loop while the condition is false
        AST n = (AST)node.value;
        boolean eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));
        // Mirror of WHILE: passes continue while the condition stays false and stop as soon as it
        // becomes true.
        while(eval == false && !mustReturn && !mustBreak()) {
          eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));
          if(eval) {
            break;
          }

          if(node.left != null) {
            traverse(node.left);
          }
        }
        break;
      }
      // The body always runs at least once; the loop stops when the condition becomes false.
      case YASSByteCodes.DO: { // run the body, then check the condition
        AST n = (AST)node.value;
        boolean eval = false;
        // eval holds the negated condition, so the loop ends on the first pass after which the
        // condition evaluates false.
        while(!eval && !mustReturn && !mustBreak()) {
          if(node.left != null) {
            traverse(node.left);
          }
          eval = !HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(n));
        }
        break;
      }
      case YASSByteCodes.FOR: { // for
        // The loop variable's name comes from the initialiser node, or from the target of that
        // node when it is an assignment.
        String id = node.middle.left.id;

        if(node.middle.left.type == YASSByteCodes.ASSIGN)
        {
          if(node.middle.left.middle != null ) {
            id = node.middle.left.middle.id;
          }
        }

        // A variable that was not already local before the loop is removed once the loop ends.
        boolean deleteAfter = true;
        if(localVariableMap.containsKey(id))
        {
          deleteAfter = false;
        }

        if(node.middle.left.type == YASSByteCodes.ASSIGN) {
          traverse(node.middle.left);
        } else {
          Object v = zx.interpreter_get_value(node.middle.left, zx.getCurrentFunction());
          setVariable(id, v);
        }

        //Check if this a specific context
        boolean single_number_increment = false;
        boolean assess_before = false;
        int inc = 0;

        // A non-AST node.value is an inclusive upper bound. Example: i starting at 1 with bound 3
        // runs the body with i as 1, 2 and 3; inc is 0 here, so the first addition leaves the
        // start value unchanged.
        if(!(node.value instanceof AST)) {
          int value = 0;

          value = HelperFunctions.StringToInteger(getVariable(id).toString());
          value = value + inc;

          setVariable(id, value);

          int max = HelperFunctions.StringToInteger(node.value.toString());
          while(value <= max && !mustReturn) {
            // The loop body is the chain after the first node of node.left.
            if(node.left.right != null) {
              traverse(node.left.right);
            }
            if(mustBreak())
            {
              break;
            }

            value++;

            setVariable(id, value);
          }
        } else {
          // A string step is a fixed amount added after each pass; a prefix increment or decrement
          // step runs before the condition check; any other step node runs after the body.
          if(node.middle.value instanceof String) {
            single_number_increment = true;
            inc = HelperFunctions.StringToInteger(node.middle.value.toString());
          } else {
            if(((AST)node.middle.value).type == YASSByteCodes.PRE_DECREMENT || ((AST)node.middle.value).type == YASSByteCodes.PRE_INCREMENT) {
              assess_before = true;
            }
          }

          AST condexp = (AST)node.value;
          boolean eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(condexp));
          while(eval && !mustReturn) {
            if(assess_before) {
              traverse((AST)node.middle.value);
            }

            eval = HelperFunctions.ToBoolean(zx.LAMP.EvaluateExpressions(condexp));
            if(eval == false) {
              break;
            }

            if(node.left.right != null) {
              traverse(node.left.right);
            }

            if(mustBreak())
            {
              break;
            }

            if(single_number_increment) {
              int value = HelperFunctions.StringToInteger(getVariable(id).toString());
              value = value + inc;

              setVariable(id, value);

            } else {
              if(!assess_before) {
                traverse((AST)node.middle.value);
              }
            }
          }
        }

        if(localVariableMap.containsKey(id) && deleteAfter)
        {
          localVariableMap.remove(id);
        }

        break;
      }
      case YASSByteCodes.EACH: { // for each in
        // The loop variable's name comes from assign.middle.value and the source kind from
        // assign.left.type; each branch sets the variable per item, runs node.middle, then removes
        // the variable, and a source of an unexpected type skips the loop without error.
        AST assign = node.left;
        String id = assign.middle.value.toString();
        if(assign.left.type == YASSByteCodes.VAR) {
          String s = assign.left.id;
          Object o = zx.interpreter_substitute(s);
          if(o instanceof Iterable) {

            Iterable<?> arr = (Iterable<?>) o;
            for(Object ob : arr) {
              if(mustBreak())
              {
                break;
              }
              setVariable(id, ob);

              if(node.middle != null) {
                traverse(node.middle);
              }
            }

            removeVariable(id);

          }
        }
        else if(assign.left.type == YASSByteCodes.LIST) {

          ZPEList value = new ZPEList();
          value.items = zx.interpreter_generate_parameters((AST) ((AST)assign.left.value).value);

          for(Object ob : value) {
            if(mustBreak())
            {
              break;
            }
            setVariable(id, ob);

            if(node.middle != null) {
              traverse(node.middle);
            }
          }

          removeVariable(id);
        }
        else if(assign.left.type == YASSByteCodes.ASSOCIATION) {
          // The cast requires the evaluated value to be a ZPEAssociativeArray; any other type
          // throws a ClassCastException.
          ZPEAssociativeArray value = (ZPEAssociativeArray) zx.interpreter_get_value(((AST)assign.left.value), this);
          for(Object ob : value) {

            if(mustBreak())
            {
              break;
            }

            setVariable(id, ob);

            if(node.middle != null) {
              traverse(node.middle);
            }
          }

          removeVariable(id);
        }
        else if(assign.left.type == YASSByteCodes.ACCESSOR) {
          Object o = zx.interpreter_accessor_evaluate(((AST)assign.left.value));
          if(o instanceof ZPEList) {

            ZPEList arr = (ZPEList) o;
            for(Object ob : arr) {
              if(mustBreak())
              {
                break;
              }

              setVariable(id, ob);

              if(node.middle != null) {
                traverse(node.middle);
              }
            }

            removeVariable(id);

          }

          removeVariable(id);
        }
        else if(assign.left.type == YASSByteCodes.NAME) {
          Object o = zx.interpreter_evaluate_function((AST) assign.left.value);
          if(o instanceof ZPEList) {

            ZPEList arr = (ZPEList) o;
            for(Object ob : arr) {
              if(mustBreak())
              {
                break;
              }

              setVariable(id, ob);

              if(node.middle != null) {
                traverse(node.middle);
              }
            }

            removeVariable(id);

          }
        }
        else if(assign.left.type == YASSByteCodes.FUNCTION) {
          // Builds an unnamed function inline, pairing each parameter in n.value with the next
          // argument node in n.middle. Example: parameters a and b with a single argument 5 give a
          // = 5 and b = "null".
          AST n = (AST) assign.left.value;
          

          ZPEFunction f = new ZPEFunction("", n.left, zx);

          AST cnode = (AST)n.value;
          AST midNode = n.middle;

          boolean working = true;
          while(working)
          {
            Object value = "null";

            if(midNode != null)
            {

              value = zx.interpreter_get_value(midNode, zx.getCurrentFunction());
              // When evaluation returns an AST rather than a value, the argument node's raw value
              // is used instead.
              if(value instanceof AST)
              {
                value = midNode.value;
              }
              midNode = midNode.right;
            }

            if(cnode != null && cnode.value != null)
            {
              f.parameterMap.put(((AST)cnode.value).id, value);
              f.parameterNames.add(((AST)cnode.value).id);
            }
            if(cnode.right != null)
            {
              cnode = cnode.right;
            }
            else
            {
              working = false;
            }
          }
          Object o = f.run();
          if(o instanceof ZPEList) {
            ZPEList arr = (ZPEList) o;
            for(Object ob : arr) {
              if(mustBreak())
              {
                break;
              }
              setVariable(id, ob);
              if(node.middle != null) {
                traverse(node.middle);
              }
            }
            removeVariable(id);
          }
        }
        // A break in the last pass is not met by the loop's own check, so it is cleared here.
        mustBreak();
        break;
      }
      case YASSByteCodes.ACCESSOR: // accessor
      {
        zx.interpreter_accessor_evaluate(node);
        break;
      }
      case YASSByteCodes.DOT: // object library call
      {
          Object v = zx.interpreter_get_value(node.left, this);

          AST thiscall = (AST) node.value;
          // The receiver takes index 0 and the arguments shift up by one, so obj.m(1, 2) passes
          // [obj, 1, 2].
          ArrayList<Object> params = zx.interpreter_generate_parameters((AST) thiscall.value);
          Object[] params_list = new Object[params.size() + 1];

          //set zero to the object to be passed as this
          params_list[0] = v;

          int i = 0;
          for (Object p : params) {
            i++;
            params_list[i] = p;
          }
          zx.interpreter_evaluate_function(thiscall.id, params_list, (AST) node.value);
          break;
      }
      case YASSByteCodes.LAMBDA_CALL: // lambda call
      {
        String id = node.left.id;
        // The variable must hold a ZPEFunction; its arguments are evaluated and the call is handed
        // to the engine.
        Object v = getVariable(id);

        if(!(v instanceof ZPEFunction)) {
          zx.ThrowInterpreterError("Variable not of type FUNCTION in LAMBDA_CALL");
        }

        ZPEFunction f = (ZPEFunction) v;

        ArrayList<Object> q = zx.interpreter_generate_parameters((AST) node.value);
        zx.interpreter_run_function(f, q);
        break;
      }
      case YASSByteCodes.RETURN: // return
      {
        // Setting mustReturn makes every enclosing traverse loop and loop condition stop, so the
        // return unwinds the whole body.
        Object value = zx.LAMP.EvaluateExpressions(node.left);
        lastReturn = value;
        mustReturn = true;
        return value;
      }
      case YASSByteCodes.CUSTOM_KEYWORD: // function import
      {
        // The keyword's node.id selects the handler among the engine's custom_modules.
        zx.custom_modules.get(node.id).Traverse(zx, (AST)node.value);
        break;
      }

      case YASSByteCodes.TRY: // try
      {
        AST good_path = node.left;
        AST bad_path = node.middle;
        // node.value names the variable that receives the exception message; with no name, the
        // empty string is used as the name.
        String id = "";
        if(node.value != null)
        {
          id = node.value.toString();
        }

        Object temp_value = null;
        boolean reset_after = false;

        //if the variable is undefined, restore that value after the catch block
        if(ZenithEngine.IsUndefined(getVariable(id)))
        {
          temp_value = getVariable(id);
          reset_after = true;
        }

        try
        {
          if(good_path != null)
          {
            traverse(good_path);
          }
        }
        catch(Exception e)
        {
          setVariable(id, e.getMessage());
          if(bad_path != null)
          {
            traverse(bad_path);
          }

          if(reset_after)
          {
            setVariable(id, temp_value);
          }
          else
          {
            removeVariable(id);
          }

        }
        break;
      }

    }
    // Every case other than RETURN and BREAK ends here and yields false.
    return false;
  }


}
