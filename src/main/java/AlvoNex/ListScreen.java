/*
 * A full-screen list menu that draws a framed, rounded panel with a centred title, two soft-key
 * labels and the items, one per font line. The list is scrolled so that the selected row always
 * fits inside the list clip. keyPressed moves the selection with wraparound and reports confirm or
 * back to the registered CommandListener as Command objects, the confirm Command carrying the
 * selected index as its priority. Items must be added through addItem before the screen is
 * painted.
 */
package AlvoNex;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListScreen extends FullScreenCanvas {

    private int screenWidth, screenHeight;
    private int accentColor = 0x5AA294;
    private int panelColor = 0x84D7CE;
    private int borderColor = 0x184D39;
    private int selectionColor = 0xDEDBEF;
    /**
     * Kept in 0 to items.size() - 1 by the wraparound in keyPressed.
     */
    private int selectedIndex = 0;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private String title;
    private Vector items;
    /**
     * Recomputed on every paint from the clip height and selectedIndex; it is 0 or negative.
     */
    private int scrollOffset;
    private CommandListener commandListener;

    public ListScreen(String title) {
        this.screenWidth = getWidth();
        this.screenHeight = getHeight();
        this.title = title;
        items = new Vector();
        scrollOffset = 0;
    }

    protected final void paint(Graphics g) {
        final int boxSize = 15;
        final String OK = "OK";
        final String HUY = "Trở về";

        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, screenWidth, screenHeight);

        g.setFont(font);
        final int fh = font.getHeight();

//        draw title
        g.setColor(accentColor);
        g.fillRoundRect(5, 5, screenWidth - 10, screenHeight - 10, boxSize, boxSize);
        g.setColor(borderColor);
        g.drawRoundRect(5, 5, screenWidth - 11, screenHeight - 11, boxSize, boxSize);
        g.drawRoundRect(8, 8, screenWidth - 17, screenHeight - 17, boxSize, boxSize);

        g.setColor(panelColor);
        g.fillRoundRect(9, 9, screenWidth - 18, screenHeight - 18, boxSize, boxSize);

        // Refilling the panel under a clip of only the top 9 + fh + 4 pixels colours just its top
        // strip, which gives a title bar with the panel's rounded corners.
        g.setClip(0, 0, screenWidth, 9 + fh + 4);
        g.setColor(accentColor);
        g.fillRoundRect(9, 9, screenWidth - 18, screenHeight - 18, boxSize, boxSize);

        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.drawString(title, (screenWidth - font.stringWidth(title)) / 2, 10, 0);

//        draw soft keys
        g.setColor(accentColor);
        g.drawString(OK, 5 + 10, screenHeight - 10 - font.getHeight(), 0);
        g.drawString(HUY, screenWidth - 10 - 5 - font.stringWidth(HUY), screenHeight - 10 - font.getHeight(), 0);

//        draw list itself!
        g.setClip(10 + 5, 10 + 5 + fh, screenWidth - (10 + 5) * 2, screenHeight - (10 + 5 + fh) - (10 + 5) - font.getHeight());
        if (items.size() == 0) {
            // An empty list is treated as an error, so at least one item must be added before the
            // first paint.
            throw new Error("List trống rỗng");
        }

        // Shifts the list up just far enough for the selected row to end at the clip's bottom:
        // clip height 100, fh 12 and selectedIndex 9 give 100 - 120 = -20, while selectedIndex 3
        // gives 52, capped to 0.
        scrollOffset = g.getClipHeight() - (selectedIndex + 1) * fh;
        scrollOffset = scrollOffset > 0 ? 0 : scrollOffset;

        g.setColor(borderColor);

        for (int i = 0; i < items.size(); i++) {
            String item = (String) items.elementAt(i);

            if (selectedIndex == i) {
                g.setColor(selectionColor);
                // The highlight spans the clip width and is drawn before the text, so the item's
                // text stays on top.
                g.fillRect(10 + 5, 10 + 5 + fh + scrollOffset + i * fh, g.getClipWidth(), fh);
                g.setColor(borderColor);
            }
            g.drawString(item, 10 + 10, 10 + 5 + fh + scrollOffset + i * fh, 0);
        }
    }

    public final void addItem(String item) {
        items.addElement(item);
    }

    public final void setCommandListener(CommandListener c) {
        this.commandListener = c;
    }

    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            // -6 and -5 both confirm; the selected index travels as the Command's priority.
            case -6:
            case -5:
                // nếu chọn ok
                if (commandListener != null) {
                    commandListener.commandAction(new Command("List OK ", Command.OK, selectedIndex), this);
                    // Returns only when a listener was told; with no listener the key does
                    // nothing.
                    return;
                }
                break;
            case -7:
                // nếu chọn hủy
                if (commandListener != null) {
                    commandListener.commandAction(new Command("List Back", Command.BACK, 0), this);
                }
                break;
            // Moving up from the first item wraps to the last.
            case -1:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = items.size() - 1;
                }
                repaint();
                break;
            case -2:
                // Moving down from the last item wraps to the first.
                selectedIndex++;
                if (selectedIndex >= items.size()) {
                    selectedIndex = 0;
                }
                repaint();
                break;
        }
    }
}
