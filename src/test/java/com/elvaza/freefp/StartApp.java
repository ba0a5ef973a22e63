/*
 * The single test resolves an intent and builds the activity through Robolectric's full lifecycle
 * with setup(). It then settles the main looper in one-second rounds until the visible text
 * repeats. texts walks the decor view depth-first, with children in index order. Native graphics
 * mode makes draw fill the bitmap with real pixels for the PNG.
 */
package com.elvaza.freefp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app: the stand-in server in this JVM (unless -Dfreefp.server names one), then the manifest's launcher
 * activity, or the one named by -Dfreefp.activity (as "am start -n" would). Prints the visible texts of the screen
 * once it settles and writes target/screen.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ServerHelper.start();
		System.out.println("server: " + System.getProperty("freefp.server"));
		Intent intent;
		String name = System.getProperty("freefp.activity");
		if (name != null && !name.isEmpty()) {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			// A name starting with a dot is relative to the app's package: package a.b with .Main
			// gives a.b.Main.
			intent = new Intent().setClassName(pkg, name.startsWith(".") ? pkg + name : name);
		} else {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		String shown = "";
		// At least four rounds run, since i > 2 first holds at i = 3. Text unchanged from the
		// start stops after four settle calls of one second each; text that never repeats stops
		// after 40 rounds with the last reading.
		for (int i = 0; i < 40; i++) { // settles when the texts stay the same for a second
			ServerHelper.settle(1000);
			String now = texts(activity.getWindow().getDecorView(), new StringBuilder()).toString();
			if (now.equals(shown) && i > 2) {
				break;
			}
			shown = now;
		}
		System.out.println("== " + cls.getName());
		System.out.print(shown);
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static StringBuilder texts(View v, StringBuilder out) {
		// A view that is not shown, or that has no visible rect on screen, is skipped together
		// with all its children.
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			return out;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			if (t.getText().length() > 0) {
				out.append(t.getText()).append('\n');
			} else if (t instanceof EditText && t.getHint() != null) {
				out.append('[').append(t.getHint()).append("]\n");
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
