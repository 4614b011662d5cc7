/*
 * Keeps an update key in the "null" record store and fetches the list of logo updates from the
 * server named by the Root application property. On a first run the constructor adds a 16-byte
 * initial key as record 1, and an 8-character string built from this object's hash code as record
 * 2. fetchUpdates sends record 1 as the key parameter of update.php and splits the UTF-8 reply
 * into lines. writeRecord replaces record 1.
 */
package AlvoNex;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class UpdateClient extends Thread implements Runnable {
    private RecordStore recordStore;
    private LogoSender sender;
    public String rootUrl;

    public UpdateClient(LogoSender logoSender) {
        this.sender = logoSender;
        // The value is joined directly with "update.php" here and with update paths in
        // UpdateScreen, so it acts as a URL prefix.
        this.rootUrl = logoSender.getAppProperty("Root");
        try {
            this.recordStore = RecordStore.openRecordStore("null", true);
            if (this.recordStore.getNumRecords() == 0) {
                this.recordStore.addRecord("0000000000000000".getBytes(), 0, 16);
                // Padded with zeros, so that a hash code with fewer than 8 decimal digits still
                // gives 8 and the app does not exit.
                String string = String.valueOf(this.hashCode()) + "00000000";
                // For example, a hash code of 1234 gives "123400000000", cut to "12340000".
                String string2 = string.substring(0, 8);
                this.recordStore.addRecord(string2.getBytes(), 0, 8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logoSender.destroyApp(true);
        }
    }

    private String readRecord(int n) {
        String string = null;
        try {
            // The buffer is sized to the record. Its bytes are decoded with the default charset,
            // and null is returned if reading fails.
            byte[] arrby = new byte[this.recordStore.getRecordSize(1)];
            int n2 = this.recordStore.getRecord(1, arrby, 0);
            string = new String(arrby, 0, n2);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public final void writeRecord(String string) {
        try {
            this.recordStore.setRecord(1, string.getBytes(), 0, string.getBytes().length);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    final String[] fetchUpdates() {
        // The URL is rootUrl + "update.php?key=" + the stored key.
        String string = new StringBuffer().append(this.rootUrl).append("update.php?key=").append(this.readRecord(1)).toString();
        String string2 = "";
        try {
            // If UTF-8 is unsupported, the reply stays "", and the split gives a one-element array
            // holding "".
            string2 = new String(HttpDownloader.download(string), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return UpdateClient.splitString(string2, "\n");
    }

    /**
     * Splits by hand, since the CLDC String class has no split method. "a\nb\n" gives ["a", "b",
     * ""]. A string without the separator, including "", comes back as one element.
     */
    private static String[] splitString(String string, String string2) {
        if (string.indexOf(string2) < 0) {
            return new String[]{string};
        }
        Vector vector = new Vector();
        int n = string.indexOf(string2);
        vector.addElement(string.substring(0, n));
        int n2 = n;
        while ((n = string.indexOf(string2, n + string2.length())) >= 0) {
            vector.addElement(string.substring(n2 + string2.length(), n));
            n2 = n;
        }
        vector.addElement(string.substring(n2 + string2.length()));
        String[] arrstring = new String[vector.size()];
        for (int i = 0; i < arrstring.length; ++i) {
            arrstring[i] = (String)vector.elementAt(i);
        }
        return arrstring;
    }
}
