/*
 * Turns program text into a stream of byte symbols and their words, with the Tokeniser supplying
 * special characters, two-character pairs, quote types and the word-to-byte mapping. The
 * constructors store settings and call Prepare, which normalises lines and turns each single-line
 * comment marker into a comment that ends at the line separator. Each GetNextSymbol call runs
 * next, which takes a word from getNextWord after comments and whitespace are skipped, maps it
 * through the tokeniser and records both in the history lists. PeekAhead runs the same path but
 * restores the cursor state afterwards, and -2 marks the end of input.
 */
package solnotra.zpe.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * This class contains code for a flexible parser. It can be reused relatively easily with other tokenisers.
 */
public class ZenithParser
{
	public static String VERSION = "1.2.1";

	//General obligatory variables
	private String program = "";
	/**
	 * Starts at 0 rather than -2, so HasNext reports true before the first symbol is read.
	 */
	private byte current_symbol = 0;
	private String current_word = "";
	private byte previous_symbol;
	/**
	 * Index into the prepared program, not the text passed in, since Prepare rewrites it.
	 */
	private int program_counter = 0;
	private boolean case_insensitive = false;
	private Tokeniser tokeniser;


	//Parsing constraints
	boolean ignore_new_line_character = false;

	//A list of special characters that represent their own tokens
	private String[] special_characters;

	//The parser remembers every symbol and word it has read.
	private ArrayList<String> word_list = new ArrayList<>();
	/**
	 * Kept index-aligned with word_list because GetNextSymbol appends to both together.
	 */
	private ArrayList<Byte> byte_list = new ArrayList<>();

	//The different string representations of comments
	private String[] single_line_comment_strings = {"//"};
	/**
	 * Prepare appends one entry per single-line marker, so after construction this list holds both
	 * kinds of comment.
	 */
	private ArrayList<MultilineComment> multi_line_comment_strings = new ArrayList<>();

	private Map<String, String> replaceables = new HashMap<>();

	/**
	 * Uses the default single-line marker list and no multi-line markers, so only those
	 * single-line comments are skipped.
	 */
	public ZenithParser(String program_code, boolean caseInsensitive, Tokeniser t, boolean ignoreNewlines, String[] subsequent_character_list)
	{
		case_insensitive = caseInsensitive;
		special_characters = t.ListOfSpecialCharacters();
		tokeniser = t;
		ignore_new_line_character = ignoreNewlines;
		program = program_code;
		Prepare();
	}

	/**
	 * The caller's list is stored directly, so Prepare's appended single-line entries also appear
	 * in the caller's list.
	 */
	public ZenithParser(String program_code, boolean caseInsensitive, Tokeniser t, boolean ignoreNewlines, String[] single_line_comment_strings, ArrayList<MultilineComment> multi_line_comment_strings)
	{
		case_insensitive = caseInsensitive;
		special_characters = t.ListOfSpecialCharacters();
		tokeniser = t;
		ignore_new_line_character =  ignoreNewlines;

		this.single_line_comment_strings = single_line_comment_strings;
		this.multi_line_comment_strings = multi_line_comment_strings;

		program = program_code;
		Prepare();
	}

	public ArrayList<Byte> GetByteList()
	{
		return byte_list;
	}
	public ArrayList<String> GetWordList()
	{
		return word_list;
	}

	/**
	 * For example, "  a = 1" then a blank line then " b" becomes "a = 1 " + separator + "b " +
	 * separator; every kept line ends with the separator, which is what closes a single-line
	 * comment.
	 */
	private void Prepare()
	{
		String out = "";
		Scanner scanner = new Scanner(program);
		while(scanner.hasNextLine())
		{
			String ln = scanner.nextLine();
			ln = ln.trim();
			if(!ln.equals(""))
			{
				out += ln + " " + System.getProperty("line.separator");
			}
		}
		scanner.close();
		program  = out;

		for(String comment : single_line_comment_strings)
		{
			MultilineComment m = new MultilineComment(comment, System.getProperty("line.separator"));
			multi_line_comment_strings.add(m);
		}

	}

	public String GetProgram()
	{
		return program;
	}

	public int GetProgramCounter()
	{
		return program_counter;
	}

	public byte GetCurrentSymbol()
	{
		return current_symbol;
	}

	public void AddConstant(String n, String v)
	{
		replaceables.put(n, v);
	}

