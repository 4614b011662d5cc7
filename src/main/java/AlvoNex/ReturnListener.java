/*
 * Sends the display back to the owning LogoSender's main canvas whatever command arrives; the help
 * form uses it for its single command.
 */
package AlvoNex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ReturnListener
  implements CommandListener
{
  private final LogoSender owner;
  
  ReturnListener(LogoSender owner)
  {
    this.owner = owner;
  }
  
  public final void commandAction(Command c, Displayable d)
  {
    this.owner.display.setCurrent(this.owner.menuCanvas);
  }
}
