/*
 * Vibrates the device for 100 ms through the MIDlet's Display, as short feedback.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class Effects {
    public MIDlet midlet;

    public Effects(MIDlet midlet) {
        this.midlet = midlet;
    }

    // a short vibration
    public final void trigger() {
        Display.getDisplay(midlet).vibrate(100);
    }
}
