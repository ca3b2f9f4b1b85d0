/*
 * Renders text with code between <?zpe and zpe?> markers: text parts go to standard output and
 * code runs in order on one new engine. The raw input is first written to out.txt.
 */
package solnotra.zpe.core;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ZPEWebParser
{

	private static String[] RefineSection(String section)
	{
		// The -1 limit keeps trailing empty parts so text and code keep alternating.
		return section.split("zpe\\?>", -1);
	}

	public static void Parse(String code)
	{
		ZenithEngine zx = new ZenithEngine();
		try
		{
			PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter("out.txt")));
			writer.print(code);

			writer.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		String[] sections = code.split("<\\?zpe");
		ArrayList<String> output = new ArrayList<>();
		for (String section : sections)
		{

			for (String part : RefineSection(section))
			{
				output.add(part);
			}
		}
		// Odd indexes are code: a<?zpe x zpe?>b splits into a, x and b, and only x is interpreted.
		for (int i = 0; i < output.size(); i++)
		{
			String part = output.get(i);

			if ((i + 1) % 2 == 0)
			{
				//zpe
				zx.Interpret(part, new Object[0]);
			}
			else
			{
				//html
				System.out.println(part);
			}
		}
	}
}
