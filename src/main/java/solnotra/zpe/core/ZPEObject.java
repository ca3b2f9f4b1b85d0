/*
 * Holds the variables of one runtime object or structure instance and lets the interpreter read,
 * write, call and copy them by name. The interpreter walks dotted accessor trees through
 * set_inner_value and get_inner_value, which handle one path segment per call and store each
 * result back into the owning object. Reads report their result in the public returnValue field,
 * not the method's return value, so a caller must read that field right after the call. serialise
 * turns the object graph into SerialisableObject and AST data that holds no parent links.
 */
package solnotra.zpe.core;

import solnotra.types.Null;
import solnotra.types.Undefined;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEObjectNativeFunction;
import solnotra.zpe.interfaces.ZPEVariableContainer;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A dynamic object holding its own variables.
 * <br><br>
 * Variables not found in the object are resolved through its parent
 * container and then the engine's global variables.
 * It also contains a scope byte.
 * 0 - Private
 * 1 - Public
 * 2 - Mixed (unattached variable)
 */
public class ZPEObject implements ZPEVariableContainer, Serializable
{

	/**
	 * The return value
	 */
	public Object returnValue = new Null();

	/**
	 * The zpe engine parent
	 */
	private ZenithEngine zx;
	private static final long serialVersionUID = -6866976117394947674L;
	private String id = "";
	/**
	 * Container searched after this object's own map; when null, lookups go straight to the
	 * engine's globals.
	 */
	ZPEVariableContainer parent = null;
	HashMap<String, ZPEVariable> variables;
	/**
	 * setVariable(String, Object) also overwrites this field as scratch space, so it does not keep
	 * the value set by the constructor.
	 */
	byte scope;
	/**
	 * Compared against a scope-2 function's module in get_inner_value; the public constructor sets
	 * -1.
	 */
	int module;
	int type;

	/**
	 * Keeps the scope of a variable already in this object's own map and gives a new one scope 2.
	 * Names found only in the parent are not checked, so assigning one creates a local entry that
	 * shadows it. Every entry is rebuilt as a new ZPEVariable with module 0 and this object as
	 * parent.
	 */
	@Override
	public void setVariable(String name, Object value)
	{
		scope = 2;
		if (this.hasVariable(name))
		{
			scope = variables.get(name).scope;
		}
		variables.put(name, new ZPEVariable(name, value, scope, 0, this));
	}
	
	/**
	 * Replaces any existing entry and its scope with the given one; module is always 0.
	 */
	public void setVariable(String name, Object value, int scope)
	{
		variables.put(name, new ZPEVariable(name, value, scope, 0, this));
	}
	

	/**
	 * Removes the name from the first place that may hold it: this object's map, otherwise the
	 * parent, which is asked even if it lacks the name, and the engine's globals only when there
	 * is no parent.
	 */
	@Override
	public void removeVariable(String name)
	{
		if (variables.containsKey(name))
		{
			variables.remove(name);
			variables.keySet().remove(name);
		}
		else if (parent != null)
		{
			if (parent.hasVariable(name))
			{
				
			}
			parent.removeVariable(name);
		}
		else if (zx.interpreter_global_variable_exists(name))
		{
			zx.interpreter_remove_global_variable(name);
		}
	}

	/**
	 * Builds an object with no parent and module -1, so unresolved names fall through to the
	 * engine's globals.
	 */
	public ZPEObject(ZenithEngine zx, String id)
	{
		variables = new HashMap<>();
		scope = 0;
		module = -1;
		type = 0;
		this.zx = zx;
		this.id = id;
	}

	ZPEObject(ZenithEngine zx, String id, int module)
	{
		variables = new HashMap<>();
		scope = 0;
		type = 0;
		this.zx = zx;
		this.id = id;
		this.module = module;
	}
	
	/**
	 * The parent given here is used by getVariable and removeVariable and passed to the engine
	 * when inherit resolves a structure id.
	 */
	ZPEObject(ZenithEngine zx, String id, int module, ZPEVariableContainer parent)
	{
		variables = new HashMap<>();
		scope = 0;
		type = 0;
		this.zx = zx;
		this.id = id;
		this.parent = parent;
		this.module = module;
	}

	boolean IsEqual(ZPEObject com)
	{
		if (variables.containsKey("_compare"))
		{
			Object o = getVariable("_compare");
			if (o instanceof ZPEObjectNativeFunction)
			{

			}
		}
		return false;
	}