	/**
	 * Strips one leading and one trailing quote of the first quote type found at either end, so
	 * "hi" gives hi and "'" gives '. It then swaps in any constant from AddConstant, and a swap
	 * also overwrites current_word.
	 */
	public String GetCurrentWord()
	{
		String s = current_word;
		for(char c : tokeniser.ListOfQuoteTypes())
		{
			if(s.length() > 0 && s != null && s.equals(current_word))
			{
				if(s.charAt(0) == c)
				{
					s = s.substring(1, s.length());
				}
				if(s.charAt(s.length() - 1) == c)
				{
					s = s.substring(0, s.length() - 1);
				}
			}
		}

		// The lookup uses the unquoted form, so a word matches a constant whether or not it was
		// quoted; the replacement itself is returned without quote stripping.
		if(replaceables.containsKey(s))
		{
			current_word = replaceables.get(s);
			s = current_word;
		}
		return s;
	}

	public boolean HasNext()
	{
		if(current_symbol != -2)
		{
			return true;
		}
		return false;
	}

	public byte GetNextSymbol()
	{
		current_symbol = next();
		// The raw word is recorded, before any constant swap, and the final -2 is recorded too,
		// paired with the last real word.
		word_list.add(current_word);
		byte_list.add(current_symbol);
		return current_symbol;
	}

	public int GetPreviousSymbol()
	{
		return previous_symbol;
	}

	public boolean CheckProgramCounter()
	{
		if(program_counter < program.length())
			return true;
		return false;
	}

	public int PeekAhead()
	{
		return PeekAhead(1);
	}

	/**
	 * Calls next n times, then restores all four cursor fields; the history lists are untouched
	 * because next does not write them, and n of 0 returns 0.
	 */
	public int PeekAhead(int n)
	{
		int tempPc = program_counter;
		byte curSymb = current_symbol;
		byte curPrevSymb = previous_symbol;
		String curWord = current_word;

		int q = 0;
		int i = 0;
		for(q = 0; q < n; q++)
		{
			i = next();
		}
		program_counter = tempPc;
		current_symbol = curSymb;
		previous_symbol = curPrevSymb;
		current_word = curWord;
		return i;
	}

	private byte next()
	{
		// At the end previous_symbol is left as it was, unlike the null-word path below, which has
		// already shifted it.
		if (program_counter >= program.length())
		{
			return -2;
		}
		previous_symbol = current_symbol;
		String word = getNextWord();
		if(word == null)
			return -2;
		String w = word;
		// Only the tokeniser lookup key is lowercased; current_word keeps the original casing.
		if(case_insensitive)
		{
			w = word.toLowerCase();
		}
		current_word = word;

		current_symbol = tokeniser.StringToByteCode(w);
		return current_symbol;
	}

	private String getNextWord()
	{
		// A comment directly at the cursor is consumed first, so a word never starts inside one.
		MultilineComment in_comment = parser_is_comment_start();
		if(in_comment != null)
			parser_eat_comments(in_comment);

		parser_eat_whitespace();
		String w = "";

		if (program_counter >= program.length())
		{
			return null;
		}

		char ch = program.charAt(program_counter);

		boolean last_character_was_escape = false;
		char quote_type = 0;

		if (parser_is_special_character(ch))
		{
			String out = ch + "";

			// Both characters must be special, and the pair is kept only if the tokeniser lists
			// it, for example "==" if that pair is listed; otherwise only the first character is
			// returned.
			if(program_counter + 1 < program.length() && parser_is_special_character(program.charAt(program_counter + 1)))
			{
				char ch2 = program.charAt(program_counter + 1);
				String double_char = String.valueOf(ch) + String.valueOf(ch2);
				for(String s : tokeniser.ListOfSubsequentCharacters())
				{
					if(double_char.equals(s))
					{
						out = double_char;
						program_counter++;
					}
				}
			}
			program_counter++;
			parser_eat_whitespace();
			return out;
		}

		boolean allNumeric = true;

		// Reads on while outside quotes until a special character, anything inside quotes, or a
		// '.' after an all-digit word, so "12.5" stays one token even if '.' is special, while
		// "x.y" splits.
		while (program_counter < program.length() && ((!w.equals("") && allNumeric && ch == '.') || !parser_is_special_character(ch) || quote_type != 0))
		{

			in_comment = parser_is_comment_start();

			// Comments are skipped only outside quotes, so a comment marker inside a string stays
			// part of it.
			if(in_comment != null && quote_type == 0)
				parser_eat_comments(in_comment);

			if (parser_is_quote(ch))
			{
				if (quote_type == ch && last_character_was_escape == false)
				{
					quote_type = 0;
				}
				else if (quote_type == 0)
				{
					quote_type = ch;
				}
				else if (quote_type == ch && last_character_was_escape == true)
				{
					// An escaped matching quote drops the backslash already in w and keeps the
					// quote open; the quote is appended below, so \" ends up as ".
					w = w.substring(0, w.length() - 1);
				}
				//If none of these are true then it presumably is not interested in the quote symbol so ignore it. It will be added at the next stage
			}

			// The escape flag covers only the single character that follows the backslash.
			last_character_was_escape = false;

			if (ch == '\\')
				last_character_was_escape = true;

			w += ch;

			program_counter++;

			if (program_counter < program.length())
				ch = program.charAt(program_counter);

			// Once false it stays false, so a word like "12a" can no longer take a '.' as part of
			// itself.
			if(allNumeric)
				allNumeric = w.matches("[0-9]+");

			if((program_counter + 1) < program.length())
			{
				char ch2 = program.charAt(program_counter);
				char ch3 = program.charAt((program_counter + 1));
				if (ch2 == '.' && ch == '\0')
				{
					String test = w + ch2 + ch3;
					if (!IsNumeric(test))
					{
						return w;
					}
				}
			}
		}
		// Trailing whitespace is consumed so the next call starts at a token or a comment.
		parser_eat_whitespace();
		return w;
	}

