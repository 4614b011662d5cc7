/*
 * Draws the main screen: a framed panel with a title strip, four selectable rows for the recipient
 * number, the carrier, a 72 by 14 preview of the current logo and a send button, plus soft key
 * labels along the bottom. keyPressed moves the selection among the four rows and, on the
 * activating key, opens the matching screen of the owning LogoSender or starts a send thread. The
 * logo lives in a 130-byte array, which the class also converts to and from hex text for the SMS
 * payload.
 */
package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainCanvas
extends FullScreenCanvas
implements CommandListener
{
  private LogoSender owner;
  private int screenWidth;
  private int screenHeight;
  private int backgroundColor = 5939860;
  private int fillColor = 8705998;
  private int textColor = 1592633;
  


  /**
   * Ranges from 1 to 4 for the number, carrier, logo and send rows; keyPressed wraps it at both
   * ends.
   */
  private int selectedRow;
  private String softKeyLabel;
  byte[] logoData;
  private int highlightColor = 14605295;
  
  public MainCanvas(LogoSender owner)
  {
    this.owner = owner;
    this.screenWidth = getWidth();
    this.screenHeight = getHeight();
    this.selectedRow = 1;
    this.softKeyLabel = ("Chỉnh sửa");
    


    // Starts as 4 header bytes and a blank bitmap; 4 + 14 rows × 9 bytes = 130.
    this.logoData = new byte[130];
    this.logoData[1] = 72;
    this.logoData[2] = -31;
    this.logoData[3] = 1;
  }
  
  protected final void paint(Graphics g)
  {
    g.setColor(16777215);
    g.fillRect(0, 0, this.screenWidth, this.screenHeight);
    if (this.selectedRow == 3) {
      this.softKeyLabel = "Duyệt";
    } else if (this.selectedRow == 4) {
      this.softKeyLabel = "Gửi";
    } else {
      this.softKeyLabel = "Chỉnh sửa";
    }
    
    Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    int fontHeight = f.getHeight();
    
    String title = "Logo Sender";
    g.setFont(f);
    g.setColor(this.backgroundColor);
    g.fillRoundRect(5, 5, this.screenWidth - 10, this.screenHeight - 10, 15, 15);
    g.setColor(this.textColor);
    g.drawRoundRect(5, 5, this.screenWidth - 11, this.screenHeight - 11, 15, 15);
    g.drawRoundRect(8, 8, this.screenWidth - 17, this.screenHeight - 17, 15, 15);
    g.setColor(this.fillColor);
    g.fillRoundRect(9, 9, this.screenWidth - 18, this.screenHeight - 18, 15, 15);
    



    // The clip limits this second fill to the top strip, fontHeight + 13 pixels tall, so only the
    // title band takes backgroundColor.
    g.setClip(0, 0, this.screenWidth, fontHeight + 9 + 4);
    g.setColor(this.backgroundColor);
    g.fillRoundRect(9, 9, this.screenWidth - 18, this.screenHeight - 18, 15, 15);
    g.setColor(16777215);
    g.drawString(title, (this.screenWidth - f.stringWidth(title)) / 2, 10, 0);
    
    g.setClip(0, 0, getWidth(), getHeight());
    
    g.setColor(this.textColor);
    
    g.drawString(this.softKeyLabel, (this.screenWidth - f.stringWidth(this.softKeyLabel)) / 2, this.screenHeight - 7 - fontHeight, 0);
    
    String leftText = "T.Chọn";
    String rightText = "Thoát";
    
    g.drawString(leftText, 15, this.screenHeight - 7 - fontHeight, 0);
    
    g.drawString(rightText, this.screenWidth - 15 - f.stringWidth(rightText), this.screenHeight - 7 - fontHeight, 0);
    
    // Row tops step by fontHeight + 4. With a 12-pixel font the number row starts at 26, the
    // carrier row at 42, the logo at 58 and the send row at 74, which is 16 below the logo and
    // matches its 16-pixel highlight.
    int phoneY = 9 + g.getFont().getHeight() + 5;
    
    if (this.selectedRow == 1)
    {
      g.setColor(this.highlightColor);
      g.fillRect(10, phoneY, this.screenWidth - 20, g.getFont().getHeight() + 4);
    }
    
    g.setColor(this.textColor);
    g.drawString("Gửi đến số: [" + this.owner.phoneNumber + "]", 10, phoneY + 2, 0);
    



    int providerY = 10 + (g.getFont().getHeight() + 4 << 1);
    
    if (this.selectedRow == 2)
    {
      g.setColor(this.highlightColor);
      g.fillRect(10, providerY, this.screenWidth - 20, g.getFont().getHeight() + 4);
    }
    
    g.setColor(this.textColor);
    g.drawString("Nhà mạng:  [" + this.owner.networkCode + "]", 10, providerY + 2, 0);
    

    int logoY = 10 + (g.getFont().getHeight() + 4) * 3;
    if (this.selectedRow == 3)
    {
      g.setColor(this.highlightColor);
      g.fillRect(10, logoY, this.screenWidth - 20, 16);
    }
    
    drawLogoPreview(g);
    
    int sendY = 26 + (g.getFont().getHeight() + 4) * 3;
    
    String sendText = "Gửi";
    
    if (this.selectedRow == 4)
    {
      g.setColor(this.highlightColor);
      g.fillRect(15, sendY, this.screenWidth - 30, g.getFont().getHeight());
    }
    
    f = g.getFont();
    g.setColor(this.textColor);
    g.drawString(sendText, (this.screenWidth - f.stringWidth(sendText)) / 2, sendY + 1, 0);
  }
  
  // 72x14 monochrome bitmap: 9 bytes per row, starting at offset 4
  private void drawLogoPreview(Graphics g)
  {
    // The bitmap is centred, and the highest bit of each byte is the leftmost of its 8 pixels, so
    // byte col covers x offsets col×8 to col×8+7.
    int startX = (this.screenWidth - 72) / 2;
    int startY = 10 + (g.getFont().getHeight() + 4) * 3;
    g.setColor(16777215);
    g.fillRect(startX, startY, 72, 14);
    g.setColor(0);
    for (int row = 0; row <= 13; row++) {
      for (int col = 0; col <= 8; col++)
      {
        byte rawByte = this.logoData[(4 + row * 9 + col)];
        
        // toBinaryString of a negative byte gives 32 digits, so only the last 8 are kept; -31
        // becomes 11100001. Short strings, such as 101 for 5, are padded to 00000101.
        String binaryStr = Integer.toBinaryString(rawByte);
        if (binaryStr.length() > 8) {
          binaryStr = binaryStr.substring(binaryStr.length() - 8);
        } else if (binaryStr.length() < 8) {
          for (; binaryStr.length() < 8; binaryStr = "0" + binaryStr) {}
        }
        for (int bit = 0; bit <= 7; bit++) {
          if (binaryStr.charAt(bit) == '1')
          {
            int px = startX + (col << 3) + bit;
            int py = startY + row;
            g.fillRect(px, py, 1, 1);
          }
        }
      }
    }
  }
  
  /**
   * EXIT ends the MIDlet and ITEM opens the zoom screen; keyPressed builds an ITEM command and
   * calls this method for the logo row.
   */
  public final void commandAction(Command c, Displayable d)
  {
    if (c.getCommandType() == Command.EXIT)
    {
      this.owner.destroyApp(true);
    }
    else if (c.getCommandType() == Command.ITEM)
    {
      this.owner.display.setCurrent(this.owner.zoomScreen);
    }
  }
  
  /**
   * Key codes are handled by their effect: -1 and -2 move the selection up and down, -6 opens the
   * menu, -5 acts on the selected row and -7 exits.
   */
  public final void keyPressed(int keyCode)
  {
    switch (keyCode)
    {
    case -1: 
      this.selectedRow -= 1;
      if (this.selectedRow <= 0) {
        this.selectedRow = 4;
      }
      repaint();
      break;
    case -2: 
      this.selectedRow += 1;
      if (this.selectedRow > 4) {
        this.selectedRow = 1;
      }
      repaint();
      break;
    case -6: 
      this.owner.display.setCurrent(this.owner.menuItems);
      break;
    case -5: 
      if (this.selectedRow == 1)
      {
        this.owner.display.setCurrent(this.owner.recipientList);
      }
      else if (this.selectedRow == 2)
      {
        this.owner.display.setCurrent(this.owner.carrierItems);
      }
      else if (this.selectedRow == 3)
      {
        commandAction(new Command("?", Command.ITEM, 0), this);
      }
      else if (this.selectedRow == 4)
      {
        this.owner.payload = toHexString(this.logoData);
        if ((this.owner.phoneNumber.equals("")) || (this.owner.networkCode.equals(""))) {
          this.owner.showAlert("Không đc bỏ trống MNC\n và sđt người nhận");
        } else {
          new Thread(this.owner).start();
        }
      }
      break;
    case -7: 
      this.owner.destroyApp(false);
    }
  }
  
  /**
   * Always converts exactly the first 130 bytes into 260 uppercase hex digits. A byte of 5 gives
   * "05", and -31, whose hex form is ffffffe1, gives "E1".
   */
  final String toHexString(byte[] in)
  {
    String out = "";
    for (int i = 0; i < 130; i++)
    {
      String tmp = Integer.toHexString(in[i]);
      if (tmp.length() == 1) {
        tmp = "0" + tmp;
      }
      if (tmp.length() > 2) {
        tmp = tmp.substring(tmp.length() - 2);
      }
      out = out + tmp.toUpperCase();
    }
    return out;
  }
  
  /**
   * Copies into the existing array, so the caller's array stays separate from the canvas's logo;
   * data must hold at least 130 bytes.
   */
  public final void setLogoData(byte[] data)
  {
    System.arraycopy(data, 0, this.logoData, 0, 130);
  }
  
  /**
   * Packs each pair of hex digits into one byte, high digit first; "E1" gives 14 << 4 | 1 = 225,
   * which is stored as -31. A trailing odd digit is dropped by the integer division.
   */
  public static byte[] hexToBytes(String hex)
  {
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < hex.length() / 2; i++)
    {
      byte high = Byte.parseByte(hex.substring(i * 2, i * 2 + 1), 16);
      byte low = Byte.parseByte(hex.substring(i * 2 + 1, i * 2 + 2), 16);
      
      b[i] = ((byte)(high << 4 | low));
    }
    return b;
  }
}
