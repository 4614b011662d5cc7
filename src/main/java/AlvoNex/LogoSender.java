/*
 * Runs the MIDlet that lets a user pick or edit a 130-byte logo, choose a recipient number and a
 * carrier, and send the logo as a binary SMS. The constructor builds every screen and menu once.
 * commandAction then routes each command by the screen that raised it, switches the display and
 * updates the shared fields phoneNumber, networkCode and payload. Sending happens on a new thread
 * whose run method passes those fields to sendsms, so payload must be set before the thread
 * starts. A SettingsStore keeps the zoom scale in record 1 and the help-seen mark in record 2.
 */
package AlvoNex;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import unnamed.ImageLoader;
import unnamed.ThumbnailGrid;

public class LogoSender
extends MIDlet
implements Runnable, CommandListener
{
  SettingsStore settings = new SettingsStore("setting");
  Display display;
  SelectScreen zoomScreen;
  ThumbnailGrid menuItems;
  ThumbnailGrid zoomItems;
  ThumbnailGrid carrierItems;
  MainCanvas menuCanvas;
  RecipientCanvas recipientList;
  Image[] menuIcons;
  /**
   * Holds the hex text of the 130 logo bytes; it is filled just before a send thread starts and is
   * read by run.
   */
  String payload;
  /**
   * Empty strings mean "not chosen yet"; both phoneNumber and networkCode must be non-empty before
   * a send is started.
   */
  String phoneNumber;
  String networkCode;
  private LogoEditorCanvas logoEditor;
  private ImageViewer savedLogoList;
  UpdateClient updateClient;
  private Form activationForm;
  private TextField activationField;
  HttpDownloader downloader;
  TextBox feedbackBox;
  private UpdateScreen loadingScreen;
  public LogoSender()
  {
    this.menuCanvas = new MainCanvas(this);
    this.display = Display.getDisplay(this);
    
    this.recipientList = new RecipientCanvas("Người nhận", this.display);
    this.recipientList.setCommandListener(this);
    
    this.zoomScreen = new SelectScreen(this);
    

    this.menuItems = new ThumbnailGrid();
    this.zoomItems = new ThumbnailGrid();
    this.carrierItems = new ThumbnailGrid();
    
    // The pack must yield at least nine images, because indices 0 to 8 are used for the menu
    // entries.
    this.menuIcons = new ImageLoader("/AlvoNex/main.pak").load();
    
    // The order of these items fixes the priorities that commandAction switches on, so inserting
    // an entry shifts every case after it.
    this.menuItems.addItem(this.menuIcons[0], "Duyệt");
    this.menuItems.addItem(this.menuIcons[1], "Ảnh đã lưu");
    this.menuItems.addItem(this.menuIcons[2], "Ảnh tải về");
    this.menuItems.addItem(this.menuIcons[3], "Chỉnh sửa");
    this.menuItems.addItem(this.menuIcons[4], "Gửi");
    this.menuItems.addItem(this.menuIcons[5], "Trợ giúp");
    this.menuItems.addItem(this.menuIcons[6], "Đăng kí");
    this.menuItems.addItem(this.menuIcons[7], "Góp ý");
    this.menuItems.addItem(this.menuIcons[8], "Thoát");
    this.menuItems.setCommandListener(this);
    
    this.carrierItems.addItem(null, "Mobifone");
    this.carrierItems.addItem(null, "Vinaphone");
    this.carrierItems.addItem(null, "S-Fone");
    this.carrierItems.addItem(null, "Viettel");
    this.carrierItems.addItem(null, "Vietnamobile");
    this.carrierItems.addItem(null, "EVN Telecom");
    this.carrierItems.addItem(null, "Beeline");
    this.carrierItems.setCommandListener(this);
    
    this.zoomItems.addItem(null, "Zoom 1x");
    this.zoomItems.addItem(null, "Zoom 2x");
    this.zoomItems.setCommandListener(this);
    
    // The editor starts without a logo; commandAction copies the current logo into it each time it
    // is opened.
    this.logoEditor = new LogoEditorCanvas(null, this);
    this.logoEditor.setCommandListener(this);
    
    this.phoneNumber = "";
    this.networkCode = "";
    
    this.downloader = new HttpDownloader();
    
    this.updateClient = new UpdateClient(this);
    this.loadingScreen = new UpdateScreen(this);
  }
  
  public void startApp()
  {
    // A resume, after a pause such as a call, keeps the screen and the logo that the user had.
    if (this.display.getCurrent() != null) {
      return;
    }
    // The first page of zoomScreen becomes the logo shown on the main canvas at first launch.
    this.menuCanvas.setLogoData(this.zoomScreen.pages[0]);
    

    // Record 2 marks that help has been seen; help() writes it, so the help form opens by itself
    // only on first launch. The main canvas is set only when help is not: a setCurrent queued
    // before help's alert could show after it and hide the help form.
    if (this.settings.readRecord(2) == null) {
      help();
    } else {
      this.display.setCurrent(this.menuCanvas);
    }
  }
  
  public void pauseApp() {}
  
  public void destroyApp(boolean unconditional)
  {
    // The recipient screen's cursor timer is cancelled before the MIDlet reports itself destroyed.
    this.recipientList.cursorTimer.cancel();
    notifyDestroyed();
  }
  
  /**
   * Called only from run, on its own thread, so the blocking open and send do not hold up the
   * screens.
   */
  public void sendsms(String s, String phoneNumber, String mcc, String networkcode)
  {
    try
    {
      // The same sms URL is used both to open the connection and as the message address.
      String url = "sms://" + phoneNumber + ":5506";
      
      String data = s;
      
      MessageConnection mc = (MessageConnection)Connector.open(url);
      
      BinaryMessage bm = 
        (BinaryMessage)mc.newMessage("binary");
      
      bm.setAddress(url);
      
      // The payload is a fixed hex prefix, then the two networkCode characters swapped, then the
      // logo hex. For networkCode "04" the text is "54F240" followed by 260 logo hex digits, which
      // hexToBytes packs into 133 bytes.
      bm.setPayloadData(
        MainCanvas.hexToBytes("54F2" + this.networkCode.charAt(1) + 

        this.networkCode.charAt(0) + 

        data));
      
      mc.send(bm);
      

      mc.close();
    }
    catch (Exception e)
    {
      // Any failure, including a bad hex digit or a refused send, is printed and then ends the
      // MIDlet.
      e.printStackTrace();
      destroyApp(true);
    }
  }
  
  public void help()
  {
    Form form = new Form("Trợ giúp");
    form.append(
      new StringBuffer()
      .append("[[Logo Sender]]\n").append("Ứng dụng gửi logo mạng đến máy NOKIA\n").append("Copyright © ")
      .append(Integer.toString(2012)).append(" ").append("ExampleDev").append("™\n")
      .append("Mobile: 0123.456.789\n").append("Upload tại logo-share.example\n").append("MENU:").toString());
    

    form.append(new StringItem("Duyệt", "Lựa chọn logo để gửi"));
    form.append(new StringItem("Ảnh đã lưu", "Chứa những logo mà bạn đã chỉnh sửa"));
    form.append(new StringItem("Ảnh tải về", "Tải thêm logo ở đây.Hiện có hơn 1000 logo @@"));
    form.append(new StringItem("Chỉnh sửa", "Chỉnh sửa logo hiện tại.Bạn có thể chèn thêm chữ"));
    form.append(new StringItem("Gửi", "Gửi logo hiện tại cho số đt được chọn"));
    form.append(new StringItem("Đăng kí", "Hiện tại không cần đăng kí"));
    form.append(new StringItem("Góp ý", "Đóng góp ý kiến với mình"));
    form.append(new StringItem("Thoát", "Thoát khỏi ứng dụng"));
    



    form.append(new StringItem("LƯU Ý", "☺ Ở mục \"Nhà mạng\" bạn phải chọn đúng nhà mạng người nhận\n☺ Bạn CÓ THỂ tải về logo mạng thông qua mục \"Ảnh tải về\"!"));
    





    form.addCommand(new Command("Đã hiểu", Command.OK, 1));
    // Any command on the help form returns to the main canvas.
    form.setCommandListener(new ReturnListener(this));
    // Only the first showing writes record 2 and puts a two-second alert in front of the form;
    // setCurrent(alert, form) shows the form once the alert ends. Later calls, from the menu, show
    // the form directly.
    if (this.settings.readRecord(2) == null)
    {
      this.settings.writeRecord(new byte[] { 0 }, 2);
      Alert alert = new Alert("Warning", 
        "Hãy đọc kĩ những điều dưới đây", null, AlertType.INFO);
      alert.setTimeout(2000);
      this.display.setCurrent(alert, form);
    }
    else
    {
      this.display.setCurrent(form);
    }
  }
  
  public void run()
  {
    sendsms(this.payload, this.phoneNumber, "452", this.networkCode);
  }
  
  final void showAlert(String text)
  {
    Alert alert = new Alert("Logo Sender", text, null, AlertType.INFO);
    // With no timeout the user must dismiss the alert, after which the display goes back to the
    // screen that was current before it.
    alert.setTimeout(Alert.FOREVER);
    this.display.setCurrent(alert);
  }
  
  public void commandAction(Command c, Displayable d)
  {
    if (d == this.recipientList)
    {
      // Whatever command the recipient screen raises, its entered text is kept as the number.
      this.phoneNumber = this.recipientList.enteredText;
      
      this.display.setCurrent(this.menuCanvas);
    }
    else if (d == this.menuItems)
    {
      // Every command but BACK is dispatched by its priority, which is the
      // item's position in menuItems.
      if (c.getCommandType() == Command.BACK)
      {
        this.display.setCurrent(this.menuCanvas);
      }
      else
      {
        switch (c.getPriority())
        {
        case 0: 
          this.display.setCurrent(this.zoomScreen);
          break;
        case 1: 
          this.savedLogoList = new ImageViewer();
          this.savedLogoList.setCommandListener(this);
          this.display.setCurrent(this.savedLogoList);
          break;
        case 2: 
          this.display.setCurrent(this.loadingScreen);
          break;
        case 3: 
          // The editor works on a copy of the 130 logo bytes, so leaving it with BACK keeps the
          // current logo unchanged.
          System.arraycopy(this.menuCanvas.logoData, 0, this.logoEditor.pixelData, 0, 130);
          this.logoEditor.repaint();
          this.display.setCurrent(this.logoEditor);
          break;
        case 4: 
          // payload is set before the thread starts because run reads it from the field.
          this.payload = this.menuCanvas.toHexString(this.menuCanvas.logoData);
          if ((!this.phoneNumber.equals("")) && (!this.networkCode.equals("")))
          {
            Thread thread = new Thread(this);
            thread.start();
          }
          else
          {
            showAlert("Không đc bỏ trống MNC và sđt người nhận!");
          }
          break;
        case 5: 
          help();
          break;
        case 6: 
          showAlert("Phiên bản miễn phí.");
          break;
        case 7: 
          this.feedbackBox = new TextBox("Góp ý", "", 256, TextField.ANY);
          this.feedbackBox.addCommand(new Command("Đồng ý", Command.OK, 1));
          this.feedbackBox.addCommand(new Command("Đóng", Command.BACK, 0));
          this.feedbackBox.setCommandListener(this);
          this.display.setCurrent(this.feedbackBox);
          break;
        case 8: 
          destroyApp(false);
        }
      }
    }
    else if (d == this.zoomItems)
    {
      // Priority 0 gives scale 1 and priority 1 gives scale 2; the scale is stored as one byte in
      // record 1.
      this.zoomScreen.scale = (c.getPriority() + 1);
      this.settings.writeRecord(new byte[] { (byte)this.zoomScreen.scale }, 1);
      this.display.setCurrent(this.zoomScreen);
    }
    else if (d == this.carrierItems)
    {
      // Any command but OK leaves networkCode as it was.
      if (c.getCommandType() == Command.OK) {
        // For example, priority 3 gives "04", which sendsms later writes into the message as "40".
        this.networkCode = ("0" + (c.getPriority() + 1));
      }
      this.display.setCurrent(this.menuCanvas);
    }
    else if (d == this.logoEditor)
    {
      if (c.getCommandType() == Command.OK)
      {
        // OK copies the edited pixels back into the canvas's own array; BACK discards them.
        this.menuCanvas.setLogoData(this.logoEditor.pixelData);
        this.display.setCurrent(this.menuCanvas);
      }
      else if (c.getCommandType() == Command.BACK)
      {
        this.display.setCurrent(this.menuCanvas);
      }
    }
    else if (d == this.savedLogoList)
    {
      if (c.getCommandType() == Command.OK)
      {
        // The page at the viewer's current index becomes the logo.
        this.menuCanvas.setLogoData(this.savedLogoList.pages[this.savedLogoList.currentIndex]);
        this.display.setCurrent(this.menuCanvas);
      }
      else if (c.getCommandType() == Command.BACK)
      {
        this.display.setCurrent(this.menuCanvas);
      }
    }
    else if (d == this.activationForm)
    {
      if (c.getCommandType() == Command.BACK)
      {
        this.display.setCurrent(this.menuCanvas);
      }
      else if (c.getCommandType() == Command.OK)
      {
        // Only a 16-character entry is stored, but the MIDlet exits after OK whatever the length.
        if (this.activationField.getString().length() == 16) {
          this.updateClient.writeRecord(this.activationField.getString());
        }
        destroyApp(false);
      }
    }
    else if (d == this.feedbackBox)
    {
      if (c.getCommandType() == Command.BACK)
      {
        this.display.setCurrent(this.menuCanvas);
      }
      else
      {
        // Feedback goes out on a background thread while the display returns straight to the main
        // canvas.
        FeedbackSender feedbackSender = new FeedbackSender(this);
        Thread feedbackThread = new Thread(feedbackSender);
        // The lowest priority leaves the UI thread ahead of it.
        feedbackThread.setPriority(Thread.MIN_PRIORITY);
        feedbackThread.start();
        this.display.setCurrent(this.menuCanvas);
      }
    }
  }
  
  /**
   * synchronized, so two calls run one after another. Images are loaded first, then the main
   * canvas is shown, and only then does a low-priority thread raise the success alert over it.
   */
  final synchronized void startUpdate()
  {
    this.loadingScreen.loadImages();
    this.display.setCurrent(this.menuCanvas);
    UpdateDoneTask doneTask = new UpdateDoneTask(this);
    Thread newThread = new Thread(doneTask);
    newThread.setPriority(Thread.MIN_PRIORITY);
    newThread.start();
  }
}
