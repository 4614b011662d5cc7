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
 * Canvas that pages through the built-in logos bundled in the jar and hands the chosen one to the
 * menu canvas.
 */
public final class SelectScreen extends FullScreenCanvas implements CommandListener {
    private LogoSender sender;
    private int width;
    private int height;
    private int pageCount;
    private int currentIndex;
    byte[][] pages;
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
            // Without the phone frame image the app exits at once.
            lm.destroyApp(true);
        }
        try {
            // The resource is read as raw data, not an image: one count byte, then 130 bytes per
            // logo.
            DataInputStream inputStream = new DataInputStream(this.getClass().getResourceAsStream("/icon.png"));
            this.pageCount = inputStream.read();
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
        // Record 1 of the settings store holds the scale as one byte; on first run it is created
        // with scale 1.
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
        SelectScreen selectScreen = this;
        for (int i = 0; i <= selectScreen.height; ++i) {
            g.setColor(116 + i * 139 / selectScreen.height, 227 + i * 28 / selectScreen.height, 255);
            g.drawRect(0, selectScreen.height - i, selectScreen.width, 1);
        }
        // The phone frame is drawn only at scale 1, since a larger logo would overflow it.
        if (this.scale == 1) {
            int n = (selectScreen.width - 72 * selectScreen.scale) / 2 - 34;
            int n2 = (selectScreen.height - 14 * selectScreen.scale) / 2 - 86;
            g.drawImage(selectScreen.phoneImage, n, n2, 0);
        }
        // Logo origin centres a 72x14 bitmap, times scale; at scale 2 it takes 144x28 pixels.
        int n = (this.width - 72 * selectScreen.scale) / 2;
        int n3 = (selectScreen.height - 14 * selectScreen.scale) / 2;
        g.setColor(0);
        int n4 = 0;
        // 14 rows of 9 bytes from byte 4, 8 pixels per byte, high bit leftmost, each pixel drawn
        // as a scale x scale square.
        while (n4 <= 13) {
            int n5 = 0;
            while (n5 <= 8) {
                String string;
                int n6 = selectScreen.pages[selectScreen.currentIndex][4 + n4 * 9 + n5];
                String string2 = Integer.toBinaryString(n6);
                // Sign-extended negative bytes are cut to their last 8 binary digits and short
                // strings are zero-padded, giving exactly 8 pixels per byte.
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
                    g.fillRect(n + (n5 << 3) * selectScreen.scale + i * selectScreen.scale, n3 + n4 * selectScreen.scale, selectScreen.scale, selectScreen.scale);
                }
                ++n5;
            }
            ++n4;
        }
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int n7 = f.getHeight();
        g.setFont(f);
        g.setColor(1593789);
        g.drawRect(0, 0, selectScreen.width - 1, selectScreen.height - 1);
        g.drawRect(1, 1, selectScreen.width - 3, selectScreen.height - 3);
        g.fillRect(0, 0, selectScreen.width, n7 + 1);
        g.fillRect(0, selectScreen.height - n7 - 1, selectScreen.width, n7 + 1);
        g.setColor(0xFFFFFF);
        String string = new StringBuffer().append("<- ").append(selectScreen.currentIndex + 1).append("/").append(selectScreen.pageCount).append(" ->").toString();
        g.drawString(string, (selectScreen.width - f.stringWidth(string)) / 2, 1, 0);
        g.drawString("X\u00E1c nh\u1EADn", (selectScreen.width - f.stringWidth("X\u00E1c nh\u1EADn")) / 2, selectScreen.height - n7, 0);
        g.drawString("T.Ch\u1ECDn", 3, selectScreen.height - n7, 0);
        g.drawString("\u0110\u00F3ng", selectScreen.width - f.stringWidth("\u0110\u00F3ng") - 3, selectScreen.height - n7, 0);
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
                this.commandAction(new Command("OK", Command.OK, 0), this);
                break;
            }
            case -6: {
                // Left soft key opens the zoom selection screen.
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
            this.sender.menuCanvas.setLogoData(this.pages[this.currentIndex]);
            this.sender.display.setCurrent(this.sender.menuCanvas);
        }
    }
}
