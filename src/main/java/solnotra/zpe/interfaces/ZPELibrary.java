/*
 * Groups custom functions under one library name.
 */
package solnotra.zpe.interfaces;

public interface ZPELibrary
{
	String name();

	ZPECustomFunction[] functions();
}
