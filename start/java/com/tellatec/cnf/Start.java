/*
 * Runs the app once under Robolectric as a launcher would, with HTTP routed through a proxy set to
 * a local StubServer, then saves the shelf's screen as a PNG and prints its visible texts.
 */
package com.tellatec.cnf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellatec.cnf.activity.ShelfActivity;
import com.tellatec.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric, the host here, does the device's part. It starts the stand-in server,
 * points the app's HTTP at it, mounts the sd card, starts the launcher activity (ShelfActivity),
 * saves the screen as target/shelf.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The one-second sleep lets background loading run, and idling the main looper then
		// delivers to the UI what that work posted.
		ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the decor view at exactly 480x800 matches the bitmap, so draw
		// fills the whole image; NATIVE graphics mode makes the canvas hold real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/shelf.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", saved as target/shelf.png");
		print(root);
		server.stop();
	}

	/**
	 * Walks the tree depth first and prints each shown TextView, Buttons included since they
	 * extend TextView, with its class name.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
