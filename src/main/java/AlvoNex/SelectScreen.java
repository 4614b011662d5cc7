package AlvoNex;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lets the user browse the logos bundled in the /icon.png resource and pick one for the menu
 * canvas. The constructor reads a count byte followed by that many 130-byte logos, and takes the
 * dot scale from settings record 1, writing 1 there when the record is missing. If loading the
 * phone image or the resource fails, the app ends through destroyApp. The direction keys step
 * through the logos with wrap-around. Select, Back and the left soft key switch the sender's
 * display to the menu canvas or to zoomItems.
 */
public final class SelectScreen extends FullScreenCanvas implements CommandListener {
    private LogoSender sender;
    private int width;
    private int height;
    private int pageCount;
    private int currentIndex;
    byte[][] pages;
    /**
     * Size in pixels of each logo dot. The phone frame is drawn only when this is 1.
     */
    int scale;
    private Image phoneImage;

    public SelectScreen(LogoSender lm) {
        this.sender = lm;
        this.width = this.getWidth();
        this.height = this.getHeight();
        try {
            this.phoneImage = Image.createImage("/AlvoNex/phone.png");
        }
        catch (Exception e) {
            e.printStackTrace();
            lm.destroyApp(true);
        }
        try {
            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream("/icon.png"));
            // The first byte is the number of logos that follow, from 0 to 255.
            this.pageCount = inputStream.read();
            // Each logo is the same 130-byte layout that paint reads: 4 header bytes and then 126
            // bitmap bytes.
            this.pages = new byte[this.pageCount][130];
            for (int i = 0; i < this.pageCount; ++i) {
                // a single read may return fewer bytes, so each logo is read in full
                inputStream.readFully(this.pages[i]);
            }
            inputStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            this.sender.destroyApp(true);
        }
        byte[] arrby;
        // Settings record 1 holds the scale in its first byte. On a first run it is created with
        // 1.
        if ((arrby = lm.settings.readRecord(1)) == null) {
            lm.settings.writeRecord(new byte[]{1}, 1);
            this.scale = 1;
        } else {
            this.scale = arrby[0];
        }
    }

    @Override
    protected final void paint(Graphics g) {
        g.setColor(13421772);
        g.fillRect(0, 0, this.width - 1, this.height - 1);
        for (int i = 0; i <= this.height; ++i) {
            g.setColor(116 + i * 139 / this.height, 227 + i * 28 / this.height, 255);
            g.drawRect(0, this.height - i, this.width, 1);
        }
        if (this.scale == 1) {
            // The frame is offset from the logo by (-34, -86). On a 240 x 320 screen the logo sits
            // at (84, 153) and the frame at (50, 67).
            int frameX = (this.width - 72 * this.scale) / 2 - 34;
            int frameY = (this.height - 14 * this.scale) / 2 - 86;
            g.drawImage(this.phoneImage, frameX, frameY, 0);
        }
        // The logo covers 72 * scale by 14 * scale pixels and is centred. With scale 2 on a
        // 176-wide screen, logoX = (176 - 144) / 2 = 16.
        int logoX = (this.width - 72 * this.scale) / 2;
        int logoY = (this.height - 14 * this.scale) / 2;
        g.setColor(0);
        int row = 0;
        while (row <= 13) {
            int col = 0;
            while (col <= 8) {
                int value = this.pages[this.currentIndex][4 + row * 9 + col];
                // A negative byte gives 32 binary digits and is cut to the last 8. A short string
                // is padded with leading zeros to 8 digits.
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
                    // Bit i of byte col lands at column col * 8 + i, scaled by scale.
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
        // Three soft-key labels: the centre one for select, the left one for the -6 key that opens
        // zoomItems, and the right one for Back.
        g.drawString("T.Chọn", 3, this.height - fontHeight, 0);
        g.drawString("Đóng", this.width - f.stringWidth("Đóng") - 3, this.height - fontHeight, 0);
    }

    @Override
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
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
                // Select goes through commandAction as an OK command, so key and command handling
                // take the same path.
                this.commandAction(new Command("OK", Command.OK, 0), this);
                break;
            }
            case -6: {
                // Opens the sender's zoomItems screen without changing the current logo.
                this.sender.display.setCurrent(this.sender.zoomItems);
                break;
            }
            case -7: {
                this.commandAction(new Command("Back", Command.BACK, 0), this);
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // BACK returns without a choice; OK passes the current logo to the menu canvas.
        if (command.getCommandType() == Command.BACK) {
            this.sender.display.setCurrent(this.sender.menuCanvas);
        } else if (command.getCommandType() == Command.OK) {
            // Hands the byte array at currentIndex to the menu canvas before it is shown.
            this.sender.menuCanvas.setLogoData(this.pages[this.currentIndex]);
            this.sender.display.setCurrent(this.sender.menuCanvas);
        }
    }
}
