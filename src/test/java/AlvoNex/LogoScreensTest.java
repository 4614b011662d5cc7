/*
 * Drives the logo screens of the shared app through key presses and checks the 130-byte logo that
 * each one leaves: the built-in logo browser with its wrap-around and zoom scale, the pixel
 * editor, text stamped into the pixels, and the saved-logo slots. Expected logos are built by hand
 * with pixel and flip, which read and toggle single bits in the app's layout. They are compared
 * with the editor's pixelData or the main screen's logoData. Each test starts at the main screen
 * and returns there because the class shares one started app.
 */
package AlvoNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.ThumbnailGrid;

/** Each test begins and ends at the main screen. */
public class LogoScreensTest {
    private static LogoSender sender;
    /**
     * The logos come from the app's own /icon.png, so the expectations follow whatever logos it
     * ships.
     */
    private static byte[][] builtIn;

    @BeforeClass
    public static void start() throws Exception {
        sender = Phone.startAtMain();
        builtIn = Phone.builtInLogos();
    }

    @Test
    public void builtInLogosPageWithWrapAroundAndZoom() throws Exception {
        byte[] before = sender.menuCanvas.logoData.clone();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertSame("the logo row opens the logos", sender.zoomScreen, Phone.current());
        Phone.press(Phone.RIGHT, Phone.RIGHT_SOFT);
        assertArrayEquals("back changes nothing", before, sender.menuCanvas.logoData);

        Phone.menu(0);
        assertSame(sender.zoomScreen, Phone.current());
        Phone.press(Phone.LEFT, Phone.LEFT, Phone.SELECT);
        assertArrayEquals("left from the first wraps to the last", builtIn[builtIn.length - 1], sender.menuCanvas.logoData);
        // SELECT on the main screen's logo row reopens the browser at the logo just chosen. From
        // the last logo, two steps right go past the first to the second.
        Phone.press(Phone.SELECT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertArrayEquals("right from the last wraps to the first", builtIn[1], sender.menuCanvas.logoData);

        Phone.press(Phone.SELECT, Phone.LEFT_SOFT);
        assertTrue(Phone.current() instanceof ThumbnailGrid);
        Phone.pick(1);
        assertSame(sender.zoomScreen, Phone.current());
        // Position 1 of the browser's menu sets scale 2. A SelectScreen built afterwards reads the
        // same 2, so the scale lives outside any one screen. Position 0 sets it back to 1 for the
        // tests that follow.
        assertEquals(2, sender.zoomScreen.scale);
        assertEquals(2, new SelectScreen(sender).scale);
        Phone.menu(0);
        assertEquals(1, new SelectScreen(sender).scale);
        Phone.press(Phone.RIGHT_SOFT);
    }

    @Test
    public void editorMovesTogglesAndHandsOnTheLogo() throws Exception {
        byte[] logo = sender.menuCanvas.logoData.clone();
        LogoEditorCanvas editor = openEditor();
        assertArrayEquals("the editor starts from the main screen's logo", logo, editor.pixelData);
        // The number keys jump the cursor to an edge (4 left, 2 top, 6 right, 8 bottom, as the
        // flips below show). So 4 then 2 puts the cursor on the top-left pixel wherever it began.
        Phone.press(Canvas.KEY_NUM4, Canvas.KEY_NUM2);

        byte[] expected = logo.clone();
        Phone.press(Phone.SELECT);
        flip(expected, 0, 0);
        assertArrayEquals(expected, editor.pixelData);
        Phone.press(Canvas.KEY_NUM5);
        assertArrayEquals("5 clears it again", logo, editor.pixelData);
        // 5 toggles the pixel under the cursor just as SELECT does, so the expected copy is
        // flipped back to match.
        flip(expected, 0, 0);
        // The arrows wrap: left and up from (0, 0) reach (71, 13), and two steps right and down
        // from there come round to (1, 1).
        Phone.press(Phone.LEFT, Phone.UP, Phone.SELECT);
        flip(expected, 71, 13);
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        flip(expected, 1, 1);
        Phone.press(Canvas.KEY_NUM6, Phone.SELECT);
        flip(expected, 71, 1);
        Phone.press(Canvas.KEY_NUM2, Phone.SELECT);
        flip(expected, 71, 0);
        Phone.press(Canvas.KEY_NUM4, Phone.SELECT);
        flip(expected, 0, 0);
        Phone.press(Canvas.KEY_NUM8, Phone.SELECT);
        flip(expected, 0, 13);
        assertArrayEquals(expected, editor.pixelData);

        Phone.press(Phone.RIGHT_SOFT);
        assertSame(sender.menuCanvas, Phone.current());
        assertArrayEquals("back hands nothing on", logo, sender.menuCanvas.logoData);

        editor = openEditor();
        assertArrayEquals(logo, editor.pixelData);
        Phone.press(Phone.SELECT);
        expected = editor.pixelData.clone();
        Phone.menu(1);
        assertSame("Xem thử", editor, Phone.current());
        assertEquals(1, editor.zoom);
        Phone.menu(2);
        assertSame("Xong", sender.menuCanvas, Phone.current());
        assertArrayEquals(expected, sender.menuCanvas.logoData);
    }

    @Test
    public void insertedTextIsWrittenIntoThePixels() throws Exception {
        LogoEditorCanvas editor = openEditor();
        byte[] logo = editor.pixelData.clone();
        Phone.menu(0);
        ((TextBox) Phone.current()).setString("");
        Phone.choose("Ok");
        assertSame(editor, Phone.current());
        assertArrayEquals("an empty entry changes nothing", logo, editor.pixelData);

        Phone.menu(0);
        ((TextBox) Phone.current()).setString("Ab");
        Phone.choose("Ok");
        // After Ok the word is moved with the arrows and stamped by SELECT. Four right, one left
        // and two down put its top-left corner at (3, 2).
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        // Each letter is a 5 by 5 glyph followed by one blank column, so "Ab" spans 11 columns: A
        // in 0 to 4, b in 6 to 10.
        String[] ab = {".###..####.", "#...#.#...#", "#####.####.", "#...#.#...#", "#...#.####."};
        byte[] expected = logo.clone();
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 11; x++) {
                // Writing only sets pixels: lit pixels under blank glyph cells stay lit, and
                // pixels already lit under lit cells are not flipped off.
                if (ab[y].charAt(x) == '#' && !pixel(expected, 3 + x, 2 + y)) {
                    flip(expected, 3 + x, 2 + y);
                }
            }
        }
        assertArrayEquals(expected, editor.pixelData);

