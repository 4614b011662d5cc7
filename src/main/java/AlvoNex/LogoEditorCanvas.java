/*
 * Lets the user edit a 72×14 one-bit logo held in `pixelData`, a 130-byte buffer with 4 header
 * bytes and then 14 rows of 9 bytes each. Each pixel is one bit, and the highest bit of a byte is
 * the leftmost pixel. `paint` decodes that buffer into the screen, and `keyPressed` moves a cursor
 * and flips single bits. In text mode, `keyPressed` instead moves a message position handed to
 * `FontRenderer`. `commandAction` routes the `ThumbnailGrid` menu, the `TextBox` and the
 * `ImageViewer` save screen back to this canvas. Finishing or going back is reported to the
 * listener given through `setCommandListener`.
 */
package AlvoNex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ThumbnailGrid;

public final class LogoEditorCanvas extends FullScreenCanvas implements
		CommandListener {
	// Tham số chung
	private int backgroundColor = 0x5AA294;

	private int panelColor = 0x84D7CE;

	private int borderColor = 0x184D39;

	private Font font;

	// Lưu trữ dữ liệu logo
	byte[] pixelData;

	// Vị trí con trỏ vẽ
	private int cursorX;

	/**
	 * Cursor row, kept in 0..13; the cursor column stays in 0..71, one value per pixel across the
	 * 9 bytes of a row.
	 */
	private int cursorY;

	/**
	 * When true the cursor is drawn as a 4×4 outline, otherwise as a filled 4×4 square.
	 */
	private boolean cursorHollow;

	// Các thuộc tính của dòng thông điệp
	private boolean textMode = false;

	private String text = "";

	int width;

	int height;

	/**
	 * Message position passed to `FontRenderer`; arrow keys keep the column in 0..72 and the row
	 * in 0..9.
	 */
	private int textColumn = 0;

	private int textRow = 0;

	// Chỉnh sửa logo
	int zoom;

	/**
	 * Receives Back from the right soft key and OK from the menu's finish action, so it must be
	 * set before either is used.
	 */
	private CommandListener commandListener;

	private ThumbnailGrid menu;

	private ImageViewer editForm;
	
	private LogoSender sender;
	
	private TextBox textBox;

	private FontRenderer fontRenderer;
	
	/**
	 * Screen size is read once here, so later layout uses the size the canvas had at construction.
	 */
	public LogoEditorCanvas(byte[] buffer, LogoSender sender) {
		this.textBox = new TextBox("Nhập", text, 100, TextField.ANY);
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		width = this.getWidth();
		height = this.getHeight();

		this.sender = sender;
		
		// 4 header bytes plus 14 rows × 9 bytes gives exactly 130; the pixel rows start at offset
		// 4.
		pixelData = new byte[130];
		pixelData[1] = 72; // chiều rộng 72
		pixelData[2] = -31;
		pixelData[3] = 1;
		zoom = 2;

		//Khởi tạo các menu
		menu = new ThumbnailGrid();
		menu.addItem(sender.menuIcons[9], "Chèn chữ");
		menu.addItem(sender.menuIcons[10], "Xem thử");
		menu.addItem(sender.menuIcons[4], "Xong");
		menu.addItem(sender.menuIcons[2], "Lưu lại");
		menu.setCommandListener(this);

		editForm = new ImageViewer();
		editForm.setCommandListener(this);

		//Khởi tạo giá trị thuộc tính vẽ
		cursorX = 0;
		cursorY = 0;
		cursorHollow = true;

		// Khởi tạo đối tượng hiển thị thông điệp
		try {
			// If construction fails the error is only printed and the editor is still built.
			this.fontRenderer = new FontRenderer(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Nhập thông điệp
		textBox.addCommand(new Command("Ok", Command.OK, 0));
		textBox.addCommand(new Command("Hủy", Command.BACK, 1));
		textBox.setCommandListener(this);
	}

	protected void paint(Graphics g) {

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
		// Refilling the panel inside a clip one font height plus 13 pixels tall recolours only the
		// top strip, which forms the title band.
		g.setClip(0, 0, width, fontHeight + 9 + 4);
		g.setColor(backgroundColor);
		g.fillRoundRect(9, 9, width - 18, height - 18, 15, 15);
		g.setClip(0, 0, getWidth(), getHeight());
		g.setColor(0xffffff);
		String title = "Chỉnh sửa";
		g.drawString(title, (width - font.stringWidth(title)) / 2, 10, 0);

		// Nhãn phím mềm
		g.setColor(backgroundColor);
		String leftLabel = "T.Chọn";
		String rightLabel = "Trở về";
		g.drawString(leftLabel, 15, height - 10 - font.getHeight(), 0);
		g.drawString(rightLabel, width - 15 - font.stringWidth(rightLabel),
				height - 10 - font.getHeight(), 0);

		// Centres the 72·zoom by 14·zoom logo area; for example, a 240-pixel-wide screen at zoom 2
		// gives x = (240 − 144) / 2 = 48.
		int x = (width - 9 * 8 * zoom) / 2;
		int y = (height - 14 * zoom) / 2;

		g.setColor(0xffffff);
		g.fillRect(x, y, 9 * 8 * zoom, 14 * zoom);

		// Vẽ khung chứa logo
		g.setColor(0x505050);
		g.drawRect(x - 1, y - 1, 9 * 8 * zoom + 1, 14 * zoom + 1);

		// Vẽ logo
		g.setColor(0x000000);

		int index;
		int row;
		int column;
		int bit;
		int pixel;

		for (row = 0; row <= 13; row++) {
			for (column = 0; column <= 8; column++) {
				// Row-major layout: row r, byte c is at 4 + r·9 + c.
				pixel = pixelData[4 + row * 9 + column];

				// Bytes are signed, so adding 256 maps them to 0..255 before the bit test.
				if (pixel < 0) {
					pixel += 256;
				}

				// Walks the bits from 128 down to 1 and subtracts each set bit. For example, 160
				// paints index 0 (128) and index 2 (32).
				bit = 128;
				// Vị trí của bit trong byte, bit cao nhất nằm bên trái
				index = 0;

				while (bit >= 1) {
					if (pixel >= bit) {
						g.fillRect(x + (column * 8 + index) * zoom, y
								+ row * zoom, zoom, zoom);

						pixel -= bit;
					}

					bit /= 2;
					index++;
				}
			}
		}

		if (textMode) {
			fontRenderer.drawText(g, text, textColumn, textRow);

		} else {
			// Zoom 1 is the preview, drawn without a cursor. Otherwise the cursor is scaled by 2,
			// the zoom that `keyPressed` restores.
			if (zoom != 1) {
				x = (width - 9 * 8 * zoom) / 2;
				y = (height - 14 * zoom) / 2;
				g.setColor(0xff1010);

				if (cursorHollow) {
					g.drawRect(x + cursorX * 2 - 1, y + cursorY * 2 - 1, 3, 3);
				} else {
					g.fillRect(x + cursorX * 2 - 1, y + cursorY * 2 - 1, 4, 4);
				}
			}
		}
	}

	/**
	 * Every key first resets zoom to 2, so any key ends the preview.
	 */
	protected void keyPressed(int keyCode) {
		zoom = 2;

		// The left soft key leaves text mode without writing the message, or opens the menu.
		if (keyCode == -6) {
			if (textMode) {
				textMode = false;

				repaint();
			} else {
				Display.getDisplay(sender).setCurrent(menu);
			}

			return;
		}

		// The right soft key leaves text mode, or reports Back to the outer listener.
		if (keyCode == -7) {
			if (textMode) {
				textMode = false;

				repaint();
			} else {
				commandListener.commandAction(new Command("Back", Command.BACK, 0), this);
			}

			return;
		}

		cursorHollow = true;

		if (!textMode) {
			switch (keyCode) {
			// Number keys 2, 4, 6 and 8 jump the cursor to the top, left, right and bottom edge.
			case Canvas.KEY_NUM2:
				cursorY = 0;

				repaint();

				break;

			case Canvas.KEY_NUM4:
				cursorX = 0;

				repaint();

				break;

			case Canvas.KEY_NUM6:
				cursorX = 71;

				repaint();

				break;

			case Canvas.KEY_NUM8:
				cursorY = 13;

				repaint();

				break;

			case -5:
			case Canvas.KEY_NUM5:

				// Flips the pixel under the cursor: the byte is 4 + cursorY·9 + cursorX/8 and the
				// bit is cursorX%8 counted from the left. For example, cursorX 10 and cursorY 1
				// give byte 14 and value 32.
				String binaryString = toBinary8(pixelData[4 + cursorY * 9
						+ cursorX / 8]);

				// A '0' means the bit is clear and is added; otherwise it is subtracted. Compound
				// assignment wraps the byte, so adding 128 makes it negative and subtracting it
				// restores it.
				if (binaryString.charAt(cursorX % 8) == '0') {
					switch (cursorX % 8) {
					case 0:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 128;

						break;

					case 1:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 64;

						break;

					case 2:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 32;

						break;

					case 3:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 16;

						break;

					case 4:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 8;

						break;

					case 5:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 4;

						break;

					case 6:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 2;

						break;

					case 7:
						pixelData[4 + cursorY * 9 + cursorX / 8] += 1;

						break;
					}
				} else {
					switch (cursorX % 8) {
					case 0:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 128;

						break;

					case 1:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 64;

						break;

					case 2:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 32;

						break;

					case 3:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 16;

						break;

					case 4:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 8;

						break;

					case 5:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 4;

						break;

					case 6:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 2;

						break;

					case 7:
						pixelData[4 + cursorY * 9 + cursorX / 8] -= 1;

						break;
					}
				}

				repaint();

				break;

			// The arrow keys move one pixel and wrap around, so moving left from column 0 goes to
			// 71 and moving down from row 13 goes to 0.
			case -3:
				cursorX--;

				if (cursorX < 0) {
					cursorX = 71;
				}

				repaint();

				break;

			case -4:
				cursorX++;

				if (cursorX > 71) {
					cursorX = 0;
				}

				repaint();

				break;

			case -1:
				cursorY--;

				if (cursorY < 0) {
					cursorY = 13;
				}

				repaint();

				break;

			case -2:
				cursorY++;

				if (cursorY > 13) {
					cursorY = 0;
				}

				repaint();

				break;
			}
		} else {
			switch (keyCode) {
			// In text mode the position is clamped instead of wrapped, and every key ends in a
			// repaint.
			case -2:
				if (textRow < 9) {
					textRow++;
				}

				break;

			case -1:
				if (textRow > 0) {
					textRow--;
				}

				break;

			case -3:
				if (textColumn > 0) {
					textColumn--;
				}

				break;

			case -4:
				if (textColumn < 72) {
					textColumn++;
				}

				break;

			case -5:
				// Select hands the message to `FontRenderer`, then leaves text mode, resets the
				// position and empties the text box. The previous `text` stays in place.
				fontRenderer.writeMessage(text, textColumn, textRow);
				textMode = false;

				textColumn = 0;
				textRow = 0;

				textBox.setString("");

				break;
			}

			repaint();
		}
	}

	/**
	 * Returns exactly 8 characters, most significant bit first, to match the left-to-right pixel
	 * order.
	 */
	private static String toBinary8(byte byteData) {
		String binaryString = Integer.toBinaryString(byteData);

		// Negative bytes are sign-extended to 32 digits, so the last 8 are kept: −128 gives
		// "10000000". Short results are padded with zeros: 5 gives "00000101".
		if (binaryString.length() > 8) {
			binaryString = binaryString.substring(binaryString.length() - 8);
		} else {
			while (binaryString.length() < 8) {
				binaryString = "0" + binaryString;
			}
		}

		return binaryString;
	}

	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	/**
	 * Handles commands from the menu, the save viewer and the text box; commands from any other
	 * screen are ignored.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (displayable == menu) {
			if (command.getCommandType() == Command.BACK) {
				sender.display.setCurrent(this);

				return;
			}

			// Priority chooses the action: 0 opens text entry, 1 shows the preview, 2 reports OK
			// outward and 3 opens a new save viewer.
			switch (command.getPriority()) {
			case 0:
				sender.display.setCurrent(textBox);

				break;

			case 1:
				// The preview lasts until the next key press, which sets zoom back to 2.
				zoom = 1;
				sender.display.setCurrent(this);

				break;

			case 2:
				this.commandListener.commandAction(new Command("OK",
						Command.OK, 0), this);

				break;

			case 3:
				// A fresh viewer is created each time and needs this canvas as its listener to get
				// OK and Back.
				editForm = new ImageViewer();
				editForm.setCommandListener(this);
				sender.display.setCurrent(editForm);

				break;
			}

			return;
		}

		if (displayable == editForm) {
			if (command.getCommandType() == Command.OK) {
				// Ghi logo hiện tại vào bản ghi đang chọn
				try {
					// Record IDs in a `RecordStore` start at 1, hence `currentIndex + 1`. Any
					// failure is printed and the editor is shown again anyway.
					editForm.recordStore.setRecord(editForm.currentIndex + 1,
							pixelData, 0, pixelData.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				sender.display.setCurrent(this);

				return;
			}

			if (command.getCommandType() == Command.BACK) {
				sender.display.setCurrent(this);

				return;
			}

			return;
		
		}else if (displayable == textBox) { 

			// Chấp nhận thay đổi thông điệp
			if (command.getCommandType() == Command.OK) {
				// Empty input leaves text mode off; both OK and Cancel fall through to showing the
				// canvas again.
				if (!(textBox.getString().equals(""))) {
					text = textBox.getString();

					textMode = true;
				}
			}
		} else {
			return;
		}
		this.sender.display.setCurrent(this);
	}
}
