/*
 * Reads XML text into a tree of ZPEAssociativeArray elements. Each element holds "name" and
 * "attributes", plus either "children", a ZPEList of child elements, or "value", the joined text
 * content. ParseXMLString sets up the shared parser field and reads the first symbol, then
 * ParseElement reads one element and recurses into its children. ParseElement expects the current
 * symbol to be "<". For a well-formed element it returns with the symbol resting on the element's
 * final ">", which the children loop steps past before the next sibling.
 */
package solnotra.parsers.xml;

import solnotra.zpe.HelperFunctions;
import solnotra.zpe.core.ZPEAssociativeArray;
import solnotra.zpe.core.ZPEList;
import solnotra.zpe.parser.ZenithParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class ZenXMLParser {
    
    ZenithParser parser;

    public static void main(String[] args) {
        try {
            String s = HelperFunctions.ReadFileAsString("test.xml", "utf-8");
            ZenXMLParser jbxml = new ZenXMLParser();
            Object xml = jbxml.ParseXMLString(s);
            System.out.println(xml);
            System.out.println("Done");
        } catch (IOException e) {
            System.err.println("File not found!");
        }
    }

    public ZenXMLParser() {
       
    }

    /**
     * Comments between "<!--" and "-->" and declarations between "<?" and "?>" are registered with
     * the parser as comments, and lines are trimmed and joined first. Returns the root element, or
     * null when the input does not start with "<".
     */
    public Object ParseXMLString(String xml) {
        ZenXMLParserByteCodes bytecodes = new ZenXMLParserByteCodes();
        ArrayList<ZenithParser.MultilineComment> comments = new ArrayList<ZenithParser.MultilineComment>();
        comments.add(new ZenithParser.MultilineComment("<!--", "-->"));
        comments.add(new ZenithParser.MultilineComment("<?", "?>"));
        parser = new ZenithParser(line_trimmer(xml), false, bytecodes, true, new String[]{}, comments);
        
        parser.GetNextSymbol();
        
        return ParseElement();
    }

    private Object ParseElement() {
        if(parser.GetCurrentSymbol() == ZenXMLParserByteCodes.LT){
            parser.GetNextSymbol();
            ZPEAssociativeArray<String, Object> element = new ZPEAssociativeArray<String, Object>();
            String name = parser.GetCurrentWord();
            element.put("name", name);
            ZPEAssociativeArray<String, Object> attributes = new ZPEAssociativeArray<String, Object>();
            // Attributes are read while the next symbol is a NAME, each as a NAME, an "=" and the
            // next word, stored under the attribute name. The loop ends on the first non-NAME
            // symbol, normally "/" or ">".
            while(parser.GetNextSymbol() == ZenXMLParserByteCodes.NAME){
                
                String attr_name = parser.GetCurrentWord();
                if(parser.GetNextSymbol() != ZenXMLParserByteCodes.EQUALS){
                    throw_error("EQUALS EXPECTED");
                }
                parser.GetNextSymbol();
                String value = parser.GetCurrentWord();
                attributes.put(attr_name, value);
            }
            element.put("attributes", attributes);
            
            // A self-closing tag such as "<a/>" has no children and rests on its ">".
            if(parser.GetCurrentSymbol() == ZenXMLParserByteCodes.FORWARD_SLASH && parser.GetNextSymbol() == ZenXMLParserByteCodes.GT){
                element.put("children", new ZPEList());
                return element;
            }
            // Anything else after the attributes, such as a "/" not followed by ">", throws here.
            if(parser.GetCurrentSymbol() != ZenXMLParserByteCodes.GT){
                throw_error("GT EXPECTED");
            }
            // Steps past ">". A "<" next means child elements or an empty element, and anything
            // else starts text content.
            parser.GetNextSymbol();
            if(parser.GetCurrentSymbol() != ZenXMLParserByteCodes.LT){
                //string
                String w = parser.GetCurrentWord();
                // Text words up to the next "<" are joined with one space where whitespace parted
                // them in the text.
                int pc = parser.GetProgramCounter();
                // For "<a>hello world</a>" this joins "hello" and "world" into "hello world" and
                // stops on the "<" of "</a>".
                while(parser.GetNextSymbol() != ZenXMLParserByteCodes.LT){
                    if(parser.GetCurrentSymbol() == -2){
                        throw_error("LT EXPECTED");
                    }
                    w += (Character.isWhitespace(parser.GetProgram().charAt(pc - 1)) ? " " : "") + parser.GetCurrentWord();
                    pc = parser.GetProgramCounter();
                }
                element.put("value", w);
            }
            else{
                //children
                ZPEList children = new ZPEList();
                // Each pass reads one child from its "<", then steps past the ">" the child ended
                // on. A "<" followed by "/" is the parent's closing tag and ends the loop, so
                // "<a></a>" gets an empty children list.
                while(parser.GetCurrentSymbol() == ZenXMLParserByteCodes.LT && parser.PeekAhead() != ZenXMLParserByteCodes.FORWARD_SLASH){
                    children.add(ParseElement());
                    parser.GetNextSymbol();
                }
                element.put("children", children);
            }
            // Consumes a closing tag: the "<", the "/", the name and, when the name matches this
            // element's name, its ">".
            if(parser.GetCurrentSymbol() == ZenXMLParserByteCodes.LT){
                if(parser.PeekAhead() == ZenXMLParserByteCodes.FORWARD_SLASH){
                    parser.GetNextSymbol();
                    parser.GetNextSymbol();
                    if(parser.GetCurrentWord().equals(name)){
                        parser.GetNextSymbol();
                    }
                }
            }
            return element;
        }
        else{
            return null;
        }
    }

    /**
     * Indentation is lost and lines are joined with single spaces before tokenizing, so text
     * spread over lines becomes one line, as "a", then "  b", gives "a b ".
     */
    private String line_trimmer(String s) {
        String out = "";
        Scanner scanner = new Scanner(s);
        while (scanner.hasNextLine()) {
            String ln = scanner.nextLine();
            ln = ln.trim();
            if (!ln.equals("")) {
                out += ln + " ";
            }
        }
        scanner.close();
        return out;
    }
    
    /**
     * Throws the message as a RuntimeException, so the caller can handle the parse error.
     */
    private void throw_error(String s){
        throw new RuntimeException(s);
    }
}
