/*
 * Shows the update success alert when run on its own thread.
 */
package AlvoNex;

final class UpdateDoneTask
implements Runnable
{
  private final LogoSender midlet;
  
  UpdateDoneTask(LogoSender paramMIDlet)
  {
    this.midlet = paramMIDlet;
  }
  
  public final void run()
  {
    this.midlet.showAlert("Update thành công!");
  }
}
