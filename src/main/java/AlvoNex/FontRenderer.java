package AlvoNex;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {

    private byte[] w;
    private int width = 5, height = 5;
    private LogoEditorCanvas lImg;
    private int s;
    private int xx, yy;
    private Image ttl, ltl;

    public FontRenderer(LogoEditorCanvas img) {
        lImg = img;
        String wn = "/AlvoNex/font";
        try {
            DataInputStream fs = new DataInputStream(getClass().getResourceAsStream(wn));

            w = new byte[100];
            byte[] tlarge = new byte[327];
            byte[] llarge = new byte[379];

            fs.readFully(w);
            fs.readFully(tlarge);
            fs.readFully(llarge);
            fs.close();

            ttl = Image.createImage(tlarge, 0, tlarge.length);
            ltl = Image.createImage(llarge, 0, llarge.length);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public final void drawText(Graphics g, String str, int x, int y) {
        // Centers a block of 12 character cells by 2 lines, each cell 6 px wide and 7 px high,
        // scaled by zoom.
        xx = (lImg.width - 6 * 12 * lImg.zoom) / 2;
        yy = (lImg.height - 2 * 7 * lImg.zoom) / 2;
        s = lImg.zoom;
        str = str.toLowerCase();
        char[] s1 = str.toCharArray();

        for (int i = 0; i < s1.length; i++) {
            // Characters other than a to z draw nothing but still take their cell, because the x
            // position uses i.
            if (s1[i] < 'a' || s1[i] > 'z') {
                continue;
            }
            int m = s1[i] - 'a';
            int x1 = xx + x * s + (i * 6 * s);
            int y1 = yy + y * s;
            g.setClip(x1, y1, width * s, height * s);
            // The glyph strip holds letters 6 px apart (5 px glyph plus 1 gap); shifting it left
            // by m * 6 * s under a 5x5 clip shows one letter. For 'c' at zoom 2 the shift is 2 * 6
            // * 2 = 24 px. Zoom 1 uses ttl, any other zoom ltl.
            g.drawImage(s == 1 ? ttl : ltl, x1 - m * (width + 1) * s, y1, 0);
        }

        g.setClip(0, 0, lImg.width, lImg.height);
    }

    public final void hideMessage(String message, int loc, int y) {
        message = message.toLowerCase();
        char[] s2 = message.toCharArray();

        for (int i = 0; i < 5; i++) {
            StringBuffer newStr = new StringBuffer();
            String l = "";
            // Row i of the glyph masks is 20 bytes (160 bits); each letter takes 6 bits, of which
            // the first 5 are used.
            for (int a = 0; a < 20; a++) {
                l += SettingsStore.toBitString(w[i * 20 + a]);
            }

            for (int j = 0; j < s2.length; j++) {
                int k = s2[j] - 'a';
                // Indices outside 0..25 are drawn as letter 25; the masks hold 26 letters.
                if (k < 0 || k > 25) {
                    k = 26 - 1;
                }

                String hidden = l.substring(k * 6, k * 6 + 5);
                newStr.append(hidden);

                if (j < s2.length - 1) {
                    newStr.append("0");
                }
            }

            // loc leading zero bits shift the text right by loc pixels.
            for (int j = 0; j < loc; j++) {
                newStr.insert(0, '0');
            }

            String data = "";
            // Each pixel row is 9 bytes (72 bits), starting 4 bytes into pixelData.
            for (int a = 0; a < 9; a++) {
                data += SettingsStore.toBitString(lImg.pixelData[4 + (i + y) * 9 + a]);
            }

            // The letter bits are XORed into the existing pixels, and the 9 resulting bytes are
            // written back.
            String str = SettingsStore.xorBits(newStr.toString(), data);
            for (int t = 0; t < 9; t++) {
                String xxxx = str.substring(t << 3, (t + 1) << 3);
                int x5 = Integer.parseInt(xxxx, 2);
                lImg.pixelData[4 + (i + y) * 9 + t] = (byte) x5;
            }

        }
    }

    // rethrows the original exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
