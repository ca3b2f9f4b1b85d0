/*
 * Exposes a small set of ZenithEngine operations through one object bound to a single engine at
 * construction. Each method forwards to that engine, turning numeric levels and argument counts
 * into the strings its error methods take.
 */
package solnotra.zpe.core;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.parser.ZenithParser;

/**
 * Public methods for working with a ZenithEngine.
 */
public class ZPEPublicMethods
{

	ZenithEngine z;

	/**
	 * Generates the methods for the engine that this class relates to.
	 *
	 * @param ze The zpe engine the methods relate to
	 */
	ZPEPublicMethods(ZenithEngine ze)
	{
		z = ze;
	}

	/**
	 * Refuses to run until the engine's Loaded flag is set, then evaluates the named function with
	 * the given arguments and an empty AST as the call node.
	 */
	public Object RunInternalFunction(String function_name, Object[] parameters)
	{
		if (!z.Loaded)
		{
			z.ThrowInterpreterError("ZPE needs to be loaded properly to use RunInternalFunction method.");
		}
		return z.interpreter_evaluate_function(function_name, parameters, new AST());
	}

	public void ThrowError(String message)
	{
		this.z.ThrowInterpreterError(message);
	}

	public void ThrowArgumentError(String method_name, int argument_count)
	{
		this.z.ThrowArgumentError(method_name, argument_count + "");
	}

	public void ThrowPermissionLevelError(String method_name, int level)
	{
		this.z.ThrowPermissionError(method_name, level + "");
	}

	public void PrintToOutput(String message)
	{
		this.z.Print(message);
	}

	public String GetCurrentFunctionName()
	{
		return this.z.getCurrentFunction().getName();
	}

	public ZenithParser GetParser()
	{
		return this.z.parser;
	}

	public boolean IsZPEFunction(Object v)
	{
		return HelperFunctions.isFunction(v);
	}

	public boolean IsZPEObject(Object v)
	{
		return HelperFunctions.isObject(v);
	}
}
