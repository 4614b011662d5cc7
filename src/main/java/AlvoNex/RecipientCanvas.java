/*
 * Collects a recipient phone number, either as keypad digits drawn on this canvas or through a
 * phone-number `TextBox`. Touch-screen devices are sent straight to the `TextBox` whenever `paint`
 * runs. The select key, or any text box command on a touch device, reports `okCommand` to the
 * outer listener, which then reads `enteredText`. A `Timer` started in the constructor keeps
 * calling `CursorBlinkTask` for this canvas.
 */
package AlvoNex;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class RecipientCanvas extends FullScreenCanvas implements
		CommandListener {
	private CommandListener commandListener;

	private Command okCommand;

	private String title;

	private Font font;

	private Display display;

	private TextBox textBox;

	Timer cursorTimer;

	private int width;

	private int height;

	private int backgroundColor = 0x5AA294;

	private int panelColor = 0x84D7CE;

	private int borderColor = 0x184D39;

	String enteredText;

	/**
	 * Drawn right after the typed digits; it starts empty.
	 */
	String suffixText;

	public RecipientCanvas(String title, Display display) {
		this.okCommand = new Command("OK", Command.OK, 0);
		new Command("Back", Command.BACK, 0);

		this.title = title;
		this.display = display;

		textBox = new TextBox("Người nhận", "", 1024, TextField.PHONENUMBER);
		textBox.addCommand(new Command("Đồng ý", Command.OK, 1));
		textBox.addCommand(new Command("Hủy", Command.BACK, 0));
		textBox.setCommandListener(this);

		this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);

		this.suffixText = "";
		this.enteredText = "";

		this.width = getWidth();
		this.height = getHeight();

		// Repaints twice a second from a background Timer, which the app cancels when it is
		// destroyed.
		TimerTask cursorTimerTask = new CursorBlinkTask(this);
		cursorTimer = new Timer();
		cursorTimer.schedule(cursorTimerTask, 500, 500);
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	protected void paint(Graphics g) {
		// Máy có màn hình cảm ứng nhập số qua hộp văn bản
		if (this.hasPointerEvents()) {
			// Returns without drawing, so the canvas itself is never painted on these devices.
			display.setCurrent(textBox);
			return;
		}
		
		g.setColor(0xffffff);
		g.fillRect(0, 0, width, height);

		// Khung hộp thoại và tiêu đề
		int fontHeight = font.getHeight();
		g.setFont(font);
		g.setColor(backgroundColor);
		g.fillRoundRect(5, 5, width - 10, height - 10, 15, 15);
		g.setColor(borderColor);
		g.drawRoundRect(5, 5, width - 11, height - 11, 15, 15);
		g.drawRoundRect(8, 8, width - 17, height - 17, 15, 15);
		g.setColor(panelColor);
		g.fillRoundRect(9, 9, width - 18, height - 18, 15, 15);
		g.setClip(0, 0, width, fontHeight + 9 + 4);
		g.setColor(backgroundColor);
		g.fillRoundRect(9, 9, width - 18, height - 18, 15, 15);
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		g.drawString(title, (width - font.stringWidth(title)) / 2, 10, 0);

		// Nhãn phím mềm
		g.setColor(backgroundColor);
		String leftLabel = "Thủ Công";
		String centerLabel = "OK";
		String rightLabel = "Xóa";
		g.drawString(leftLabel, 15, height - 10 - font.getHeight(), 0);
		g.drawString(rightLabel, width - 15 - font.stringWidth(rightLabel),
				height - 10 - font.getHeight(), 0);
		g.setColor(borderColor);
		g.drawString(centerLabel, width / 2 - font.stringWidth(centerLabel) / 2,
				height - 10 - font.getHeight(), 0);
		
		// The number line sits just below the title band.
		int y = 15 + this.font.getHeight();

		g.setColor(borderColor);
		g.setClip(15, 0, width - 30, this.height);
		
		// If the digits fit within the margins they start at x = 15. Otherwise they are
		// right-aligned 5 pixels inside the right margin, and the clip hides the overflow on the
		// left.
		if (font.stringWidth(this.enteredText) < g.getClipWidth()) {
			g.drawString(enteredText + suffixText, 15, y, 0);
		} else {
			// For example, width 240 and a text width of 250 give x = 240 − 15 − 250 − 5 = −30, so
			// only the tail of the number is visible.
			g.drawString(enteredText + suffixText, width - 15
					- font.stringWidth(enteredText) - 5, y, 0);
		}
		g.setClip(0, 0, width, this.height);
	}

	/**
	 * Digit keys append, -7 and -8 delete, -6 opens manual entry and -5 confirms.
	 */
	protected void keyPressed(int keyCode) {
		switch (keyCode) {
		case Canvas.KEY_NUM0:
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM2:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM4:
		case Canvas.KEY_NUM5:
		case Canvas.KEY_NUM6:
		case Canvas.KEY_NUM7:
		case Canvas.KEY_NUM8:
		case Canvas.KEY_NUM9:
			// `KEY_NUM0` through `KEY_NUM9` are consecutive codes, so the difference is the digit.
			// For example, `KEY_NUM7` gives 7, which string concatenation appends as "7".
			enteredText += keyCode - Canvas.KEY_NUM0;
			repaint();
			break;

		case -7:
		case -8:
			// Deleting from an empty number does nothing.
			if (enteredText.length() <= 0)
				break;
			enteredText = enteredText.substring(0,
					enteredText.length() - 1);
			repaint();
			break;

		case -6:
			display.setCurrent(textBox);
			break;

		case -5:
			commandListener.commandAction(okCommand, this);
			break;
		}
		return;
	}

	public void commandAction(Command c, Displayable d) {
		// Any command other than Back replaces `enteredText` with the box contents; Back keeps the
		// earlier number.
		if (c.getCommandType() != Command.BACK) {
			enteredText = textBox.getString();
		}
		// On a touch phone this canvas only shows the TextBox again, so the TextBox hands the
		// number on as the select key does.
		if (this.hasPointerEvents()) {
			commandListener.commandAction(okCommand, this);
			return;
		}
		display.setCurrent(this);
	}
}
