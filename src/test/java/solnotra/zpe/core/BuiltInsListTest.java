/*
 * Checks the list, set, map and statistics built-ins by running short script bodies with a default
 * engine and comparing the whole printed output, one line per print call, with expected text. Each
 * script ends with one or more try blocks, so the expected error messages are part of that text.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The List, Set, Associative arrays and List &amp; mathematical built-ins, called from scripts as their manual
 * texts say.
 */
public class BuiltInsListTest
{

    private static String main(String... lines)
    {
        return ZPETestSupport.runMain(new ZenithEngine(), lines);
    }

    @Test
    public void listFunctionsWorkAsTheirManualsSay()
    {
        String out = main(
                "  $l = [1, 2, 3]",
                "  print(list_add_element($l, 4), list_add([\"a\"], \"b\"), list_get_at(list_add([\"a\"], \"b\"), 1) == \"b\")",
                "  print(list_remove_element($l, 0), list_remove([5, 6], 1), list_get_at_index($l, 2), list_get_at([\"x\", \"y\"], 0))",
                "  print(list_contains($l, list_get_at_random_index($l)), list_pop([7, 8, 9]), list_dequeue([7, 8, 9]))",
                "  print(list_get_length($l), list_get_length([]), list_contains($l, 2), list_contains([\"a\", \"b\"], \"b\"), list_contains($l, 9))",
                "  print(list_get_index_of($l, 3), list_index_of(range(5), 4), list_get_index_of($l, 9))",
                "  print(list_insert_at_index([1, 3], 1, 2), list_insert_at([\"a\"], 0, \"z\"), list_set_at_index([1, 2, 3], 1, 9), list_set_at([\"a\", \"b\"], 0, \"c\"))",
                "  print(list_reverse([1, 2, 3]), list_sort([3, 1, 2]), list_sort([\"b\", \"c\", \"a\"]), list_sort([\"10\", \"9\", \"2.5\"], true))",
                "  print(list_swap_elements([1, 2, 3], 0, 2), list_join([1, 2], [3]), list_is_a_set([1, 2, 3]), list_is_a_set([1, 2, 1]))",
                "  $s = [3, 1, 2]",
                "  list_sort($s)",
                "  list_swap_elements($s, 0, 1)",
                "  print($s)",
                "  try",
                "    list_get_at_index($l, 3)",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try");
        // list_add_element changes $l itself, so it is [1, 2, 3, 4] when list_remove_element takes
        // index 0. list_pop and list_dequeue both give the remaining list and the removed item,
        // pop taking the first and dequeue the last. list_sort with true orders strings by number:
        // 2.5, 9, 10. On $s, sorting and swapping also work in place: [3, 1, 2] sorts to [1, 2, 3]
        // and swaps to [2, 1, 3]. Index 3 of [2, 3, 4] is out of range.
        assertEquals(String.join("\n",
                "[1, 2, 3, 4] [a, b] true ",
                "[2, 3, 4] [5] 4 x ",
                "true [[8, 9], 7] [[7, 8], 9] ",
                "3 0 true true false ",
                "1 4 -1 ",
                "[1, 2, 3] [z, a] [1, 9, 3] [c, b] ",
                "[3, 2, 1] [1, 2, 3] [a, b, c] [2.5, 9, 10] ",
                "[3, 2, 1] [1, 2, 3] true false ",
                "[2, 1, 3] ",
                "caught Out of range exception ", ""), out);
    }

    @Test
    public void setFunctionsWorkAsTheirManualsSay()
    {
        String out = main(
                "  print(set_from_list([1, 2, 1, 3, 2]), set_intersection([1, 2, 3], [2, 3, 4]), set_union([1, 2], [2, 3]))",
                "  print(set_difference([1, 2, 3], [2]), set_cartesian_product([1, 2], [3, 4]), set_union([], [\"a\"]))",
                "  try",
                "    set_union([1], \"a\")",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try");
        // set_from_list keeps first occurrences in order; set_difference keeps items of the first
        // list absent from the second; the Cartesian product pairs each item of the first list
        // with each of the second, in order.
        assertEquals(String.join("\n",
                "[1, 2, 3] [2, 3] [1, 2, 3] ",
                "[1, 3] [[1, 3], [1, 4], [2, 3], [2, 4]] [a] ",
                "caught Parameters 1 and 2 must be of type List. ", ""), out);
    }

    @Test
    public void associativeArrayFunctionsWorkAsTheirManualsSay()
    {
        String out = main(
                "  $m = [\"a\" => 1, \"b\" => 2]",
                "  print(associative_array_get($m, \"a\"), map_get($m, \"b\"), map_get($m, \"zz\"))",
                "  print(associative_array_put($m, \"c\", 3), map_put($m, \"a\", 9), $m)",
                "  print(associative_array_contains($m, \"a\"), map_contains($m, \"z\"))",
                "  $k = associative_array_get_keys($m)",
                "  print($k, map_get($m, $k[1]), map_get_keys([1 => \"x\"]))",
                "  print(associative_array_flip($m), map_flip([1 => \"x\"]))",
                "  try",
                "    map_get([1, 2], 0)",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try");
        // The put functions return an updated copy, so $m is still {a=1, b=2} afterwards; flipping
        // swaps keys and values, and a list given as a map gives the type message.
        assertEquals(String.join("\n",
                "1 2 null ",
                "{a=1, b=2, c=3} {a=9, b=2} {a=1, b=2} ",
                "true false ",
                "[a, b] 2 [1] ",
                "{1=a, 2=b} {x=1} ",
                "caught Parameter 1 must be of type associative_array. ", ""), out);
    }

    @Test
    public void listAndMathematicalFunctionsWorkAsTheirManualsSay()
    {
        String out = main(
                "  print(get_minimum(3, 1, 2), min([4, 2, 8]), get_min(5), get_maximum(3, 1, 2), max([4, 2, 8]), get_max(-1, -5))",
                "  print(get_range(3, 7, 5), get_range([1, 10]), get_mean(2, 4, 9), mean([1, 2, 3, 4]), average(5), get_average(1, 2))",
                "  print(get_mode(2, 3, 3), mode([1, 1, 2]), get_median(7, 1, 5), median([3, 1, 2]), get_median(1.5, 2, 0.5))",
                "  try",
                "    get_mean()",
                "  catch($e)",
                "    print(\"caught\", $e)",
                "  end try",
                "  try median([]) catch($e) print(\"caught\", $e) end try",
                "  try get_mode([]) catch($e) print(\"caught\", $e) end try");
        // get_range is maximum minus minimum: 7 − 3 = 4 and 10 − 1 = 9; get_mean(2, 4, 9) is 15 /
        // 3 = 5; the median of 1.5, 2, 0.5 is 1.5 after sorting. A call with no arguments or an
        // empty list throws.
        assertEquals(String.join("\n",
                "1 2 5 3 8 -1 ",
                "4 9 5 2.5 5 1.5 ",
                "3 1 5 2 1.5 ",
                "caught The function get_mean expected 1 arguments. ",
                "caught The list given to median is empty. ",
                "caught The list given to get_mode is empty. ", ""), out);
    }
}
