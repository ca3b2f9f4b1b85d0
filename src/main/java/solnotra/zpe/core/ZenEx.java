/*
 * Carries a compiled program as one serializable object: mapping tables of functions, variables
 * and structures plus its flags and names.
 */
package solnotra.zpe.core;

import solnotra.zpe.Mapping;

import java.io.Serializable;

/**
 * Specifies a format for Zenith Executable Files - a byte representation of
 * Zenith code.
 *
 */
class ZenEx implements Serializable
{

	private static final long serialVersionUID = 1L;
	/**
	 * Sets whether this ZenEx file was generated with the experimental
	 * settings turned on
	 */
	public boolean experimental = false;

	/**
	 * The version of the Zenith compiler
	 */
	String compiler_version;
	/**
	 * Functions
	 */
	public Mapping[] functions;
	/**
	 * Variables
	 */
	public Mapping[] variables;
	/**
	 * Structures
	 */
	public Mapping[] structures;
		

	/**
	 * The file name
	 */
	public String name = "";

	/**
	 * Generates a blank object
	 */
	public ZenEx()
	{
		// Only the version string is set, so the three mapping arrays stay null until assigned.
		compiler_version = "";
	}

}
