package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Full-screen canvas that browses logos downloaded through the update service and lets one be
 * chosen or a new set be fetched.
 */
public final class UpdateScreen extends FullScreenCanvas
implements CommandListener {
    private int width = this.getWidth();
    private int height = this.getHeight();
    private int imageCount;
    private int index;
    private byte[][] images;
    private int scale;
    private Image phoneImage;
    private RecordStore rs;
    private ListScreen menu;
    private LogoSender sender;
    private String[] updatePaths;

    public UpdateScreen(LogoSender sender) {
        try {
            this.phoneImage = Image.createImage("/AlvoNex/phone.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.rs = RecordStore.openRecordStore("update", true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.loadImages();
        this.menu = new ListScreen("Update");
        this.menu.setCommandListener(this);
        this.scale = 1;
        this.sender = sender;
    }

    @Override
    protected final void paint(Graphics g) {
        g.setColor(13421772);
        g.fillRect(0, 0, this.width - 1, this.height - 1);
        UpdateScreen updateScreen = this;
        // Vertical gradient, one line per row from the bottom up; red runs 116 to 255 and green
        // 227 to 255 as i goes from 0 to height.
        for (int i = 0; i <= updateScreen.height; ++i) {
            g.setColor(116 + i * 139 / updateScreen.height, 227 + i * 28 / updateScreen.height, 255);
            g.drawRect(0, updateScreen.height - i, updateScreen.width, 1);
        }
        if (this.scale == 1) {
            // The phone frame is drawn only at scale 1, placed 34 px left and 86 px above the logo
            // origin so the logo sits on its screen.
            int n = (updateScreen.width - 72 * updateScreen.scale) / 2 - 34;
            int n2 = (updateScreen.height - 14 * updateScreen.scale) / 2 - 86;
            g.drawImage(updateScreen.phoneImage, n, n2, 0);
        }
        // Logo origin centres a 72x14 bitmap, times scale, on the canvas.
        int n = (this.width - 72 * updateScreen.scale) / 2;
        int n3 = (updateScreen.height - 14 * updateScreen.scale) / 2;
        g.setColor(0);
        int n4 = 0;
        // 14 rows of 9 bytes each, 8 pixels per byte, most significant bit leftmost; the bitmap
        // starts at byte 4 of the 130-byte logo.
        while (n4 <= 13) {
            int n5 = 0;
            while (n5 <= 8) {
                String string;
                // Bytes are signed, so a value of 0x80 or more widens to a negative int and gives
                // a 32-digit binary string.
                int n6 = updateScreen.images[updateScreen.index][4 + n4 * 9 + n5];
                String string2 = Integer.toBinaryString(n6);
                // Keeping the last 8 digits undoes the sign extension, and left-padding with zeros
                // restores leading zero bits, so every byte yields exactly 8 pixels.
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
                    g.fillRect(n + (n5 << 3) * updateScreen.scale + i * updateScreen.scale, n3 + n4 * updateScreen.scale, updateScreen.scale, updateScreen.scale);
                }
                ++n5;
            }
            ++n4;
        }
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int n7 = font.getHeight();
        g.setFont(font);
        g.setColor(1593789);
        g.drawRect(0, 0, updateScreen.width - 1, updateScreen.height - 1);
        g.drawRect(1, 1, updateScreen.width - 3, updateScreen.height - 3);
        // Solid bars at top and bottom, one font height plus a pixel tall, hold the page counter
        // and soft-key labels.
        g.fillRect(0, 0, updateScreen.width, n7 + 1);
        g.fillRect(0, updateScreen.height - n7 - 1, updateScreen.width, n7 + 1);
        g.setColor(0xFFFFFF);
        String string = new StringBuffer().append("<- ").append(updateScreen.index + 1).append("/").append(updateScreen.imageCount).append(" ->").toString();
        g.drawString(string, (updateScreen.width - font.stringWidth(string)) / 2, 1, 0);
        g.drawString("X\u00E1c nh\u1EADn", (updateScreen.width - font.stringWidth("X\u00E1c nh\u1EADn")) / 2, updateScreen.height - n7, 0);
        g.drawString("T\u1EA3i v\u1EC1", 3, updateScreen.height - n7, 0);
        g.drawString("\u0110\u00F3ng", updateScreen.width - font.stringWidth("\u0110\u00F3ng") - 3, updateScreen.height - n7, 0);
    }

    /**
     * Loads the downloaded logos from record 1: the first byte is the count,
     * followed by 130 bytes per logo. Creates a single blank logo when empty.
     */
    public final void loadImages() {
        try {
            if (this.rs.getNumRecords() == 0) {
                // Blank logo: zero pixels with a 4-byte header whose bytes 1 to 3 are fixed; the
                // record is then a count of 1 followed by this logo.
                byte[] arrby = new byte[130];
                arrby[1] = 72;
                arrby[2] = -31;
                arrby[3] = 1;
                byte[] arrby2 = new byte[131];
                arrby2[0] = 1;
                System.arraycopy(arrby, 0, arrby2, 1, 130);
                this.rs.addRecord(arrby2, 0, arrby2.length);
                System.gc();
                this.index = 0;
            }
            byte[] record = this.rs.getRecord(1);
            // The count is one signed byte, so it is read as unsigned (0 to 255); the record must
            // hold at least 1 + 130 x count bytes.
            this.imageCount = record[0];
            if (this.imageCount < 0) {
                this.imageCount += 256;
            }
            this.images = new byte[this.imageCount][130];
            for (int i = 0; i < this.imageCount; ++i) {
                System.arraycopy(record, 1 + i * 130, this.images[i], 0, 130);
            }
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void keyPressed(int n) {
        switch (n) {
            // Key codes: -5 select, -6 and -7 left and right soft keys, -1/-3 and -2/-4 step back
            // and forward with wrap-around.
            case -5: {
                this.sender.menuCanvas.setLogoData(this.images[this.index]);
                // falls through: go back to the menu after choosing the logo
            }
            case -7: {
                this.sender.display.setCurrent(this.sender.menuCanvas);
                break;
            }
            case -6: {
                UpdateScreen updateScreen = this;
                // The update list is fetched and the menu filled only once; later presses reuse
                // the cached paths and menu entries.
                if (this.updatePaths == null) {
                    String[] lines = updateScreen.sender.updateClient.fetchUpdates();
                    if (lines.length == 0) {
                        // An empty list aborts with an Error rather than showing an empty menu.
                        throw new Error("Cannot update!");
                    }
                    updateScreen.updatePaths = new String[lines.length];
                    // each line is "<path> <title>"; one without a space, such as the empty one
                    // after a final newline, is no entry, and paths keep the menu's positions
                    int entries = 0;
                    for (int i = 0; i < lines.length; ++i) {
                        if (lines[i].indexOf(' ') < 0) {
                            continue;
                        }
                        updateScreen.menu.addItem(lines[i].substring(lines[i].indexOf(' ') + 1).trim());
                        updateScreen.updatePaths[entries++] = lines[i].substring(0, lines[i].indexOf(' ')).trim();
                    }
                }
                updateScreen.sender.display.setCurrent(updateScreen.menu);
                break;
            }
            case -2: 
            case -4: {
                ++this.index;
                // Wraps to the first logo; with imageCount 3, index 2 steps to 0.
                if (this.index >= this.imageCount) {
                    this.index = 0;
                }
                this.repaint();
                break;
            }
            case -1: 
            case -3: {
                --this.index;
                if (this.index < 0) {
                    this.index = this.imageCount - 1;
                }
                this.repaint();
                break;
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // BACK returns to this canvas without downloading.
        if (command.getCommandType() == Command.BACK) {
            this.sender.display.setCurrent(this);
            return;
        }
        // the command priority is the index of the chosen update entry
        String string = new StringBuffer().append(this.sender.updateClient.rootUrl).append(this.updatePaths[command.getPriority()]).toString();
        UpdateScreen updateScreen = this;
        // The downloaded bytes replace record 1 whole, so they must follow the same
        // count-plus-130-byte layout that loadImages reads.
        byte[] arrby = HttpDownloader.download(string);
        // A failed download keeps the logos, and is not reported as a success.
        if (arrby == null) {
            return;
        }
        try {
            updateScreen.rs.setRecord(1, arrby, 0, arrby.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Index is reset before reloading because the new set may hold fewer logos than the old
        // one.
        updateScreen.index = 0;
        updateScreen.sender.startUpdate();
    }
}
