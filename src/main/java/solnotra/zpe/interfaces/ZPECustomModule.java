package solnotra.zpe.interfaces;

import solnotra.zpe.core.AST;
import solnotra.zpe.core.ZenithEngine;

/**
 * Modules allow for changes in the AST that can affect the way the code is executed.
 */
public interface ZPECustomModule
{
	String GetName();
	AST CompileToAST(ZenithEngine engine);
	void Traverse(ZenithEngine engine, AST ast);
}
