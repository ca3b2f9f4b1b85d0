/*
 * Declares a positional-argument callable with its manual text, permission, return type, arity and
 * metadata.
 */
package solnotra.zpe.interfaces;

public interface ZPEInternalFunction {
	String ManualHeader();
	String ManualEntry();

	Object MainMethod(Object[] params);

	int RequiredPermissionLevel();
	byte ReturnType();
	int MinimumParameters();
	int Mode();
	String Category();

	String Version();
}