	/**
	 * Returns the first match from the own map, then the parent, then the globals, and an
	 * Undefined instance rather than null when nothing matches. A private own variable is returned
	 * here without any scope check; only get_inner_value checks scope.
	 */
	@Override
	public Object getVariable(String name)
	{
		if (variables.containsKey(name))
		{
			return variables.get(name).getValue();
		}
		if (parent != null)
		{
			return parent.getVariable(name);
		}
		if (zx.interpreter_global_variable_exists(name))
		{
			return zx.interpreter_get_global_variable(name);
		}
		return new Undefined();
	}

	/**
	 * Looks only at this object's own map, so it can be false where getVariable still finds a
	 * value.
	 */
	@Override
	public boolean hasVariable(String key)
	{
		return variables.containsKey(key);
	}

	@Override
	public String toString()
	{
		// An _output function takes over: it is re-parented to this object so its body resolves
		// names here, and the text of its result is returned.
		if (variables.containsKey("_output"))
		{
			if (variables.get("_output").getValue() instanceof ZPEFunction)
			{
				ZPEFunction output = (ZPEFunction) variables.get("_output").getValue();
				output.parent = this;
				return output.run().toString();
			}
		}
		// Otherwise lists the names of variables with scope 2 or module 0; entries stored through
		// setVariable always have module 0, so those all appear. For id point holding x and y the
		// result is {"point" => [x, y]} in HashMap order, or {"point"} when nothing qualifies.
		int pos = 0;
		String values = "";
		for (Map.Entry<String, ZPEVariable> f : variables.entrySet())
		{
			if (f.getValue().scope == 2 || f.getValue().module == 0)
			{
				values += f.getKey();
				if (pos + 1 != variables.keySet().size())
				{
					values += ", ";
				}
			}
			pos++;
		}
		if (!values.equals("") && !values.equals(""))
		{
			values = " => [" + values + "]";
		}
		return "{\"" + id + "\"" + values + "}";
	}

	/**
	 * Goes through setVariable, so a new name gets scope 2 and an existing name keeps its scope.
	 */
	public void addNativeMethod(String id, ZPEObjectNativeFunction method)
	{
		setVariable(id, method);
	}

