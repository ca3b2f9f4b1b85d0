/*
 * Produces colour-mapped, resized and rotated copies of images and compares two images pixel by
 * pixel. The three colour effects share MapPixels, which reads every pixel, applies a per-pixel
 * function and writes the result into a fresh image. Resizing and rotation instead draw the source
 * through Graphics2D onto a new canvas. Every output is TYPE_INT_ARGB whatever the input type.
 */
package solnotra.becl;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.function.IntUnaryOperator;

/**
 * Image effects. Each transform returns a new image and leaves its input untouched.
 */
public class ImageEffects
{

    /**
     * Gives each pixel its luminance in all three channels.
     * @param img the image
     * @return the grey image
     */
    public static BufferedImage GreyscaleImage(BufferedImage img)
    {
        return MapPixels(img, p -> {
            // The weights sum to 1, so grey always lies within 0 to 255; pure red 255 gives
            // round(76.245) = 76.
            int grey = (int) Math.round(0.299 * ((p >> 16) & 255) + 0.587 * ((p >> 8) & 255) + 0.114 * (p & 255));
            // Masking with 0xFF000000 keeps the original alpha, and the grey value fills all three
            // colour bytes.
            return (p & 0xFF000000) | (grey << 16) | (grey << 8) | grey;
        });
    }

    /**
     * Tones the image with the sepia matrix.
     * @param img the image
     * @return the sepia image
     */
    public static BufferedImage SepiaImage(BufferedImage img)
    {
        return MapPixels(img, p -> {
            int r = (p >> 16) & 255, g = (p >> 8) & 255, b = p & 255;
            // A sum can exceed 255, so each channel is clamped and the cast truncates; white gives
            // 344.5 for red, clamped to 255.
            int nr = Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b));
            int ng = Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b));
            int nb = Math.min(255, (int) (0.272 * r + 0.534 * g + 0.131 * b));
            return (p & 0xFF000000) | (nr << 16) | (ng << 8) | nb;
        });
    }

    /**
     * Inverts the red, green and blue of every pixel.
     * @param img the image
     * @return the inverted image
     */
    public static BufferedImage InvertImageColour(BufferedImage img)
    {
        // XOR with 0x00FFFFFF flips only the low 24 bits, so each colour byte c becomes 255 - c
        // and alpha is kept; 0xFF102030 becomes 0xFFEFDFCF.
        return MapPixels(img, p -> p ^ 0x00FFFFFF);
    }

    /**
     * Makes a new image of the same size whose every ARGB pixel is the given function of the input's.
     */
    private static BufferedImage MapPixels(BufferedImage img, IntUnaryOperator f)
    {
        // getRGB returns default-model ARGB for any image type, so a fixed ARGB output can hold
        // every result.
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < img.getHeight(); y++)
        {
            for (int x = 0; x < img.getWidth(); x++)
            {
                out.setRGB(x, y, f.applyAsInt(img.getRGB(x, y)));
            }
        }
        return out;
    }

    /**
     * Scales the image to the given size.
     * @param img the image
     * @param w the new width
     * @param h the new height
     * @return the resized image
     */
    public static BufferedImage ResizeImage(BufferedImage img, int w, int h)
    {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        return out;
    }

    /**
     * Turns the image clockwise about its centre onto a canvas that holds all of it.
     * @param img the image
     * @param degrees the angle
     * @return the rotated image
     */
    public static BufferedImage RotateImage(BufferedImage img, int degrees)
    {
        double r = Math.toRadians(degrees);
        double sin = Math.abs(Math.sin(r)), cos = Math.abs(Math.cos(r));
        // The canvas is the bounding box of the turned rectangle. A 100 by 50 image at 90 degrees
        // gets round(100 x 0 + 50 x 1) = 50 wide and 100 high, and at 45 degrees about 106 by 106.
        int w = (int) Math.round(img.getWidth() * cos + img.getHeight() * sin);
        int h = (int) Math.round(img.getHeight() * cos + img.getWidth() * sin);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        AffineTransform t = new AffineTransform();
        // The transform steps act on the image in reverse order: its centre moves to the origin,
        // it turns, then it moves to the canvas centre.
        t.translate(w / 2.0, h / 2.0);
        t.rotate(r);
        t.translate(-img.getWidth() / 2.0, -img.getHeight() / 2.0);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, t, null);
        g.dispose();
        return out;
    }

    /**
     * Tests whether two images are the same size with the same colour at every pixel.
     * @param a the first image
     * @param b the second image
     * @return true when they are equal
     */
    public static boolean TestImageEquality(BufferedImage a, BufferedImage b)
    {
        // a is read without a null check, so it must not be null; a null b simply gives false.
        if (b == null || a.getWidth() != b.getWidth() || a.getHeight() != b.getHeight())
        {
            return false;
        }
        for (int y = 0; y < a.getHeight(); y++)
        {
            for (int x = 0; x < a.getWidth(); x++)
            {
                // The full ARGB value is compared, so pixels that differ only in alpha are
                // unequal.
                if (a.getRGB(x, y) != b.getRGB(x, y))
                {
                    return false;
                }
            }
        }
        return true;
    }
}
