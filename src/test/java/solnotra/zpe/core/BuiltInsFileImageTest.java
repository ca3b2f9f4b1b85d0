/*
 * Runs scripts against a temporary folder, named to them as $d, and compares their printed output
 * with expected text for the file built-ins, their short aliases and the image object. File calls
 * and image saves run at level 4, and the image checks rely on pixel values surviving a save and
 * reopen. Many calls read files that earlier calls in the same script wrote, so the order of lines
 * in each script matters.
 */
package solnotra.zpe.core;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The File and Image built-ins, called from scripts as their manual text documents them.
 */
public class BuiltInsFileImageTest
{

    @TempDir
    Path dir;

    /**
     * Sets $d to the temporary folder path before the body and builds the engine with the given
     * level.
     */
    private String run(int level, String body)
    {
        return ZPETestSupport.runMain(new ZenithEngine(level), "    $d = \"" + dir + "\"", body).replace("\r", "");
    }

    @Test
    public void fileCommandsAndAliases() throws Exception
    {
        String out = run(4, """
                    $f = $d & "/a.txt"
                    print(file_write($f, "hello", " world"), file_open($f))
                    print(file_write($f, true, "!", "?"), file_open($f))
                    print(file_write($d & "/t.txt", "x", true), file_open($d & "/t.txt"))
                    print(file_exists($f), is_file($f), is_directory($f), file_get_size($f), file_get_name($f))
                    print(file_copy($f, $d & "/b.txt"), file_open($d & "/b.txt"))
                    print(directory_create($d & "/sub"), directory_create($d & "/sub"), directory_exists($d & "/sub"), is_directory($d & "/sub"))
                    print(list_get_length(directory_list_files($d)), file_get_name(directory_list_files($d, "b.txt")[0]))
                    print(file_delete($d & "/b.txt"), file_delete($d & "/b.txt"), file_exists($d & "/b.txt"), file_delete($d))
                    print(file_get_size($d & "/none"), file_get_name($d & "/none"), file_copy($d & "/none", $d & "/c.txt"))
                    print(file_open($d & "/t.txt", "bytes"))
                    print(fwrite($d & "/q.txt", "say \\"hi\\""), fopen($d & "/q.txt", "utf-8", true), fexists($d & "/q.txt"), fsize($d & "/q.txt"), fname($d & "/q.txt"))
                    print(fcopy($d & "/q.txt", $d & "/r.txt"), fdelete($d & "/r.txt"), mkdir($d & "/two"), direxists($d & "/two"), list_get_length(dir_list($d & "/sub")))
                """);
        // Worked cases: true as the second argument appends, giving hello world!?, while true as
        // the last argument is written as text, giving xtrue; 13 is the length of hello world!?; a
        // second directory_create and deleting a gone file or a non-empty folder give false; a
        // missing file gives -1 for size and name and false for copy; bytes mode lists the byte
        // values of t.txt; fsize 8 is the length of say "hi".
        assertEquals("true hello world \n"
                + "true hello world!? \n"
                + "true xtrue \n"
                + "true true false 13 a.txt \n"
                + "true hello world!? \n"
                + "true false true true \n"
                + "4 b.txt \n"
                + "true false false false \n"
                + "-1 -1 false \n"
                + "[120, 116, 114, 117, 101] \n"
                + "true say \\\"hi\\\" true 8 q.txt \n"
                + "true true true true 0 \n", out);
        // Checks that the disk holds exactly the appended text, with nothing added after it.
        assertEquals("hello world!?", Files.readString(dir.resolve("a.txt")));
    }

