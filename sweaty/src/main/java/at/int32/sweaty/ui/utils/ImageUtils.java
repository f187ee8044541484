package at.int32.sweaty.ui.utils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;

/**
 * Loads images scaled to a given size.
 */
public class ImageUtils {

    /**
     * Loads the image at path, scaled to width x height. The path is looked up on the
     * classpath relative to the calling class's package first, then in the file system.
     */
    public static Image getImageFromPath(String path, int width, int height) throws IOException {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        InputStream in = caller.getResourceAsStream(path);
        try (InputStream stream = in != null ? in : new FileInputStream(path)) {
            return scaled(new ImageData(stream), width, height);
        }
    }

    /**
     * Makes an image of width x height from PNG/JPG/... bytes; a transparent one if there are none.
     */
    public static Image getImage(byte[] data, int width, int height) {
        if (data == null || data.length == 0) {
            ImageData blank = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
            blank.alphaData = new byte[width * height];
            return new Image(Display.getDefault(), blank);
        }
        return scaled(new ImageData(new ByteArrayInputStream(data)), width, height);
    }

    private static Image scaled(ImageData data, int width, int height) {
        return new Image(Display.getDefault(), data.scaledTo(width, height));
    }
}
