import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Eight frames loaded from numbered PNG files, chosen by a speed value.
 */
public final class SpriteStrip
{
	public Image[] images;

	public SpriteStrip() {}

	// Loads /<prefix>0.png to /<prefix>7.png; a frame that fails to load
	// is reported and left null.
	public SpriteStrip(String prefix, int[] stride)
	{
		images = new Image[8];
		for (int j=0; j<images.length; j++)
		{
		    try
		    {
		  	images[j] = Image.createImage("/" + prefix + j + ".png");
		    }
		    catch (Exception e)
		    {
				System.out.println("error in loading image " + prefix + j + ".png:" + e);
		  	e.printStackTrace();
		    }
		}
	}

	// Frame index for a speed value; higher speed, higher frame.
	public static final int frameForSpeed(long speed)
	{
		// Strictly greater comparisons: a speed of exactly 15 gives frame 6, and anything up to 4
		// gives frame 0.
		if (speed > FixedMath.fromInt(15)) return 7;
		if (speed > FixedMath.fromInt(13)) return 6;
		if (speed > FixedMath.fromInt(11)) return 5;
		if (speed > FixedMath.fromInt(9)) return 4;
		if (speed > FixedMath.fromInt(7)) return 3;
		if (speed > FixedMath.fromInt(5)) return 2;
		if (speed > FixedMath.fromInt(4)) return 1;
		return 0;
    }

	// Draws the frame centered on (cx, cy).
	public final void drawCentered(Graphics g, int cx, int cy, long speed)
	{
		// A frame that failed to load is null here, and drawImage throws NullPointerException on a
		// null image.
		g.drawImage(images[frameForSpeed(speed)], cx, cy, Graphics.HCENTER | Graphics.VCENTER);
	}

	// Draws the frame with its bottom center at (cx, cy).
	public final void drawBottomCentered(Graphics g, int cx, int cy, long speed)
	{
		g.drawImage(images[frameForSpeed(speed)], cx, cy, Graphics.BOTTOM | Graphics.HCENTER);
	}
}
