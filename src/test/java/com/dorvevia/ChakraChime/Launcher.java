/*
 * Builds the main screen, draws its whole window into a bitmap and writes that bitmap as a PNG;
 * the native graphics mode is what makes the drawing produce real pixels.
 */
package com.dorvevia.ChakraChime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android's launcher does, with Robolectric as the host, and saves a picture of
 * its main screen to target/launch.png. Run it with: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		// setup runs create, start and resume, so the window is laid out and has a size for the
		// bitmap.
		ChakraChime activity = Robolectric.buildActivity(ChakraChime.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory; FileOutputStream throws if target is
		// missing there.
		try (OutputStream out = new FileOutputStream(new File("target", "launch.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
