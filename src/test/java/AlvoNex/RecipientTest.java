package AlvoNex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import unnamed.ThumbnailGrid;

public class RecipientTest {

    @Test
    public void numberAndCarrierReachTheMainScreen() throws Exception {
        LogoSender sender = Phone.startAtMain();

        // The TextBox on a touch phone, as the emulator's device is: OK stores the number.
        Phone.press(Phone.SELECT);
        TextBox box = (TextBox) Phone.current();
        box.setString("0912345678");
        Phone.choose("Đồng ý");
        assertEquals("0912345678", sender.phoneNumber);
        assertSame(sender.menuCanvas, Phone.current());

        // Cancel leaves the number as it was.
        Phone.press(Phone.SELECT);
        assertSame(box, Phone.current());
        box.setString("111");
        Phone.choose("Hủy");
        assertEquals("0912345678", sender.phoneNumber);
        assertSame(sender.menuCanvas, Phone.current());

        // Carrier: Viettel at position 3 gives "04"; the grid's back leaves it.
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.current() instanceof ThumbnailGrid);
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.SELECT);
        assertEquals("04", sender.networkCode);
        assertSame(sender.menuCanvas, Phone.current());
        // SELECT reopens the grid and LEFT moves off Viettel; back must not store that move.
        Phone.press(Phone.SELECT, Phone.LEFT, Phone.RIGHT_SOFT);
        assertEquals("04", sender.networkCode);
        assertSame(sender.menuCanvas, Phone.current());
    }

    @Test
    public void keypadEntryOnTheCanvas() throws Exception {
        LogoSender sender = Phone.startAtMain();
        // A keypad phone keeps the canvas, so its keys are pressed on it directly.
        RecipientCanvas canvas = sender.recipientList;
        // The shared start keeps text from earlier tests; each right soft deletes one character.
        while (!canvas.enteredText.equals("")) {
            canvas.keyPressed(Phone.RIGHT_SOFT);
        }
        // A right soft on empty text must do nothing; then 0, 9, 8, a delete and 1 give "091".
        canvas.keyPressed(Phone.RIGHT_SOFT);
        canvas.keyPressed(Canvas.KEY_NUM0);
        canvas.keyPressed(Canvas.KEY_NUM9);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.keyPressed(Phone.RIGHT_SOFT);
        canvas.keyPressed(Canvas.KEY_NUM1);
        assertEquals("091", canvas.enteredText);
        canvas.keyPressed(Phone.SELECT);
        // The screen change is queued, so settle before the checks.
        Phone.settle();
        assertEquals("091", sender.phoneNumber);
        assertSame(sender.menuCanvas, Phone.current());
    }
}
