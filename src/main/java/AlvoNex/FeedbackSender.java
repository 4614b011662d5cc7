package AlvoNex;

import java.io.UnsupportedEncodingException;

/**
 * Sends the text of the feedback box to the app's server as Root + "feedback.php?msg=", the text
 * percent-encoded from UTF-8, since CLDC has no URLEncoder.
 */
final class FeedbackSender
implements Runnable
{
  private final LogoSender midlet;
  
  FeedbackSender(LogoSender paramMIDlet)
  {
    this.midlet = paramMIDlet;
  }
  
  public final void run()
  {
    try
    {
      byte[] text = this.midlet.feedbackBox.getString().getBytes("UTF-8");
      StringBuffer url = new StringBuffer(this.midlet.updateClient.rootUrl).append("feedback.php?msg=");
      for (int i = 0; i < text.length; i++)
      {
        // Masking makes the byte 0 to 255, so c >> 4 and c & 15 both index the 16 hex digits; a
        // raw UTF-8 byte above 0x7F would be negative.
        int c = text[i] & 0xFF;
        // Letters, digits and "-_.~" stay as they are; every other byte becomes %XX.
        if (((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9')) || ("-_.~".indexOf(c) >= 0)) {
          url.append((char)c);
        } else {
          // For example a space becomes "%20", and "Ứ", the UTF-8 bytes E1 BB A8, becomes
          // "%E1%BB%A8".
          url.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
        }
      }
      HttpDownloader.download(url.toString());
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
  }
}
