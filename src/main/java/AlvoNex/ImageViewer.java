/*
 * Shows the logos kept in the "Image" record store one at a time, centred over a gradient and a
 * phone picture, and lets the user page through them. The constructor tops the store up to 30
 * records with blank logos and then loads records 1 to 30 into pages. paint draws
 * pages[currentIndex], and the direction keys move currentIndex with wrap-around. The select and
 * right soft keys are turned into OK and Back commands for the listener set through
 * setCommandListener.
 */
package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ImageViewer extends FullScreenCanvas {
    private int width;
    private int height;
    /**
     * Fixed at 30; pages[i] holds record i + 1.
     */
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
        this.pageCount = 30;
        try {
            this.recordStore = RecordStore.openRecordStore("Image", true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // On a first run this adds all 30 blank records; a store that already has 30 or more
            // is left unchanged.
            while (this.recordStore.getNumRecords() < this.pageCount) {
                // A logo is 130 bytes: four header bytes, then 14 rows of 9 bitmap bytes (4 +
                // 126). Only header bytes 1 to 3 are set, so the bitmap is all zero and draws as
                // empty.
                byte[] blankLogo = new byte[130];
                blankLogo[1] = 72;
                blankLogo[2] = -31;
                blankLogo[3] = 1;
                this.recordStore.addRecord(blankLogo, 0, 130);
            }
            this.pages = new byte[this.pageCount][];
            for (int i = 0; i < this.pageCount; ++i) {
                this.pages[i] = this.recordStore.getRecord(i + 1);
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
        for (int i = 0; i <= this.height; ++i) {
            // Rows are drawn bottom-up as i rises from 0 to height, so red goes from 116 to 116 +
            // 139 = 255 and green from 227 to 227 + 28 = 255 at the top.
            g.setColor(116 + i * 139 / this.height, 227 + i * 28 / this.height, 255);
            g.drawRect(0, this.height - i, this.width, 1);
        }
        if (this.scale == 1) {
            // The phone picture sits 34 px left of and 86 px above the logo. For example, on a 176
            // x 208 screen the logo is at (52, 97) and the frame at (18, 11).
            int frameX = (this.width - 72 * this.scale) / 2 - 34;
            int frameY = (this.height - 14 * this.scale) / 2 - 86;
            g.drawImage(this.phoneImage, frameX, frameY, 0);
        }
        int logoX = (this.width - 72 * this.scale) / 2;
        int logoY = (this.height - 14 * this.scale) / 2;
        g.setColor(0);
        int row = 0;
        while (row <= 13) {
            int col = 0;
            while (col <= 8) {
                // Byte col of row row. Row 13, col 8 gives 4 + 117 + 8 = 129, the last byte of the
                // 130.
                int value = this.pages[this.currentIndex][4 + row * 9 + col];
                // A negative byte is sign-extended to 32 binary digits, so only the last 8 are
                // kept; for example, -31 gives "11100001". A small value such as 5 ("101") is
                // left-padded to "00000101".
                String bits = Integer.toBinaryString(value);
                if (bits.length() > 8) {
                    bits = bits.substring(bits.length() - 8);
                } else if (bits.length() < 8) {
                    do {
                        bits = "0" + bits;
                    } while (bits.length() < 8);
                }
                for (int i = 0; i <= 7; ++i) {
                    if (bits.charAt(i) != '1') continue;
                    // Bit i, counted from the most significant bit, is pixel x = col * 8 + i. It
                    // is drawn as a scale-by-scale square, so the logo is 72 by 14 dots.
                    g.fillRect(logoX + (col << 3) * this.scale + i * this.scale, logoY + row * this.scale, this.scale, this.scale);
                }
                ++col;
            }
            ++row;
        }
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int fontHeight = f.getHeight();
        g.setFont(f);
        g.setColor(1593789);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        g.drawRect(1, 1, this.width - 3, this.height - 3);
        g.fillRect(0, 0, this.width, fontHeight + 1);
        g.fillRect(0, this.height - fontHeight - 1, this.width, fontHeight + 1);
        g.setColor(0xFFFFFF);
        String counter = "<- " + (this.currentIndex + 1) + "/" + this.pageCount + " ->";
        g.drawString(counter, (this.width - f.stringWidth(counter)) / 2, 1, 0);
        g.drawString("Xác nhận", (this.width - f.stringWidth("Xác nhận")) / 2, this.height - fontHeight, 0);
        g.drawString("Đóng", this.width - f.stringWidth("Đóng") - 3, this.height - fontHeight, 0);
    }

    @Override
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -1: 
            case -3: {
                // Stepping back from the first logo wraps to the last one, pageCount - 1.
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
                // Select and right soft key are turned into OK and Back
                // commands; the listener must be set before either key is pressed.
                this.listener.commandAction(new Command("OK", Command.OK, 0), this);
                break;
            }
            // This key does nothing on this screen.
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