        // "{", the sign after z, is written as the last letter, as other signs are: a "z" at the
        // same place then adds nothing.
        byte[][] written = new byte[2][];
        for (int i = 0; i < 2; i++) {
            Phone.menu(0);
            ((TextBox) Phone.current()).setString("{z".substring(i, i + 1));
            Phone.choose("Ok");
            Phone.press(Phone.SELECT);
            written[i] = editor.pixelData.clone();
        }
        assertFalse(Arrays.equals(expected, written[0]));
        assertArrayEquals(written[0], written[1]);
        expected = written[1];

        Phone.menu(2);
        assertArrayEquals("the word shows on the main screen", expected, sender.menuCanvas.logoData);
    }

    @Test
    public void savedLogosKeepWhatTheEditorSaves() throws Exception {
        byte[] main = sender.menuCanvas.logoData.clone();
        LogoEditorCanvas editor = openEditor();
        Phone.press(Phone.SELECT);
        byte[] logo = editor.pixelData.clone();
        // Position 3 of the editor's menu opens the slots. RIGHT then SELECT writes into the
        // second slot, record ID 2, and returns to the editor.
        Phone.menu(3);
        ImageViewer slots = (ImageViewer) Phone.current();
        Phone.press(Phone.RIGHT, Phone.SELECT);
        assertSame(editor, Phone.current());
        assertArrayEquals("written into the second slot", logo, slots.recordStore.getRecord(2));
        Phone.press(Phone.RIGHT_SOFT);

        Phone.menu(1);
        ImageViewer saved = (ImageViewer) Phone.current();
        Phone.press(Phone.LEFT);
        assertEquals("left from the first slot wraps to the thirtieth", 29, saved.currentIndex);
        Phone.press(Phone.RIGHT, Phone.RIGHT_SOFT);
        assertSame(sender.menuCanvas, Phone.current());
        assertArrayEquals("back hands nothing on", main, sender.menuCanvas.logoData);

        Phone.menu(1);
        // The saved-logo viewer opens at the first slot, so RIGHT then SELECT loads the slot
        // written above into the main screen.
        Phone.press(Phone.RIGHT, Phone.SELECT);
        assertSame(sender.menuCanvas, Phone.current());
        assertArrayEquals(logo, sender.menuCanvas.logoData);
        Phone.menu(1);
        Phone.press(Phone.SELECT);
        assertArrayEquals("the first slot is blank", new byte[126], Arrays.copyOfRange(sender.menuCanvas.logoData, 4, 130));
    }

    private static LogoEditorCanvas openEditor() throws InterruptedException {
        Phone.menu(3);
        return (LogoEditorCanvas) Phone.current();
    }

    /**
     * A logo is 4 header bytes, then 14 rows of 9 bytes, eight pixels a byte with the leftmost in
     * the top bit. For (71, 13) that is byte 4 + 117 + 8 = 129 with mask 0x80 >> 7 = 0x01, the
     * last bit of the 130 bytes.
     */
    private static boolean pixel(byte[] logo, int x, int y) {
        return (logo[4 + y * 9 + x / 8] & (0x80 >> (x % 8))) != 0;
    }

    /**
     * XOR toggles the same bit, so two flips of one pixel restore the byte, as the editor test
     * relies on.
     */
    private static void flip(byte[] logo, int x, int y) {
        logo[4 + y * 9 + x / 8] ^= 0x80 >> (x % 8);
    }
}
