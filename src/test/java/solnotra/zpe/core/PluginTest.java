/*
 * Builds plug-in jars and compiled .zex files at test time and drops them into the folders that
 * Main's static directory fields name, then checks that new engines pick up their functions,
 * keywords, command files and libraries. Before each test those fields are pointed at a temporary
 * folder, and afterwards the old values are put back. Jars come from javac run in-process on
 * generated source, and .zex files come from ZenithEngine.Compile. ListCommands output is cut at
 * its section headings to check which names each kind of import lists.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Plug-in jars and compiled files handed in through the folders Main names, and the import built-in.
 */
public class PluginTest
{

    /**
     * A library compiled to a .zex file: a public function that reads the file's own global, a private function and
     * a public structure.
     */
    static final String LIBRARY = "$greeting = \"hey\"\n"
            + "public function hello($who)\n    return $greeting & \" \" & $who\nend function\n"
            + "private function hidden()\n    return 5\nend function\n"
            + "public structure Point\n    $x = 1\n    public function getx()\n        return $x\n    end function\nend structure\n";

    /**
     * JUnit makes a fresh temporary folder for each test, so each test's plug-in folders start
     * empty.
     */
    @TempDir
    Path dir;

    /**
     * The four directory values seen before the test, in the order restoreFolders writes them
     * back.
     */
    private String[] folders;

    @BeforeEach
    public void pointFoldersAtTemporaryFolder()
    {
        // Saved before being overwritten because the fields are static and shared by every engine
        // and test in the JVM.
        folders = new String[]{Main.PLUGIN_DIRECTORY, Main.KEYWORD_IMPORT_DIRECTORY, Main.ZPE_IMPORT_COMMAND_DIRECTORY, Main.LIBRARY_IMPORT_DIRECTORY};
        Main.PLUGIN_DIRECTORY = dir.resolve("plugins").toString();
        Main.KEYWORD_IMPORT_DIRECTORY = dir.resolve("keywords").toString();
        Main.ZPE_IMPORT_COMMAND_DIRECTORY = dir.resolve("commands").toString();
        Main.LIBRARY_IMPORT_DIRECTORY = dir.resolve("libraries").toString();
    }

    @AfterEach
    public void restoreFolders()
    {
        Main.PLUGIN_DIRECTORY = folders[0];
        Main.KEYWORD_IMPORT_DIRECTORY = folders[1];
        Main.ZPE_IMPORT_COMMAND_DIRECTORY = folders[2];
        Main.LIBRARY_IMPORT_DIRECTORY = folders[3];
    }

    @Test
    public void pluginJarsAddTheirFunctions() throws Exception
    {
        // greet.jar holds one ZPECustomFunction class named Plugin whose body reads its arguments
        // from the map by the names name and times.
        jar(Main.PLUGIN_DIRECTORY + "/greet.jar", "Plugin", function("public class Plugin", "greet", "\"name\", \"times\"",
                "return \"Hi \" + p.get(\"name\") + \" x\" + p.get(\"times\");"));
        // maths.jar instead holds a ZPELibrary whose functions() hands out a Twice function,
        // covering the second way a jar supplies functions; both jars use the class name Plugin,
        // and both functions are expected to work.
        jar(Main.PLUGIN_DIRECTORY + "/maths.jar", "Plugin", "public class Plugin implements solnotra.zpe.interfaces.ZPELibrary {\n"
                + "public String name() { return \"maths\"; }\n"
                + "public solnotra.zpe.interfaces.ZPECustomFunction[] functions() { return new solnotra.zpe.interfaces.ZPECustomFunction[]{new Twice()}; }\n}\n"
                + function("class Twice", "twice", "\"n\"", "return 2 * Integer.parseInt(p.get(\"n\").toString());"));
        ZenithEngine z = new ZenithEngine();
        // greet builds its text in Java, giving "Hi ann x3", and twice returns 2 * 21 = 42, to
        // which the script adds 1, giving 43.
        assertEquals("Hi ann x3 \n43 \n", ZPETestSupport.run(z, "function main()\n    print(greet(\"ann\", 3))\n    print(twice(21) + 1)\nend function\n"));
        String listed = ZPETestSupport.capture(() -> new ZenithEngine().ListCommands());
        // Only the text from the native-function heading on is searched, so a name listed in an
        // earlier section would not pass the check.
        String natives = listed.substring(listed.indexOf("Imported native function commands"));
        assertTrue(natives.contains("  greet\n") && natives.contains("  twice\n"), listed);
    }

    @Test
    public void keywordJarAddsAKeyword() throws Exception
    {
        // CompileToAST moves past the keyword and stores the current word as the node's value;
        // Traverse prints it upper-cased, without print's trailing space.
        jar(Main.KEYWORD_IMPORT_DIRECTORY + "/shout.jar", "ZenithCustomModule",
                "import solnotra.zpe.core.AST;\nimport solnotra.zpe.core.ZenithEngine;\n"
                + "public class ZenithCustomModule implements solnotra.zpe.interfaces.ZPECustomModule {\n"
                + "public String GetName() { return \"shout\"; }\n"
                + "public AST CompileToAST(ZenithEngine e) { e.ExternalMethods.GetParser().GetNextSymbol();"
                + " AST a = new AST(); a.value = e.ExternalMethods.GetParser().GetCurrentWord(); return a; }\n"
                + "public void Traverse(ZenithEngine e, AST a) { e.ExternalMethods.PrintToOutput(a.value.toString().toUpperCase()); }\n}\n");
        // Both a quoted string and a bare word follow shout, and both come out upper-cased without
        // quotes, as HELLO and WORLD.
        String out = ZPETestSupport.run("function main()\n    shout \"hello\"\n    print(1)\n    shout world\nend function\n");
        assertEquals("HELLO\n1 \nWORLD\n", out);
    }