	public ZenithEngine getParent()
	{
		return zx;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * Runs _construct, if present, with arguments evaluated from paramsAST and bound to parameter
	 * names by position. More arguments than names raises an argument error. With fewer, the later
	 * names keep whatever parameterMap already held, since the map is never cleared: constructor
	 * (a, b) called with (1) sets a to 1 and leaves b untouched.
	 */
	void construct(AST paramsAST)
	{
		if (variables.containsKey("_construct"))
		{
			Object var = variables.get("_construct").getValue();
			if (!(var instanceof ZPEFunction))
			{
				zx.ThrowInterpreterError("Type not function type found in object construction.");
			}
			ZPEFunction constructor = (ZPEFunction) var;
			ArrayList<Object> args = zx.interpreter_generate_parameters(paramsAST);
			Object[] parameters = args.toArray();
			if (parameters.length > constructor.parameterNames.size())
			{
				zx.ThrowArgumentError("Generate structure", constructor.parameterNames.size() + "");
			}
			for (int i = 0; i < parameters.length; i++)
			{
				String name = constructor.parameterNames.get(i);

				constructor.parameterMap.put(name, parameters[i]);
			}
			// Re-parenting to this object before run lets the body read and write this object's
			// variables.
			constructor.parent = this;
			constructor.zx = zx;
			constructor.run();
		}
	}

	/**
	 * Copies every variable of the named structure that this object lacks, so names defined here
	 * win over inherited ones. The copied entries are the same ZPEVariable instances, whose parent
	 * is still the source structure.
	 */
	void inherit(String id)
	{
		ZPEObject inherit = zx.interpreter_get_structure(id, parent);
		for (String var : inherit.variables.keySet())
		{
			if (!variables.containsKey(var))
			{
				variables.put(var, inherit.variables.get(var));
			}
		}
	}

	/**
	 * Writes a SerialisableObject snapshot using Java object serialization; any failure raises an
	 * interpreter error and returns false.
	 */
	boolean serialise(String file)
	{
		try
		{
			FileOutputStream fout = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			SerialisableObject s = SerialiseObject(this);
			oos.writeObject(s);
			oos.close();
		}
		catch (Exception e)
		{
			zx.ThrowInterpreterError("Problem serialising object.");
			return false;
		}
		return true;
	}

	public String get_definition()
	{
		return id;
	}

	/**
	 * Copies each variable with its scope and module and a null parent, converting the value
	 * through GetValue so no live container or engine is written.
	 */
	private SerialisableObject SerialiseObject(ZPEObject obj)
	{
		SerialisableObject s = new SerialisableObject();
		s.name = obj.id;
		for (String v : obj.variables.keySet())
		{
			ZPEVariable var = obj.variables.get(v);

			s.variables.put(v, new ZPEVariable(v, GetValue(var.getValue()), var.scope, var.module, null));
		}
		return s;
	}

	/**
	 * Functions become FUNCTION ASTs holding the body in left and the scope in access, and objects
	 * become nested SerialisableObjects. Lists and associative arrays, keys included, are rebuilt
	 * with nested containers converted recursively. Integer, Long, Double, Boolean and String pass
	 * through unchanged; any other type yields null.
	 */
	private Object GetValue(Object value)
	{
		Object output = null;

		if (value instanceof ZPEFunction)
		{
			AST ast = new AST();
			ast.left = ((ZPEFunction) value).code;
			ast.type = YASSByteCodes.FUNCTION;
			ast.access = (byte) ((ZPEFunction) value).scope;
			// A declared function keeps its parameter list, so it takes its arguments once read back.
			ast.value = ((ZPEFunction) value).function_basic == null ? null : ((ZPEFunction) value).function_basic.value;
			output = ast;
		}
		if (value instanceof ZPEObject)
		{
			output = SerialiseObject((ZPEObject) value);
		}
		if (value instanceof ZPEList)
		{
			ZPEList l = (ZPEList) value;
			ZPEList out = new ZPEList();
			for (Object o : l.items)
			{
				if (o instanceof ZPEFunction || o instanceof ZPEObject || o instanceof ZPEList || o instanceof ZPEAssociativeArray)
				{
					out.add(GetValue(o));
				}
				else
				{
					out.add(o);
				}
			}
			output = out;
		}
		if (value instanceof ZPEAssociativeArray)
		{
			ZPEAssociativeArray l = (ZPEAssociativeArray) value;
			ZPEAssociativeArray out = new ZPEAssociativeArray();
			for (Object o : l.keySet())
			{
				Object key = o;
				if (o instanceof ZPEFunction || o instanceof ZPEObject || o instanceof ZPEList || o instanceof ZPEAssociativeArray)
				{
					key = GetValue(o);
				}
				Object v = l.get(o);
				if (v instanceof ZPEFunction || v instanceof ZPEObject || v instanceof ZPEList || v instanceof ZPEAssociativeArray)
				{
					v = GetValue(v);
				}
				out.put(key, v);
			}
			output = out;
			return output;
		}
		if (value instanceof Integer || value instanceof Long || value instanceof Double || value instanceof Boolean || value instanceof String)
		{
			output = value;
		}
		return output;
	}

	/**
	 * For a.b = 5 the node has id a and right b: a's object assigns b, then this object stores a
	 * back, keeping a's scope. At the last segment, an INDEX node evaluates its index in this
	 * object's context and stores the container that setIndex returns. Existing names keep their
	 * scope; new ones get 1. Returns this so the caller can store it one level up.
	 */
	ZPEObject set_inner_value(AST node, Object v)
	{
		if (node.right != null)
		{

			Object o = getVariable(node.id);
			if (!(o instanceof ZPEObject))
			{
				zx.ThrowInterpreterError(
						"Type not structure or Object type found in accessor evaluation.");
			}
			ZPEObject zo = (ZPEObject) o;
			ZPEObject var = zo.set_inner_value(node.right, v);
			setVariable(node.id, var);
		}
		else
		{
			if (node.type == YASSByteCodes.INDEX)
			{
				Object current = getVariable(node.id);

				Object index = zx.interpreter_get_value((AST) node.value, this);
				Object output = HelperFunctions.setIndex(current, index, v);

				if (this.variables.containsKey(node.id))
				{
					this.setVariable(node.id, output, this.variables.get(node.id).scope);
				}
				else
				{
					this.setVariable(node.id, output, 1);
				}
			}
			else
			{
				if (this.variables.containsKey(node.id))
				{
					this.setVariable(node.id, v, this.variables.get(node.id).scope);
				}
				else
				{
					this.setVariable(node.id, v, 1);
				}
			}
		}
		return this;
	}

	/**
	 * Evaluates an accessor path and leaves the result in returnValue, returning this for the
	 * caller to store back as with set_inner_value.
	 */
	ZPEObject get_inner_value(AST node)
	{
		if (node.right != null)
		{
			Object o = getVariable(node.id);
			if (!(o instanceof ZPEObject))
			{
				zx.ThrowInterpreterError(
						"Type not structure or Object type found in accessor evaluation.");
			}
			ZPEObject zo = (ZPEObject) o;
			zo = zo.get_inner_value(node.right);
			setVariable(node.id, zo);
			// Copies the inner result outward, so every level of a.b.c ends with the same
			// returnValue.
			returnValue = zo.returnValue;
			return this;
		}

		// For field reads, only names in this object's own map with scope 1 yield a value; any
		// other scope yields Null and prints an error.
		if (!(node.type == YASSByteCodes.NAME || node.type == YASSByteCodes.LAMBDA_CALL))
		{
			if (!variables.containsKey(node.id))
			{
				zx.ThrowInterpreterError("The variable " + node.id + " is not defined.");
			}
			if (variables.get(node.id).scope == 1)
			{
				Object current = getVariable(node.id);
				if (node.type == YASSByteCodes.INDEX)
				{
					Object index = zx.interpreter_get_value((AST) node.value, this);
					returnValue = HelperFunctions.getIndex(current, index);
				}
				else
				{
					returnValue = current;
				}
			}
			else
			{
				returnValue = new Null();

				zx.PrintError("The variable " + node.id + " is private and cannot be accessed.");
			}
		}
		else
		{

			// inherit, serialise and get_definition are matched before any lookup, so a variable
			// with one of those names cannot be called this way; inherit and serialise use the
			// text of their first argument.
			if (node.type == YASSByteCodes.NAME)
			{
				if (node.id.equals("inherit"))
				{
					ArrayList<Object> params = zx.interpreter_generate_parameters((AST) node.value);
					inherit(params.get(0).toString());
					returnValue = new Undefined();
					return this;
				}
				if (node.id.equals("serialise"))
				{
					ArrayList<Object> params = zx.interpreter_generate_parameters((AST) node.value);
					serialise(params.get(0).toString());
					returnValue = new Undefined();
					return this;
				}
				if (node.id.equals("get_definition"))
				{
					returnValue = this.get_definition();
					return this;
				}
			}

			Object v = null;
			// A lambda call keeps the function name in its left child rather than in the node
			// itself.
			if (node.type == YASSByteCodes.LAMBDA_CALL)
			{
				v = getVariable(node.left.id);
			}
			else
			{
				v = getVariable(node.id);
			}

			if (v instanceof ZPEFunction)
			{
				ZPEFunction fun = (ZPEFunction) v;
				boolean accessible = true;
				// Access rules apply only to NAME calls: scope 0 is refused, and scope 2 is
				// refused unless the function's module equals this object's module. A refused call
				// leaves returnValue unchanged.
				if (node.type == YASSByteCodes.NAME)
				{
					if (fun.scope == 0)
					{
						accessible = false;
						zx.PrintError("The method " + id + " is private and cannot be accessed.");
					}
					else if (fun.scope == 2 && fun.module != module)
					{
						accessible = false;
						zx.PrintError("The method " + id + " is private and cannot be accessed.");
					}
				}
				if (accessible)
				{
					// Arguments bind to parameter names by position and extras are dropped,
					// whereas construct raises an error for them.
					ArrayList<Object> params = zx.interpreter_generate_parameters((AST) node.value);
					int i = 0;
					for (String k : fun.parameterNames)
					{

						if (i >= params.size())
						{
							break;
						}

						fun.parameterMap.put(k, params.get(i));

						i++;
					}
					fun.parent = this;
					Object value = fun.run();
					// A SWITCH left child indexes the call's result, with the index evaluated in
					// the engine's current function.
					if (node.left != null && node.left.type == YASSByteCodes.SWITCH)
					{
						Object index = zx.interpreter_get_value((AST) node.left.value, zx.getCurrentFunction());
						value = HelperFunctions.getIndex(value, index);
					}

					returnValue = value;

					return this;
				}

			}
			else if (v instanceof ZPEObjectNativeFunction)
			{
				ZPEObjectNativeFunction fun = (ZPEObjectNativeFunction) v;
				ArrayList<Object> params = zx.interpreter_generate_parameters((AST) node.value);
				// With this object first, the native function's first parameter name receives the
				// object: for parameters (self, x) and one argument 7, self maps to this object
				// and x to 7.
				params.add(0, this);
				int i = 0;

				HashMap<String, Object> parameterMap = new HashMap<>();

				for (String k : fun.ParameterNames())
				{
					if (i >= params.size())
					{
						break;
					}

					parameterMap.put(k, params.get(i));

					i++;

				}

				returnValue = fun.MainMethod(parameterMap, this);
				return this;
			}
			else
			{
				zx.ThrowInterpreterError("Type not ZPEFunction type found in accessor evaluation.");
			}
		}
		return this;
	}
}
