/*
 * Base canvas whose constructor puts every subclass into full-screen mode.
 */
package AlvoNex;

import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas {
    protected FullScreenCanvas() {
        this.setFullScreenMode(true);
    }
}