    @Test
    public void commandFilesJoinACompiledProgram() throws Exception
    {
        // The command file is compiled without a main function; the program is compiled with one
        // and takes its argument through $args.
        compile(LIBRARY, Main.ZPE_IMPORT_COMMAND_DIRECTORY + "/cmds.zex", "cmds", false);
        String program = dir.resolve("prog.zex").toString();
        compile("function main()\n    print(hello($args[0]))\n    $p = new Point()\n    print($p->getx())\nend function\n", program, "prog", true);
        ZenithEngine z = new ZenithEngine();
        // The compiled program finds hello and Point from the command file: hello reads that
        // file's own $greeting, giving "hey ann", and getx returns the default 1.
        assertEquals("hey ann \n1 \n", ZPETestSupport.capture(() -> z.RunApplication(program, new Object[]{"ann"})));
        // a global that the script's own functions set stays theirs, not the last loaded file's
        assertEquals("7 \n9 \n", ZPETestSupport.run("$top = 5\nfunction setit()\n    $count = 7\n    global($count)\n    $top = 9\n"
                + "end function\nfunction readit()\n    print($count)\n    print($top)\nend function\n"
                + "function main()\n    setit()\n    readit()\nend function\n"));
    }

    @Test
    public void libraryFileBecomesAnObject() throws Exception
    {
        // A file compiled as mylib into the library folder is reached from scripts as the object
        // $mylib.
        compile(LIBRARY, Main.LIBRARY_IMPORT_DIRECTORY + "/mylib.zex", "mylib", false);
        assertEquals("hey bob \n", ZPETestSupport.run("function main()\n    print($mylib->hello(\"bob\"))\nend function\n"));
        String listed = ZPETestSupport.capture(() -> new ZenithEngine().ListCommands());
        // The slice runs from the libraries heading to the native-function heading that follows
        // it; the library is listed with its public function hello indented under it, and the
        // private hidden is absent.
        String libraries = listed.substring(listed.indexOf("Imported YASS libraries"), listed.indexOf("Imported native function commands"));
        assertTrue(libraries.contains("  $mylib\n     hello\n") && !libraries.contains("hidden"), listed);
    }

    @Test
    public void importAddsTheFunctionsOfACompiledFile() throws Exception
    {
        // import returns "Done" when the file loads, after which its public functions are callable
        // directly; a path with no file gives -1 rather than an error.
        String file = dir.resolve("imp.zex").toString();
        compile(LIBRARY, file, "imp", false);
        String out = ZPETestSupport.run("function main()\n    print(import(\"" + file + "\"))\n    print(hello(\"cy\"))\n"
                + "    print(import(\"" + dir.resolve("none.zex") + "\"))\nend function\n");
        assertEquals("Done \nhey cy \n-1 \n", out);
    }

    /**
     * Compiles code to a .zex file as the -c mode does.
     */
    private static void compile(String code, String file, String name, boolean include_main_function)
    {
        // Whatever Compile prints is captured and discarded so it stays out of the test's output.
        ZenithEngine z = new ZenithEngine();
        ZPETestSupport.capture(() -> z.Compile(code, file, name, false, include_main_function));
    }

    /**
     * @return the source of a class that is a ZPECustomFunction whose MainMethod gets its arguments as p
     */
    private static String function(String declaration, String command, String parameters, String body)
    {
        // Every ZPECustomFunction method gets a fixed value except CommandString, ParameterNames
        // and MainMethod; parameters is pasted in as a Java array initialiser, so each name must
        // arrive already quoted.
        return declaration + " implements solnotra.zpe.interfaces.ZPECustomFunction {\n"
                + "public int RequiredPermissionLevel() { return 0; }\n"
                + "public String ManualHeader() { return \"\"; }\n"
                + "public String ManualEntry() { return \"\"; }\n"
                + "public String CommandString() { return \"" + command + "\"; }\n"
                + "public String[] ParameterNames() { return new String[]{" + parameters + "}; }\n"
                + "public Object MainMethod(java.util.HashMap<String, Object> p, solnotra.zpe.core.ZenithEngine e) { " + body + " }\n"
                + "public byte ReturnType() { return 0; }\n"
                + "public int MinimumParameters() { return 0; }\n"
                + "public String ImportLines(String lang) { return \"\"; }\n"
                + "public String ConvertToLanguage(String parameters, String lang) { return \"\"; }\n}\n";
    }

    /**
     * Compiles the source of a class and writes its classes to a jar.
     */
    private void jar(String jar, String class_name, String source) throws Exception
    {
        // Each jar gets its own build folder, so classes compiled for an earlier jar are not
        // packed again.
        Path build = Files.createTempDirectory(dir, "build");
        Path file = build.resolve(class_name + ".java");
        Files.writeString(file, source);
        // javac runs with the test classpath so the source can see the engine's interfaces; a
        // result of 0 means it compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-classpath", System.getProperty("java.class.path"), "-d", build.toString(), file.toString()));
        List<Path> classes;
        try (Stream<Path> files = Files.list(build))
        {
            // Every .class file is taken, which includes helper classes such as Twice that share
            // one source file with the main class.
            classes = files.filter(f -> f.toString().endsWith(".class")).collect(Collectors.toList());
        }
        Files.createDirectories(Path.of(jar).getParent());
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(Path.of(jar))))
        {
            for (Path c : classes)
            {
                // Entries use bare file names, so the classes sit at the jar root, matching the
                // default package of the generated source.
                out.putNextEntry(new JarEntry(c.getFileName().toString()));
                Files.copy(c, out);
                out.closeEntry();
            }
        }
    }
}
