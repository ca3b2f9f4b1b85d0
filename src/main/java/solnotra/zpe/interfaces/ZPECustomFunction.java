package solnotra.zpe.interfaces;

import solnotra.zpe.core.ZenithEngine;

import java.util.HashMap;

/**
 * Custom functions allow users to access Java functionality within the Zenith language.
 */
public interface ZPECustomFunction
{

	int RequiredPermissionLevel();

	String ManualHeader();

	String ManualEntry();

	String CommandString();

	String[] ParameterNames();

	/**
	 * Arguments arrive as a map keyed by String, together with the running engine.
	 */
	Object MainMethod(HashMap<String, Object> params, ZenithEngine engine);

	byte ReturnType();

	int MinimumParameters();

	String ImportLines(String lang);

	String ConvertToLanguage(String parameters, String lang);
}
