/*
 * The steps run in order inside one test method, and the NATIVE graphics mode gives real drawing,
 * so the bitmap holds the rendered screen.
 */
package com.selnodor.cachelab;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.ApiServer;

/**
 * The start (README): launches the app's main screen in its host, Robolectric, with the server
 * stand-in running and the billing stand-in handed in, prints the texts that the screen shows and
 * saves a screenshot to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample
{
	@Test
	public void start() throws Exception
	{
		ApiServer server = ApiServer.start(0);
		TestSupport.handBillingIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Lets work posted during start-up finish, so texts and layout are final before they are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		System.out.println("CacheLab on " + server.url());
		printTexts(screen);

		// The bitmap takes the decor view's size, so the whole window fits.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// The target directory must exist, since FileOutputStream does not create it.
		FileOutputStream out = new FileOutputStream("target/main.png");
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		server.stop();
	}

	static void printTexts(View view)
	{
		// A view that is not visible is skipped together with everything below it.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Depth first, parents before their children; empty texts are not printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
