package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Canvas that pages through 30 stored logos, one per record of the "Image" store, and forwards OK
 * and Back to a listener.
 */
public final class ImageViewer extends FullScreenCanvas {
    private int width;
    private int height;
    private int pageCount;
    int currentIndex;
    byte[][] pages;
    private int scale;
    private Image phoneImage;
    private CommandListener listener;
    RecordStore recordStore;

    public ImageViewer() {
        this.width = this.getWidth();
        this.height = this.getHeight();
        try {
            this.phoneImage = Image.createImage("/AlvoNex/phone.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.currentIndex = 0;
        // Fixed page count; the store is padded up to this many records below.
        this.pageCount = 30;
        try {
            this.recordStore = RecordStore.openRecordStore("Image", true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ImageViewer imageViewer = this;
        try {
            // Tops the store up with blank 130-byte logos until records 1 to 30 exist, so every
            // page index has a record to read.
            while (imageViewer.recordStore.getNumRecords() < imageViewer.pageCount) {
                byte[] arrby = new byte[130];
                arrby[1] = 72;
                arrby[2] = -31;
                arrby[3] = 1;
                imageViewer.recordStore.addRecord(arrby, 0, 130);
            }
            imageViewer.pages = new byte[imageViewer.pageCount][];
            for (int i = 0; i < imageViewer.pageCount; ++i) {
                // Record ids start at 1, so page i is record i + 1.
                imageViewer.pages[i] = imageViewer.recordStore.getRecord(i + 1);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.scale = 1;
    }

    @Override
    protected final void paint(Graphics g) {
        g.setColor(13421772);
        g.fillRect(0, 0, this.width - 1, this.height - 1);
        ImageViewer imageViewer = this;
        for (int i = 0; i <= imageViewer.height; ++i) {
            g.setColor(116 + i * 139 / imageViewer.height, 227 + i * 28 / imageViewer.height, 255);
            g.drawRect(0, imageViewer.height - i, imageViewer.width, 1);
        }
        if (this.scale == 1) {
            int n = (imageViewer.width - 72 * imageViewer.scale) / 2 - 34;
            int n2 = (imageViewer.height - 14 * imageViewer.scale) / 2 - 86;
            g.drawImage(imageViewer.phoneImage, n, n2, 0);
        }
        // Logo origin centres a 72x14 bitmap, times scale, on the canvas.
        int n = (this.width - 72 * imageViewer.scale) / 2;
        int n3 = (imageViewer.height - 14 * imageViewer.scale) / 2;
        g.setColor(0);
        int n4 = 0;
        // 14 rows of 9 bytes from byte offset 4, 8 pixels per byte, high bit first.
        while (n4 <= 13) {
            int n5 = 0;
            while (n5 <= 8) {
                String string;
                int n6 = imageViewer.pages[imageViewer.currentIndex][4 + n4 * 9 + n5];
                String string2 = Integer.toBinaryString(n6);
                // Trimming to 8 digits handles negative bytes whose binary string is sign-extended
                // to 32 digits; padding restores leading zeros.
                if (string2.length() > 8) {
                    string2 = string2.substring(string2.length() - 8);
                } else if (string2.length() < 8) {
                    do {
                        string2 = new StringBuffer().append("0").append(string2).toString();
                    } while (string2.length() < 8);
                }
                for (int i = 0; i <= 7; ++i) {
                    string = string2;
                    char c = string.charAt(i);
                    if (c != '1') continue;
                    g.fillRect(n + (n5 << 3) * imageViewer.scale + i * imageViewer.scale, n3 + n4 * imageViewer.scale, imageViewer.scale, imageViewer.scale);
                }
                ++n5;
            }
            ++n4;
        }
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int n7 = f.getHeight();
        g.setFont(f);
        g.setColor(1593789);
        g.drawRect(0, 0, imageViewer.width - 1, imageViewer.height - 1);
        g.drawRect(1, 1, imageViewer.width - 3, imageViewer.height - 3);
        g.fillRect(0, 0, imageViewer.width, n7 + 1);
        g.fillRect(0, imageViewer.height - n7 - 1, imageViewer.width, n7 + 1);
        g.setColor(0xFFFFFF);
        // The counter is shown 1-based against the fixed total of 30.
        String string = new StringBuffer().append("<- ").append(imageViewer.currentIndex + 1).append("/").append(imageViewer.pageCount).append(" ->").toString();
        g.drawString(string, (imageViewer.width - f.stringWidth(string)) / 2, 1, 0);
        g.drawString("X\u00E1c nh\u1EADn", (imageViewer.width - f.stringWidth("X\u00E1c nh\u1EADn")) / 2, imageViewer.height - n7, 0);
        g.drawString("\u0110\u00F3ng", imageViewer.width - f.stringWidth("\u0110\u00F3ng") - 3, imageViewer.height - n7, 0);
    }

    @Override
    protected final void keyPressed(int n) {
        switch (n) {
            case -1: 
            case -3: {
                --this.currentIndex;
                if (this.currentIndex < 0) {
                    this.currentIndex = this.pageCount - 1;
                }
                this.repaint();
                break;
            }
            case -2: 
            case -4: {
                ++this.currentIndex;
                if (this.currentIndex >= this.pageCount) {
                    this.currentIndex = 0;
                }
                this.repaint();
                break;
            }
            case -5: {
                // Select and right soft key are turned into OK and Back commands; the listener must
                // be set before either key is pressed.
                this.listener.commandAction(new Command("OK", Command.OK, 0), this);
                break;
            }
            // Left soft key does nothing here.
            case -6: {
                break;
            }
            case -7: {
                this.listener.commandAction(new Command("Back", Command.BACK, 0), this);
            }
        }
    }

    public final void setCommandListener(CommandListener commandListener) {
        this.listener = commandListener;
    }
}
