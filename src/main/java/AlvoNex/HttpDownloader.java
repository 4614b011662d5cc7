/*
 * Fetches the body of a URL with an HTTP GET and returns it as a byte array, or null when the
 * response code is not 200 or any exception is thrown. When the server states a content length,
 * the body is read straight into an array of that size; otherwise it is collected byte by byte in
 * a growing buffer. The streams and the connection are closed on both the success path and the
 * failure path.
 */
package AlvoNex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpDownloader
{
  public static byte[] download(String url)
  {
    HttpConnection httpConnection = null;
    InputStream is = null;
    ByteArrayOutputStream baos = null;
    try
    {
      httpConnection = (HttpConnection)Connector.open(url);
      httpConnection.setRequestMethod("GET");
      if (httpConnection.getResponseCode() != 200) {
        httpConnection.close();
        return null;
      }
      is = httpConnection.openInputStream();
      byte[] responseData;
      // getLength gives -1 when the response has no known length, and that value picks the
      // buffered branch below.
      int length = (int)httpConnection.getLength();
      if (length != -1)
      {
        responseData = new byte[length];
        // a single read may return fewer bytes than requested
        int offset = 0;
        int count;
        while ((offset < length) && ((count = is.read(responseData, offset, length - offset)) != -1)) {
          offset += count;
        }
      }
      else
      {
        baos = new ByteArrayOutputStream();
        int ch;
        while ((ch = is.read()) != -1) {
          baos.write(ch);
        }
        responseData = baos.toByteArray();
      }
      if (is != null) {
        is.close();
      }
      if (baos != null) {
        baos.close();
      }
      if (httpConnection != null) {
        httpConnection.close();
      }
      return responseData;
    }
    catch (Exception ex)
    {
      System.err.println("Connection error! The url is:" + url);
      ex.printStackTrace();
      // what was opened before the failure is closed too
      try
      {
        if (is != null) {
          is.close();
        }
        if (httpConnection != null) {
          httpConnection.close();
        }
      }
      catch (Exception closeEx)
      {
        closeEx.printStackTrace();
      }
    }
    return null;
  }
}
