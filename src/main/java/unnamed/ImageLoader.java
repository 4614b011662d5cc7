package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Reads an image pack resource: one count byte, then for each image a two-byte length and that
 * many bytes of PNG.
 */
public final class ImageLoader {

    private String path;

    public ImageLoader(String path) {
        this.path = path;
    }

    public final Image[] loadImages() throws IOException {
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
        // The count byte is read unsigned, so a pack holds 0 to 255 images; 0 gives an empty
        // array.
        Image[] images = new Image[in.readUnsignedByte()];
        for (int i = 0; i < images.length; i++) {
            // Each PNG can be up to 65535 bytes; a pack cut short makes readFully throw
            // EOFException, which load turns into null.
            byte[] png = new byte[in.readUnsignedShort()];
            in.readFully(png);
            images[i] = Image.createImage(png, 0, png.length);
        }
        in.close();
        return images;
    }

    // A missing or broken pack is printed and gives null.
    public final Image[] load() {
        try {
            return loadImages();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
