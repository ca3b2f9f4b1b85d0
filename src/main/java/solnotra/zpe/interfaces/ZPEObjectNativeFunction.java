/*
 * Declares a callable that receives named parameters and the object it acts on.
 */
package solnotra.zpe.interfaces;

import solnotra.zpe.core.ZPEObject;

import java.util.HashMap;

public interface ZPEObjectNativeFunction {
	String[] ParameterNames();

	Object MainMethod(HashMap<String, Object> params, ZPEObject object);
}
