/*
 * Holds one value in the object's "image" variable and exposes image operations to scripts as
 * native methods registered in the constructor. Each command is an inner class: ParameterNames
 * lists the script-side argument names, and MainMethod reads the stored image from the parent
 * object, usually checks that it is a BufferedImage, and then returns a value or writes a new
 * image back into the same variable. Transforms replace the stored image with the result of an
 * ImageEffects call, and most commands return the parent object itself. open and save work on the
 * object passed as the "object" parameter rather than on parent.
 */
package solnotra.zpe.core;

import solnotra.becl.ImageEffects;
import solnotra.zpe.HelperFunctions;
import solnotra.zpe.interfaces.ZPEObjectNativeFunction;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * The main class for ZPEImageObjects.
 *
 */
class ZPEImageObject extends ZPEObject{

    /**
     * Standard serial version ID.
     */
    private static final long serialVersionUID = -3166986266726386568L;

    /**
     * Constructs a new ZPEImageObject holding the given image.
     * @param z
     * @param name
     * @param img
     */
    public ZPEImageObject(ZenithEngine z,
                          String name,
                          Object img
    ) {
        super(z, name);

        // The variable is untyped. It can hold a BufferedImage, the Boolean false after a failed
        // open, or whatever was passed in here. Commands that need pixels check its type before
        // casting.
        this.setVariable("image", img);


        // Each string becomes the method name scripts call on this object, so renaming one changes
        // the script-facing interface.
        this.addNativeMethod("open", new open_Command());
        this.addNativeMethod("save", new save_Command());

        this.addNativeMethod("transform_greyscale", new transform_greyscale_Command());
        this.addNativeMethod("transform_sepia", new transform_sepia_Command());
        this.addNativeMethod("transform_invert_color", new transform_invert_color_Command());
        this.addNativeMethod("transform_resize", new transform_resize_Command());
        this.addNativeMethod("transform_rotate", new transform_rotate_Command());

        this.addNativeMethod("get_width", new get_width_Command());
        this.addNativeMethod("get_height", new get_height_Command());


        this.addNativeMethod("get_pixel", new get_pixel_Command());
        this.addNativeMethod("set_pixel", new set_pixel_Command());

        this.addNativeMethod("from_screen_grab", new from_screen_grab_Command());

        this.addNativeMethod("display", new display_Command());

    }

    /**
     * Shows the stored image in a new window whose frame and label are sized to the image's own
     * width and height.
     */
    class display_Command implements ZPEObjectNativeFunction{

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };	
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            // The same type guard opens nearly every command: it reports through
            // ThrowInterpreterError and returns false instead of letting the cast below throw.
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            BufferedImage image = (BufferedImage)parent.getVariable("image");

            JFrame frame = new JFrame();
            JLabel label = new JLabel();

            label.setIcon(new ImageIcon(image));
            Dimension d = new Dimension(image.getWidth(), image.getHeight());
            label.setSize(d);
            frame.setSize(d);

            frame.add(label);
            // The parent engine registers the close handling and shows the frame. The title is set
            // after the frame is shown.
            ZPEImageObject.this.getParent().addCloseListener(frame);
            ZPEImageObject.this.getParent().showFrame(frame);
            frame.setTitle("ZPE [print]");