	private void parser_eat_whitespace()
	{
		char c;
		String nl = System.getProperty("line.separator");
		while (program_counter < program.length())
		{
			c = program.charAt(program_counter);
			// Line-break characters are skipped only when newlines are ignored; otherwise they
			// reach the word reader as ordinary characters.
			if (c == ' ' || c == '\t' || (ignore_new_line_character && (c == '\n' || c == '\r')))
				program_counter++;
			else if ((c + "").matches("\\\\r|\\\\n|\\\\r\\\\n"))
				program_counter++;
			else if (ignore_new_line_character && next_word_matches(nl))
				program_counter+= nl.length();
			else
				return;
		}
	}

	private boolean parser_is_quote(char comp)
	{
		for(char c : tokeniser.ListOfQuoteTypes())
		{
			if (c == comp)
			{
				return true;
			}
		}
		return false;
	}

	private MultilineComment parser_is_comment_start()
	{
		for(MultilineComment s : multi_line_comment_strings)
		{
			// The first character is compared before the full marker, and markers are tried in
			// list order, so multi-line markers given by the caller win over the appended
			// single-line ones.
			if (program_counter < program.length() && program.charAt(program_counter) == s.start.charAt(0) && next_word_matches(s.start))
			{
				return s;
			}
		}
		return null;
	}

	/**
	 * If no end marker is found the cursor runs to the end of the program, and the next read
	 * yields -2.
	 */
	private void parser_eat_comments(MultilineComment comment_type)
	{
		char searchChar = comment_type.end.charAt(0);
		while (program_counter < program.length())
		{
			if (program.charAt(program_counter) == searchChar && next_word_matches(comment_type.end))
			{
				program_counter += comment_type.end.length();
				parser_eat_whitespace();

				// Handles a comment that directly follows another, recursing until none remains.
				MultilineComment in_comment = parser_is_comment_start();
				if(in_comment != null)
					parser_eat_comments(in_comment);

				return;
			}
			program_counter++;
		}
	}

	/**
	 * Compares comp against the text at the cursor without moving it; an empty comp, or a match
	 * cut short by the end of the program, also returns true.
	 */
	private boolean next_word_matches(String comp)
	{
		int t = 0;
		while (t + program_counter < program.length() && t< comp.length())
		{
			if (program.charAt(t + program_counter) != comp.charAt(t))
				return false;
			t++;
		}
		return true;
	}

	private boolean parser_is_special_character(char comp)
	{
		String c = comp + "";

		for(String s : special_characters)
		{
			if (c.equals(s))
				return true;
		}
		return false;
	}

	private static boolean IsNumeric(Object s)
	{
		if (s == null)
		{
			return false;
		}
		// Accepts an optional minus, digits, an optional fraction and an optional E followed by
		// unsigned digits, such as "-3.5E2".
		return s.toString().matches("(-)?[0-9]+(\\.[0-9]+)?(E[0-9]+)?");
	}


	/**
	 * Pairs a start and an end marker; single-line comments are stored this way with the line
	 * separator as the end.
	 */
	public static class MultilineComment
	{
		public MultilineComment(String start, String end)
		{
			this.start = start;
			this.end = end;
		}
		/**
		 * These defaults are always overwritten by the only constructor.
		 */
		String start = "/*", end = "*/";
	}
}
