/*
 * Embeds the engine in Java. The test calls a built-in directly, adds one function and a library
 * of functions written in Java, then interprets a script that uses both and returns a value. The
 * added inspect function calls back into the engine through ExternalMethods, reaching both a
 * built-in and a function the script defines. A second engine made with permission level 0 must
 * refuse a function that needs level 3.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import solnotra.zpe.interfaces.ZPECustomFunction;
import solnotra.zpe.interfaces.ZPELibrary;

import java.util.HashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * A Java program that embeds the engine and hands it its own functions.
 */
public class EmbeddingTest
{

    @Test
    public void javaCallerAddsFunctionsThatCallBackIntoTheEngine()
    {
        ZenithEngine z = new ZenithEngine();
        assertEquals("ABC", z.RunInternalFunction("string_to_uppercase", new Object[]{"abc"}));
        z.AddZenithFunction(new Function("inspect", 0, "f")
        {
            public Object MainMethod(HashMap<String, Object> params, ZenithEngine engine)
            {
                ZPEPublicMethods m = engine.ExternalMethods;
                // GetCurrentFunctionName reports main, the script function that made the call. The
                // return value is double_it(string_get_length("four")) = 4 * 2 = 8. PrintToOutput
                // adds no trailing space, unlike print, hence "main true" with nothing after it.
                m.PrintToOutput(m.GetCurrentFunctionName() + " " + m.IsZPEFunction(params.get("f")));
                return m.RunInternalFunction("double_it", new Object[]{m.RunInternalFunction("string_get_length", new Object[]{"four"})});
            }
        });
        z.AddZenithLibrary(new ZPELibrary()
        {
            public String name()
            {
                return "pair";
            }

            public ZPECustomFunction[] functions()
            {
                return new ZPECustomFunction[]{new Function("join", 0, "a", "b")
                {
                    public Object MainMethod(HashMap<String, Object> params, ZenithEngine engine)
                    {
                        return params.get("a") + "+" + params.get("b");
                    }
                }};
            }
        });
        // The one-element array lets the lambda given to capture hand out the script's return
        // value, Interpret's result 7 turned to text.
        String[] returned = new String[1];
        String out = ZPETestSupport.capture(() -> returned[0] = z.Interpret("function double_it($n)\n    return $n * 2\nend function\n"
                + "function main()\n    $f = function($x) return $x end function\n    print(inspect($f))\n    print(join(1, 2))\n"
                + "    return 7\nend function\n", new Object[0]).toString());
        assertEquals("main true\n8 \n1+2 \n", out);
        assertEquals("7", returned[0]);
        ZenithEngine sandbox = new ZenithEngine(0);
        assertThrows(RuntimeException.class, () -> sandbox.AddZenithFunction(new Function("risky", 3)
        {
            public Object MainMethod(HashMap<String, Object> params, ZenithEngine engine)
            {
                return null;
            }
        }));
    }

    /**
     * A ZPECustomFunction with the given name, permission level and parameter names.
     */
    abstract static class Function implements ZPECustomFunction
    {
        private final String command;
        private final int level;
        private final String[] parameters;

        /**
         * parameters is empty when no names are given, as for risky, and the array is kept as
         * given.
         */
        Function(String command, int level, String... parameters)
        {
            this.command = command;
            this.level = level;
            this.parameters = parameters;
        }

        public int RequiredPermissionLevel()
        {
            return level;
        }

        /**
         * The manual, type, minimum-parameter and conversion methods all return fixed empty or
         * zero values, so instances differ only in name, level and parameter names.
         */
        public String ManualHeader()
        {
            return "";
        }

        public String ManualEntry()
        {
            return "";
        }

        public String CommandString()
        {
            return command;
        }

        public String[] ParameterNames()
        {
            return parameters;
        }

        public byte ReturnType()
        {
            return 0;
        }

        public int MinimumParameters()
        {
            return 0;
        }

        public String ImportLines(String lang)
        {
            return "";
        }

        public String ConvertToLanguage(String parameters, String lang)
        {
            return "";
        }
    }
}
