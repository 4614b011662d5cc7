/*
 * Toggles the owner's suffixText between "|" and an empty string on each timer run and repaints
 * the owner, so a cursor blinks.
 */
package AlvoNex;

import java.util.TimerTask;

final class CursorBlinkTask extends TimerTask {
    private final RecipientCanvas owner;

    CursorBlinkTask(RecipientCanvas recipientCanvas) {
        this.owner = recipientCanvas;
    }

    public final void run() {
        if (this.owner.suffixText.equals("")) {
            this.owner.suffixText = "|";
        } else {
            this.owner.suffixText = "";
        }
        this.owner.repaint();
    }
}
