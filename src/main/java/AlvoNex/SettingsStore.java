/*
 * Wraps one RMS record store addressed by record number, plus two helpers that turn bytes into
 * 8-character bit strings and OR such strings together.
 */
package AlvoNex;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class SettingsStore
{
  public static String toBitString(byte b)
  {
    String body = Integer.toBinaryString(b);
    for (; body.length() < 8; body = "0" + body) {}
    return body.substring(body.length() - 8);
  }
  
  /**
   * "101" and "0110" give "1110": positions are paired from the left, and the longer string's
   * remaining tail is copied unchanged.
   */
  public static String orBits(String left, String right)
  {
    String shorter = left;
    String longer = right;
    if (shorter.length() > longer.length())
    {
      longer = left;
      shorter = right;
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < shorter.length(); i++)
    {
      char l = shorter.charAt(i);
      char r = longer.charAt(i);
      if ((l == '1') || (r == '1')) {
        sb.append("1");
      } else {
        sb.append("0");
      }
    }
    sb.append(longer.substring(shorter.length()));
    
    return sb.toString();
  }
  
  private RecordStore recordStore;
  
  public SettingsStore() {}
  
  /**
   * A failed open leaves recordStore null, so later reads return null and writes only print a
   * stack trace.
   */
  public SettingsStore(String recordStoreName)
  {
    try
    {
      this.recordStore = RecordStore.openRecordStore(recordStoreName, true);
      this.recordStore.getNumRecords();
    }
    catch (RecordStoreException e)
    {
      e.printStackTrace();
    }
  }
  
  public void writeRecord(byte[] data, int recordIndex)
  {
    try
    {
      // Empty records are added until recordIndex exists, since setRecord needs an existing ID and
      // RMS hands out IDs in order from 1.
      while (recordIndex > this.recordStore.getNumRecords()) {
        this.recordStore.addRecord(null, 0, 0);
      }
      this.recordStore.setRecord(recordIndex, data, 0, data.length);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public byte[] readRecord(int recordIndex)
  {
    try
    {
      // A missing record or any exception gives null, which callers treat as "not set".
      if (this.recordStore.getNumRecords() < recordIndex) {
        return null;
      }
      return this.recordStore.getRecord(recordIndex);
    }
    catch (Exception ex) {}
    return null;
  }
}
