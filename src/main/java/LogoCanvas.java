/*
 * Paints the splash logo. It clears the clip area to white, reloads the PNG resource on every
 * paint, and shrinks the image by nearest-neighbour sampling to fit the clip while keeping its
 * aspect ratio. It then draws the result centred.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LogoCanvas extends Canvas
{

	LogoCanvas(HebrewCalendarCanvas hebrewcalendarcanvas) {}

    protected final void paint(Graphics g) {
		Image image = null;
		g.setColor(255, 255, 255);
		g.fillRect(
				g.getClipX(),
				g.getClipY(),
				g.getClipWidth(),
				g.getClipHeight());
		g.setColor(0, 0, 0);
		
		try {
			InputStream in = super.getClass().getResourceAsStream("tfilonHe.png");
			image = Image.createImage(in);
			in.close();
		} catch (IOException _ex) {
		
		}
		
		int w2 = g.getClipWidth(), h2 = g.getClipHeight();
		int w1 = image.getWidth(), h1 = image.getHeight();

		// scale to the most
		if (w2 >= w1)
			w2 = w1;
		// Example: a 200x100 image in a 120x160 clip gives w2 = 120 and h2 = 120 * 100 / 200 = 60.
		// Because w2 is capped at w1 first, the image is never enlarged.
		h2 = w2 * h1 / w1;
		if (h2 > g.getClipHeight()) {
			h2 = g.getClipHeight();
			w2 = h2 * w1 / h1;
		}

		int pixels[] = new int[w1 * h1];
		image.getRGB(pixels, 0, w1, 0, 0, w1, h1);

		int pixels2[] = new int[w2 * h2];

		int x, y;
		for (y = 0; y < h2; y++) {
			int t1 = y * w2;
			// Output row y samples source row y * h1 / h2, and output column x samples source
			// column x * w1 / w2.
			int t2 = y * h1 / h2 * w1;
			for (x = 0; x < w2; x++)
				pixels2[t1 + x] = pixels[t2 + (x * w1) / w2];
		}

		// Processing alpha keeps the PNG's transparent pixels showing the white background.
		image = Image.createRGBImage(pixels2, w2, h2, true);

		g.drawImage(image, g.getClipWidth() / 2, g.getClipHeight() / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
