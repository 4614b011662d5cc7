/*
 * Shows logos downloaded from the update server and lets the user pick one for the menu canvas or
 * download another pack. The "update" record store keeps a single record: a count byte followed by
 * 130 bytes per logo, which loadImages unpacks into images. The left soft key fetches the update
 * list once through the sender's updateClient, fills a ListScreen with the titles and shows it.
 * Choosing an entry there calls commandAction, which downloads that pack, stores it as record 1
 * and calls sender.startUpdate. The direction keys page through the logos, select hands the
 * current logo to the menu canvas, and the right soft key returns to it.
 */
package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class UpdateScreen extends FullScreenCanvas
implements CommandListener {
    /**
     * These initialisers run after FullScreenCanvas's constructor has set full-screen mode.
     */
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
    /**
     * Null until the first fetch. Entry k is the path for the menu item added k-th, and slots
     * after the last entry stay null.
     */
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
        // loadImages reads rs, so it must come after the store is opened.
        this.loadImages();
        this.menu = new ListScreen("Update");
        this.menu.setCommandListener(this);
        // The scale is set only here, so the phone frame is drawn on every paint.
        this.scale = 1;
        this.sender = sender;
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
            // Frame offset (-34, -86) from the logo. For example, on a 176 x 208 screen the logo
            // is at (52, 97) and the frame at (18, 11).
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
                // Row-major bitmap after the 4 header bytes: row 13, col 8 gives index 129.
                int value = this.images[this.index][4 + row * 9 + col];
                // A negative byte yields 32 binary digits, so only the last 8 are kept. Shorter
                // strings get leading zeros.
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
                    g.fillRect(logoX + (col << 3) * this.scale + i * this.scale, logoY + row * this.scale, this.scale, this.scale);
                }
                ++col;
            }
            ++row;
        }
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int fontHeight = font.getHeight();
        g.setFont(font);
        g.setColor(1593789);
        g.drawRect(0, 0, this.width - 1, this.height - 1);
        g.drawRect(1, 1, this.width - 3, this.height - 3);
        g.fillRect(0, 0, this.width, fontHeight + 1);
        g.fillRect(0, this.height - fontHeight - 1, this.width, fontHeight + 1);
        g.setColor(0xFFFFFF);
        String counter = "<- " + (this.index + 1) + "/" + this.imageCount + " ->";
        g.drawString(counter, (this.width - font.stringWidth(counter)) / 2, 1, 0);
        g.drawString("Xác nhận", (this.width - font.stringWidth("Xác nhận")) / 2, this.height - fontHeight, 0);
        g.drawString("Tải về", 3, this.height - fontHeight, 0);
        g.drawString("Đóng", this.width - font.stringWidth("Đóng") - 3, this.height - fontHeight, 0);
    }

    /**
     * Loads the downloaded logos from record 1: the first byte is the count,
     * followed by 130 bytes per logo. Creates a single blank logo when empty.
     */
    public final void loadImages() {
        try {
            // An empty store gets one 131-byte record: count 1 followed by a blank logo whose
            // bitmap is all zero.
            if (this.rs.getNumRecords() == 0) {
                byte[] blankLogo = new byte[130];
                blankLogo[1] = 72;
                blankLogo[2] = -31;
                blankLogo[3] = 1;
                byte[] newRecord = new byte[131];
                newRecord[0] = 1;
                System.arraycopy(blankLogo, 0, newRecord, 1, 130);
                this.rs.addRecord(newRecord, 0, newRecord.length);
                System.gc();
                this.index = 0;
            }
            byte[] record = this.rs.getRecord(1);
            // The count byte is read as signed. Adding 256 turns, for example, -56 into 200, so 0
            // to 255 logos are possible.
            this.imageCount = record[0];
            if (this.imageCount < 0) {
                this.imageCount += 256;
            }
            this.images = new byte[this.imageCount][130];
            for (int i = 0; i < this.imageCount; ++i) {
                // Logo i starts at offset 1 + i * 130; logo 2 starts at 261. If the record is too
                // short, the exception is caught, and the logos not yet copied stay all zero.
                System.arraycopy(record, 1 + i * 130, this.images[i], 0, 130);
            }
            System.gc();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -5: {
                this.sender.menuCanvas.setLogoData(this.images[this.index]);
                // falls through: go back to the menu after choosing the logo
            }
            case -7: {
                this.sender.display.setCurrent(this.sender.menuCanvas);
                break;
            }
            case -6: {
                if (this.updatePaths == null) {
                    // The list is fetched only on the first press; later presses reuse the filled
                    // menu.
                    String[] lines = this.sender.updateClient.fetchUpdates();
                    if (lines.length == 0) {
                        throw new Error("Cannot update!");
                    }
                    this.updatePaths = new String[lines.length];
                    // each line is "<path> <title>"; one without a space, such as the empty one
                    // after a final newline, is no entry, and paths keep the menu's positions
                    int entries = 0;
                    for (int i = 0; i < lines.length; ++i) {
                        if (lines[i].indexOf(' ') < 0) {
                            continue;
                        }
                        // The text after the first space becomes the title, and the text before it
                        // becomes the path. "p/1.dat Pack one" gives the title "Pack one" and the
                        // path "p/1.dat".
                        this.menu.addItem(lines[i].substring(lines[i].indexOf(' ') + 1).trim());
                        this.updatePaths[entries++] = lines[i].substring(0, lines[i].indexOf(' ')).trim();
                    }
                }
                this.sender.display.setCurrent(this.menu);
                break;
            }
            case -2: 
            case -4: {
                ++this.index;
                if (this.index >= this.imageCount) {
                    // Stepping past the last logo wraps to the first one.
                    this.index = 0;
                }
                this.repaint();
                break;
            }
            case -1: 
            case -3: {
                --this.index;
                if (this.index < 0) {
                    // Stepping back from the first logo wraps to the last one.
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
        String url = this.sender.updateClient.rootUrl + this.updatePaths[command.getPriority()];
        byte[] pack = HttpDownloader.download(url);
        // A failed download keeps the logos, and is not reported as a success.
        if (pack == null) {
            return;
        }
        try {
            // The whole download replaces record 1, so the pack must use the count-plus-130-byte
            // layout that loadImages reads.
            this.rs.setRecord(1, pack, 0, pack.length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reset to 0 so the index points at the first logo whatever count the new pack has.
        this.index = 0;
        this.sender.startUpdate();
    }
}
