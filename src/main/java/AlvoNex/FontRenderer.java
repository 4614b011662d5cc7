/*
 * Loads a font resource into a table of 5-row letter bit masks and two PNG glyph strips, one drawn
 * at zoom 1 and one at any other zoom. drawText draws lowercase letters from a strip onto a
 * Graphics, scaled and centred by the editor's current zoom and size. writeMessage instead ORs
 * letter bits from the mask table into the editor's pixelData, row by row, using SettingsStore's
 * bit-string helpers. Both methods read the editor's fields at call time, so they follow later
 * zoom or size changes.
 */
package AlvoNex;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {

    /**
     * Read as 5 rows of 20 bytes, so 160 bits per row; each letter takes 6 bits (5 glyph columns
     * and a gap), and the 26 letters fill the first 156 bits of a row.
     */
    private byte[] glyphMasks;
    private int glyphWidth = 5, glyphHeight = 5;
    private LogoEditorCanvas editor;
    private int zoom;
    private int originX, originY;
    private Image smallGlyphs, largeGlyphs;

    public FontRenderer(LogoEditorCanvas editor) {
        this.editor = editor;
        try {
            // The resource is read in a fixed order (masks, small strip, large strip) with fixed
            // byte counts; readFully throws if the stream ends early.
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/AlvoNex/font"));

            glyphMasks = new byte[100];
            byte[] smallPng = new byte[327];
            byte[] largePng = new byte[379];

            in.readFully(glyphMasks);
            in.readFully(smallPng);
            in.readFully(largePng);
            in.close();

            smallGlyphs = Image.createImage(smallPng, 0, smallPng.length);
            largeGlyphs = Image.createImage(largePng, 0, largePng.length);
        } catch (Throwable th) {
            // rethrow throws the caught Throwable itself, unchecked; the throw keyword here only
            // tells the compiler that the constructor cannot go on.
            throw rethrow(th);
        }
    }

    public final void drawText(Graphics g, String text, int x, int y) {
        // Centres an area of 72 columns (12 cells of 6 px) by 14 rows at the current zoom; for
        // width 128 at zoom 1, originX = (128 - 72) / 2 = 28.
        originX = (editor.width - 6 * 12 * editor.zoom) / 2;
        originY = (editor.height - 2 * 7 * editor.zoom) / 2;
        zoom = editor.zoom;
        text = text.toLowerCase();
        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < 'a' || chars[i] > 'z') {
                continue;
            }
            int letter = chars[i] - 'a';
            // i counts every character, so a skipped non-letter still leaves an empty cell; x and
            // y are in unscaled pixels and are multiplied by zoom.
            int cellX = originX + x * zoom + (i * 6 * zoom);
            int cellY = originY + y * zoom;
            g.setClip(cellX, cellY, glyphWidth * zoom, glyphHeight * zoom);
            // The glyph strip holds letters 6 px apart (5 px glyph plus 1 gap); shifting it left
            // by letter * 6 * zoom under a 5x5 clip shows one letter. For 'c' at zoom 2 the shift
            // is 2 * 6 * 2 = 24 px. Zoom 1 uses smallGlyphs, any other zoom largeGlyphs.
            g.drawImage(zoom == 1 ? smallGlyphs : largeGlyphs, cellX - letter * (glyphWidth + 1) * zoom, cellY, 0);
        }

        // Restores a full-screen clip, since the loop left the clip on the last glyph cell.
        g.setClip(0, 0, editor.width, editor.height);
    }

    public final void writeMessage(String message, int loc, int y) {
        message = message.toLowerCase();
        char[] chars = message.toCharArray();

        // One pass for each of the 5 glyph rows; pass i builds row i of the whole message.
        for (int i = 0; i < 5; i++) {
            StringBuffer newStr = new StringBuffer();
            String maskRow = "";
            for (int a = 0; a < 20; a++) {
                maskRow += SettingsStore.toBitString(glyphMasks[i * 20 + a]);
            }

            for (int j = 0; j < chars.length; j++) {
                int letter = chars[j] - 'a';
                // Indices outside 0..25 are drawn as letter 25; the masks hold 26 letters.
                if (letter < 0 || letter > 25) {
                    letter = 26 - 1;
                }

                // Takes the letter's 5 glyph bits from this row; for 'c' (letter 2) that is
                // substring(12, 17).
                newStr.append(maskRow.substring(letter * 6, letter * 6 + 5));

                if (j < chars.length - 1) {
                    newStr.append("0");
                }
            }

            // Leading zeros shift the text right by loc pixels within the row.
            for (int j = 0; j < loc; j++) {
                newStr.insert(0, '0');
            }

            String pixelBits = "";
            for (int a = 0; a < 9; a++) {
                // Reads the 9 bytes (72 bits) of pixel row i + y, which start at index 4 + (i + y)
                // * 9.
                pixelBits += SettingsStore.toBitString(editor.pixelData[4 + (i + y) * 9 + a]);
            }

            // The letter bits are ORed into the existing pixels, and the 9 resulting bytes are
            // written back.
            String merged = SettingsStore.orBits(newStr.toString(), pixelBits);
            for (int t = 0; t < 9; t++) {
                String byteBits = merged.substring(t << 3, (t + 1) << 3);
                // parseInt yields 0 to 255, and the byte cast wraps values above 127, so
                // "11111111" is stored as -1.
                editor.pixelData[4 + (i + y) * 9 + t] = (byte) Integer.parseInt(byteBits, 2);
            }

        }
    }

    // rethrows the original exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