            return parent;
        }

    }

    /**
     * Loads an image file into the object passed as "object". On success that object's "image"
     * becomes the decoded BufferedImage.
     */
    class open_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "filename",
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            // Starts as false so the stored value is a Boolean rather than null when decoding
            // produces nothing.
            Object img = false;
            ZPEObject o = (ZPEObject)parameters.get("object");

            try {
                img = ImageIO.read(new File(parameters.get("filename").toString()));
            }
            catch(Exception e) {
                // Any read exception returns false without touching the stored image, so the
                // previous image stays in place.
                return false;
            }

            // ImageIO.read returns null when no installed reader recognises the file. In that case
            // false is stored and the object itself is still returned, unlike the exception path.
            if(img == null) {
                img = false;
            }

            o.setVariable("image", img);

            return parent;
        }

    }

    /**
     * Writes the stored image to "path" and returns true or false rather than the object, so it
     * ends a call chain.
     */
    class save_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "path",
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            try {
                // Every failure, including a stored value that is not a BufferedImage or is false
                // after a failed open, is caught below and becomes false.
                ZPEObject o = (ZPEObject)parameters.get("object");
                String p = parameters.get("path").toString();


                BufferedImage bi = (BufferedImage)o.getVariable("image");
                File outputfile = new File(p);

                // The format comes from a case-sensitive suffix check. "a.png" is written as PNG,
                // "a.gif" as GIF, and anything else, including "a.PNG" or a path with no
                // extension, is written as JPEG.
                String type = "jpg";
                if(p.endsWith(".png")) {
                    type = "png";
                }
                else if(p.endsWith(".gif")) {
                    type = "gif";
                }
                else {
                    // JPG has no alpha channel, so it is written from an RGB copy of the image.
                    BufferedImage rgb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_RGB);
                    rgb.createGraphics().drawImage(bi, 0, 0, null);
                    bi = rgb;
                }


                // ImageIO.write returns false when no writer exists for the type and image
                // combination, which is passed straight back to the script.
                if(ImageIO.write(bi, type, outputfile)) {
                    return true;
                }
                else {
                    return false;
                }
            }
            catch(Exception e) {
                return false;
            }
        }

    }

    /**
     * Replaces the stored image with the greyscale image ImageEffects returns. The old image
     * object is no longer referenced by this variable.
     */
    class transform_greyscale_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }

            BufferedImage img = (BufferedImage)parent.getVariable("image");

            parent.setVariable("image", ImageEffects.GreyscaleImage(img));

            return parent;
        }
    }

    /**
     * Same pattern as greyscale, with the ImageEffects sepia result stored in place of the image.
     */
    class transform_sepia_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            BufferedImage img = (BufferedImage)parent.getVariable("image");
            parent.setVariable("image", ImageEffects.SepiaImage(img));
            return parent;
        }
    }

    /**
     * Same pattern again, storing the colour-inverted image ImageEffects produces.
     */
    class transform_invert_color_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            BufferedImage img = (BufferedImage)parent.getVariable("image");
            parent.setVariable("image", ImageEffects.InvertImageColour(img));
            return parent;
        }

    }

    /**
     * Stores a copy scaled by ImageEffects to the requested width and height.
     */
    class transform_resize_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "width", "height"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            BufferedImage img = (BufferedImage)parent.getVariable("image");

            // The argument is parsed as a double and then cast, so the fraction is truncated
            // toward zero: "120.9" becomes 120 and "-0.5" becomes 0.
            int w = (int)HelperFunctions.StringToDouble(parameters.get("width").toString());


            int h = (int)HelperFunctions.StringToDouble(parameters.get("height").toString());

            parent.setVariable("image", ImageEffects.ResizeImage(img, w, h));

            return parent;
        }
    }

    /**
     * Stores the ImageEffects rotation of the image by a whole number of degrees.
     */
    class transform_rotate_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "degrees"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }

            BufferedImage img = (BufferedImage)parent.getVariable("image");
            // As with resize, the angle is truncated, so "45.7" rotates by 45.
            int r = (int)HelperFunctions.StringToDouble(parameters.get("degrees").toString());

            parent.setVariable("image", ImageEffects.RotateImage(img, r));

            return parent;
        }
    }

    /**
     * Returns the width in pixels as an Integer, or false after reporting an error when no image
     * is loaded.
     */
    class get_width_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {

            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            BufferedImage img = (BufferedImage)parent.getVariable("image");

            return img.getWidth();
        }
    }

    /**
     * Height counterpart of get_width, with the same guard and the same false result.
     */
    class get_height_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }

            BufferedImage img = (BufferedImage)parent.getVariable("image");

            return img.getHeight();
        }
    }

    /**
     * Reads one pixel as red, green, blue and alpha components, each 0 to 255.
     */
    class get_pixel_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "x_coordinate", "y_coordinate", "associative"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }

            int x = 0;
            // The coordinates are parsed as integers from their string form, and the bounds check
            // below runs before any pixel access.
            x = HelperFunctions.StringToInteger(parameters.get("x_coordinate").toString());

            int y = 0;
            y = HelperFunctions.StringToInteger(parameters.get("y_coordinate").toString());

            BufferedImage img = (BufferedImage)parent.getVariable("image");

            // Valid x runs from 0 to width minus one. On a 100 by 50 image, x = 100 or y = 50 is
            // rejected before getRGB could throw.
            if(x >= img.getWidth() || x < 0 || y >= img.getHeight() || y < 0) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("Out of range");
                return false;
            }

            // getRGB returns the pixel converted to packed ARGB. Passing true to Color keeps the
            // top byte as alpha, so 0x80FF0000 yields red 255, green 0, blue 0, alpha 128. Images
            // without alpha report 255.
            int rgb = img.getRGB(x, y);
            Color c = new Color(rgb, true);

            // The choice depends only on whether the "associative" key is present in the map, not
            // on its value. With it, the result is keyed by colour name; without it, the result is
            // a list in the order red, green, blue, alpha.
            if(parameters.containsKey("associative")) {

                ZPEAssociativeArray i = new ZPEAssociativeArray();

                i.put("red", c.getRed());
                i.put("green", c.getGreen());
                i.put("blue", c.getBlue());
                i.put("alpha", c.getAlpha());
                return i;
            }
            else {
                ZPEList i = new ZPEList();
                i.add(c.getRed());
                i.add(c.getGreen());
                i.add(c.getBlue());
                i.add(c.getAlpha());

                return i;
            }
        }
    }


    /**
     * Sets one pixel from a list of three or four channel values and stores a modified copy of the
     * image, leaving the previous BufferedImage unchanged.
     */
    class set_pixel_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object", "x_coordinate", "y_coordinate", "color"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }
            if(!(parameters.get("color") instanceof ZPEList)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("Parameter color must be of type list.");
                return false;
            }

            BufferedImage bi = (BufferedImage)parent.getVariable("image");
            ColorModel cm = bi.getColorModel();
            boolean isAlphaPremultiplied = cm.isAlphaPremultiplied();
            // copyData duplicates the pixel raster and the new image reuses the same colour model.
            // Writes below therefore affect only the copy that is stored at the end.
            WritableRaster raster = bi.copyData(null);
            BufferedImage img = new BufferedImage(cm, raster, isAlphaPremultiplied, null);

            int x = 0;
            x = HelperFunctions.StringToInteger(parameters.get("x_coordinate").toString());

            int y = 0;
            y = HelperFunctions.StringToInteger(parameters.get("y_coordinate").toString());

            // Same 0 to width-1 and 0 to height-1 range rule as get_pixel. A rejected call leaves
            // the stored image untouched.
            if(x >= img.getWidth() || x < 0 || y >= img.getHeight() || y < 0) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("Out of range");
                return false;
            }

            ZPEList list = (ZPEList)parameters.get("color");
            int r = HelperFunctions.StringToInteger(list.get(0).toString());
            int g = HelperFunctions.StringToInteger(list.get(1).toString());
            int b = HelperFunctions.StringToInteger(list.get(2).toString());
            // Only a list of exactly four entries sets alpha. With three entries, or more than
            // four, the pixel is opaque, so [255, 0, 0] packs to 0xFFFF0000. The Color
            // constructors throw IllegalArgumentException for any channel outside 0 to 255.
            Color c = new Color(r, g, b);

            if(list.size() == 4) {
                int a = HelperFunctions.StringToInteger(list.get(3).toString());
                c = new Color(r, g, b, a);
            }

            int rgb = c.getRGB();

            // setRGB converts the ARGB value into the image's own colour model, so alpha is
            // dropped on images that have none.
            img.setRGB(x, y, rgb);

            parent.setVariable("image", img);

            return parent;
        }

    }



    /**
     * Replaces the stored image with a capture of the default screen at its full toolkit-reported
     * size.
     */
    class from_screen_grab_Command implements ZPEObjectNativeFunction {

        @Override
        public String[] ParameterNames() {
            String l[] = {
                    "object"
            };
            return l;
        }

        @Override
        public Object MainMethod(HashMap<String, Object> parameters, ZPEObject parent) {
            Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());

            // The existing value must already be a BufferedImage even though it is overwritten. An
            // object still holding false after a failed open cannot take a screen grab.
            if(!(parent.getVariable("image") instanceof BufferedImage)) {
                ZPEImageObject.this.getParent().ThrowInterpreterError("image must be of type image.");
                return false;
            }

            BufferedImage capture = (BufferedImage)parent.getVariable("image");
            try {
                // If the Robot cannot be created, the AWTException is swallowed and the previous
                // image is stored back unchanged, so the call still returns the object.
                capture = new Robot().createScreenCapture(screenRect);
            } catch (AWTException ex) { }

            parent.setVariable("image", capture);

            return parent;
        }
    }


}
