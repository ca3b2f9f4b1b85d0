package solnotra.zpe.interfaces;

import solnotra.zpe.core.ZenithEngine;

/**
 * Transpilers allow for code to be converted between one language and another.
 */
public interface ZPESyntaxTranspiler
{
	String Transpile(ZenithEngine.CovertibleFunction[] funcs, String from_zpe);

	String LanguageName();
}
