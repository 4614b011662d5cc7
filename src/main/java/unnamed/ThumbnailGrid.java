/*
 * Shows a grid of 32-pixel thumbnails between a tiled header and footer, with the selected item's
 * caption drawn in white with a black outline. Arrow keys move the selection and add 15-pixel
 * offsets to offsetX, offsetY or rowOffset. startAnimation then runs ScrollDecayTask every 50 ms,
 * which halves those offsets toward 0 and repaints, so the selection frame and rows slide into
 * place. The offsets, animating and timer are package-visible because the task updates them, and
 * firstRow tracks the top visible row when there are more rows than fit.
 */
package unnamed;

import AlvoNex.FullScreenCanvas;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ThumbnailGrid extends FullScreenCanvas {

    private CommandListener commandListener;
    private Vector images;
    private Vector labels;
    /**
     * Loaded from a packed resource; paint uses 0 as the header tile, 1 as the footer tile, 2 as
     * the selection frame, 3 as an image at the bottom right and 4 in place of a null thumbnail.
     */
    private Image[] icons;
    /**
     * Replaced on each animation start and cancelled by ScrollDecayTask once offsetX and offsetY
     * both reach 0.
     */
    Timer timer;
    private TimerTask scrollTask;
    /**
     * Pixel offsets that paint adds to the frame (offsetX, offsetY) and thumbnails (rowOffset);
     * keys add plus or minus 15, and the task halves them.
     */
    int offsetX = 0;
    int offsetY = 0;
    int rowOffset = 0;
    private int width;
    private int height;
    private int columns;
    private int rowCount;
    private int selected;
    /**
     * True while a ScrollDecayTask timer runs; startAnimation schedules nothing new while it is
     * set.
     */
    boolean animating;
    /**
     * Index of the top grid row on screen; keyPressed moves it by one row at a time to keep the
     * selection visible.
     */
    private int firstRow;

    public ThumbnailGrid() {
        images = new Vector();
        labels = new Vector();
        try {
            icons = new ImageLoader("/com/AlvoNex/Blist.pak").loadImages();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        width = getWidth();
        height = getHeight();
        int thumbSize = 32;
        // Each cell is 42 pixels (32 plus 10), so a width of 176 gives 4 columns.
        columns = (width) / (thumbSize + 10);
        rowCount = 0;
    }

    @Override
    protected final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, width, height);
        // draw title
        for (int i = 0; i <= width / icons[0].getWidth(); i++) {
            g.drawImage(icons[0], i * icons[0].getWidth(), 0, 0);
        }

        int footerY = height - icons[1].getHeight();
        for (int i = 0; i <= width / icons[1].getWidth(); i++) {
            g.drawImage(icons[1], i * icons[1].getWidth(), footerY, 0);
        }

        g.drawImage(icons[3], width - icons[3].getWidth() - 3, height - (icons[2].getHeight() + icons[3].getHeight()) / 2, 0);

        final int borderSize = 5;
        final int thumbSize = 32;
        final int spacing = 5;
        final int cellSize = thumbSize + spacing * 2;

        int maxIcons = labels.size();
        int startX = (width - columns * cellSize) / 2;
        int startY = icons[0].getHeight() + borderSize;

//        Ô chọn
        g.drawImage(icons[2], startX + (selected % columns) * (cellSize) + 1 + offsetX, startY + (selected / columns) * (cellSize) + 1 + offsetY - (firstRow * cellSize), 0);

//        ảnh
        for (int y = firstRow; y < rowCount; y++) {
            // Only visibleRows rows from firstRow are drawn, so rows below the footer are skipped.
            if (y == (firstRow + this.visibleRows())) {
                break;
            }

            for (int x = 0; x < columns; x++) {
                int index = y * columns + x;
                if (index >= maxIcons) {
                    break;
                }
                // Draw icon in cell
                if (images.elementAt(index) != null) {
                    // rowOffset shifts every thumbnail together while a row scroll slides into
                    // place.
                    g.drawImage((Image) images.elementAt(index), startX + x * cellSize + spacing, startY + y * cellSize + spacing - (firstRow * cellSize) + rowOffset, 0);
                } else {
                    g.drawImage(icons[4], startX + x * cellSize + spacing, startY + y * cellSize + spacing - (firstRow * cellSize) + rowOffset, 0);
                }
            }
        }

        int stringX = (width - g.getFont().stringWidth((String) labels.elementAt(selected))) / 2;
        int stringY = height - icons[2].getHeight() + borderSize;

        g.setColor(0);

        // Drawing the caption in black at the eight surrounding one-pixel shifts, then in white at
        // the centre, gives an outline; like the rest of paint, it needs at least one item.
        g.drawString((String) labels.elementAt(selected), stringX - 1, stringY - 1, 0);
        g.drawString((String) labels.elementAt(selected), stringX - 1, stringY + 0, 0);
        g.drawString((String) labels.elementAt(selected), stringX - 1, stringY + 1, 0);
        g.drawString((String) labels.elementAt(selected), stringX + 0, stringY - 1, 0);
        g.drawString((String) labels.elementAt(selected), stringX + 0, stringY + 1, 0);
        g.drawString((String) labels.elementAt(selected), stringX + 1, stringY - 1, 0);
        g.drawString((String) labels.elementAt(selected), stringX + 1, stringY, 0);
        g.drawString((String) labels.elementAt(selected), stringX + 1, stringY + 1, 0);

        g.setColor(0xFFFFFF);
        g.drawString((String) labels.elementAt(selected), stringX, stringY, 0);

    }

    public final void setCommandListener(CommandListener c) {
        this.commandListener = c;
    }

    public final void addItem(Image i, String caption) {
        images.addElement(i);
        labels.addElement(caption);

        // The ceiling of items over columns: 9 items in 4 columns give 3 rows.
        rowCount = labels.size() % columns == 0 ? labels.size() / columns : labels.size() / columns + 1;
        if (rowCount < labels.size() / columns) {
            rowCount++;
        }
    }

    /**
     * Synchronized on the grid, as ScrollDecayTask's stop test is, so a key press and a timer stop
     * cannot interleave.
     */
    private synchronized void startAnimation() {
        if (!animating) {
            scrollTask = new ScrollDecayTask(this);

            if (timer != null) {
                timer.cancel();
            }
            // A new Timer is created because a cancelled Timer cannot schedule tasks again.
            timer = new Timer();
            // First tick after 50 ms, then every 50 ms; an offset of -15 goes -7, -3, -1, 0, so it
            // settles in four ticks.
            timer.schedule(scrollTask, 50L, 50L);
        }
    }

    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
                // nếu chọn ok
                if (commandListener != null) {
                    commandListener.commandAction(new Command((String) labels.elementAt(selected), Command.OK, selected), this);
                }
                break;
            case -7:
                // nếu chọn hủy
                if (commandListener != null) {
                    commandListener.commandAction(new Command("Trở về", Command.BACK, 0), this);
                }
                break;
            case -2:
                // Moves down only if a cell exists directly below: with 10 items in 4 columns,
                // selected 5 moves to 9, but selected 6 stays, since 6 < 6 fails.
                if (selected / columns < rowCount && selected < labels.size() - columns) {
                    selected += columns;
                    offsetY -= 15;
                    startAnimation();
                }
                break;
            case -1:
                if (selected >= columns) {
                    selected -= columns;
                    offsetY += 15;
                    startAnimation();
                }
                break;
            case -3:
                // Left and right step through the linear index, so they wrap across row ends.
                if (selected > 0) {
                    selected--;
                    offsetX += 15;
                    startAnimation();
                }
                break;
            case -4:
                if (selected < labels.size() - 1) {
                    selected++;
                    offsetX -= 15;
                    startAnimation();
                }
                break;
        }

        // Each key moves the selection at most one row, so a one-row scroll is enough; rowOffset
        // starts the rows 15 pixels off, and the task slides them back.
        if (selected / columns < firstRow) {
            firstRow--;
            rowOffset += 15;
            startAnimation();
        } else if (selected / columns >= firstRow + this.visibleRows()) {
            firstRow++;
            rowOffset -= 15;
            startAnimation();
        }
    }

    private int visibleRows() {
        // Rows of 42 pixels that fit between header and footer: height 208 with two 20-pixel bars
        // gives 168 / 42 = 4.
        return (height - icons[0].getHeight() - icons[1].getHeight()) / 42;
    }
}
