/*
 * Follows one fresh start of the app from the timed alert and the help form to the main screen,
 * then a pause and resume, then the main menu's help, alert and exit items. It calls Phone.start
 * rather than startAtMain, so the help that a first start shows is still there to check.
 */
package AlvoNex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ThumbnailGrid;

public class StartTest {

    @Test
    public void firstStartShowsHelpThenMainScreenAndMenuRuns() throws Exception {
        LogoSender sender = Phone.start();
        Phone.waitFor(Alert.class);
        Phone.waitFor(Form.class);
        assertEquals("Trợ giúp", Phone.current().getTitle());
        assertNotNull("help marks itself as seen", sender.settings.readRecord(2));

        Phone.choose("Đã hiểu");
        assertSame(sender.menuCanvas, Phone.current());
        byte[][] builtIn = Phone.builtInLogos();
        assertTrue(builtIn.length >= 3);
        assertArrayEquals(builtIn[0], sender.menuCanvas.logoData);

        // Paused and resumed, as after a call: help no longer opens by itself, and the screen and
        // the logo that the user had stay.
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT, Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        assertSame(sender.zoomScreen, Phone.current());
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        Phone.settle();
        assertSame(sender.zoomScreen, Phone.current());
        assertArrayEquals(builtIn[1], sender.menuCanvas.logoData);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame(sender.menuCanvas, Phone.current());

        // Menu: positions 0 1 2 3 / 4 5 6 7 / 8 on a grid of four columns.
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(Phone.current() instanceof ThumbnailGrid);
        Phone.press(Phone.RIGHT_SOFT);
        assertSame("the grid's back", sender.menuCanvas, Phone.current());

        // On four columns, DOWN then RIGHT from position 0 reaches position 5, the help item.
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.RIGHT, Phone.SELECT);
        assertTrue(Phone.current() instanceof Form);
        assertEquals("Trợ giúp", Phone.current().getTitle());
        Phone.choose("Đã hiểu");
        assertSame(sender.menuCanvas, Phone.current());

        // RIGHT alone from position 0 reaches position 1.
        Phone.press(Phone.LEFT_SOFT, Phone.RIGHT, Phone.SELECT);
        assertEquals("Phiên bản miễn phí.", ((Alert) Phone.current()).getString());

        Phone.choose("OK");
        assertTrue("the alert returns to the grid", Phone.current() instanceof ThumbnailGrid);

        // Two more steps from position 1 reach position 3. The key is pressed without settle,
        // since the app is ending and its event queue may not answer, so the loop polls for the
        // current MIDlet to change instead.
        Phone.press(Phone.RIGHT, Phone.RIGHT);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.SELECT);
        long end = System.currentTimeMillis() + 10000;
        while (MIDletBridge.getCurrentMIDlet() == sender && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotSame("Thoát ends the MIDlet", sender, MIDletBridge.getCurrentMIDlet());
    }
}