    @Test
    public void imageObjectMethodsAndEquality()
    {
        String out = run(0, """
                    $i = image(3, 2)
                    $j = image(3, 2)
                    $k = image()
                    $h = image(4)
                    print($i->get_width(), $i->get_height(), $i == $j, $i != $j, $k->get_width(), $h->get_height())
                    $i->set_pixel(0, 0, [200, 100, 50])
                    $i->set_pixel(2, 1, [10, 20, 30, 40])
                    print($i->get_pixel(0, 0), $i->get_pixel(2, 1, true), $i == $j, $i != $j)
                    print($i->save($d & "/i.png"), $i->save($d & "/i.gif"))
                    $k->open($d & "/i.png")
                    print($k->get_width(), $k == $i, $k->open($d & "/none.png"))
                    $k->transform_greyscale()
                    print($k->get_pixel(0, 0), $k->get_pixel(2, 1))
                    $s = image(1, 1)
                    $s->set_pixel(0, 0, [200, 100, 50])
                    $s->transform_sepia()
                    $n = image(1, 1)
                    $n->set_pixel(0, 0, [200, 100, 50])
                    $n->transform_invert_color()
                    print($s->get_pixel(0, 0), $n->get_pixel(0, 0))
                    $i->transform_rotate(90)
                    print($i->get_width(), $i->get_height(), $i->get_pixel(1, 0))
                    $i->transform_resize(6, 4)
                    print($i->get_width(), $i->get_height())
                    try
                        $i->set_pixel(6, 0, [1, 2, 3])
                    catch($e)
                        print($e)
                    end try
                    try
                        $i->set_pixel(0, 0, 5)
                    catch($e)
                        print($e)
                    end try
                    try
                        $i->get_pixel(6, 0)
                    catch($e)
                        print($e)
                    end try
                """);
        // image() and image(4) give 100 where a size is not given, and three colour values get
        // alpha 255. Greyscale matches 0.299 R + 0.587 G + 0.114 B truncated: 200, 100, 50 gives
        // 124 and 10, 20, 30 gives 18, keeping alpha 40 through the PNG round trip. Inversion
        // takes 255 minus each value: 55, 155, 205. Rotating by 90 turns 3 by 2 into 2 by 3 and
        // moves pixel (0, 0) to (1, 0).
        assertEquals("3 2 true false 100 100 \n"
                + "[200, 100, 50, 255] {red=10, green=20, blue=30, alpha=40} false true \n"
                + "true true \n"
                + "3 true false \n"
                + "[124, 124, 124, 255] [18, 18, 18, 40] \n"
                + "[164, 146, 114, 255] [55, 155, 205, 255] \n"
                + "2 3 [200, 100, 50, 255] \n"
                + "6 4 \n"
                + "Out of range \n"
                + "Parameter color must be of type list. \n"
                + "Out of range \n", out);
    }

    @Test
    public void imageFileCommandsAndAliases()
    {
        String out = run(4, """
                    $i = image(2, 2)
                    $i->set_pixel(1, 1, [0, 128, 255])
                    print(file_save_image($i, $d & "/a.png"), save_image($i, $d & "/b.gif"), file_save_image($i, $d & "/c.jpg"))
                    $a = file_open_image($d & "/a.png")
                    $b = open_image($d & "/b.gif")
                    print($a == $i, $b->get_width(), $a->get_pixel(1, 1), file_open_image($d & "/none.png"))
                    $g = image_transform_greyscale($a)
                    $h = image_transform_grayscale($i)
                    print($g->get_pixel(1, 1), $h == $g)
                    try
                        file_save_image("a", $d & "/c.png")
                    catch($e)
                        print($e)
                    end try
                    file_write($d & "/n.txt", "x")
                    $a->open($d & "/n.txt")
                    try
                        $a->display()
                    catch($e)
                        print($e)
                    end try
                """);
        // GIF, PNG and JPG saves all report success; the PNG round trip keeps equality with the
        // source, and greyscale of 0, 128, 255 gives 104. The grayscale spelling yields an image
        // equal to the greyscale one.
        assertEquals("true true true \n"
                + "true 2 [0, 128, 255, 255] false \n"
                + "[104, 104, 104, 255] true \n"
                + "Parameter 1 must be of type image. \n"
                + "image must be of type image. \n", out);
        // Confirms the GIF exists on disk, not only that the save reported true.
        assertTrue(Files.exists(dir.resolve("b.gif")));
    }
}
