package lplayer.host;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the player on this host: runs Launch under Robolectric on a music folder.
 * Arguments: music folder (default "music"), PNG of the screen (default target/play.png).
 */
public final class Start {

	public static void main(String[] args) {
		System.setProperty("lplayer.music", args.length > 0 ? args[0] : "music");
		System.setProperty("lplayer.png", args.length > 1 ? args[1] : "target/play.png");
		// Robolectric reads classes from java.class.path; under exec:java they are in this loader
		ClassLoader loader = Start.class.getClassLoader();
		if (loader instanceof URLClassLoader) {
			StringBuilder path = new StringBuilder();
			for (URL url : ((URLClassLoader) loader).getURLs())
				path.append(File.pathSeparator).append(url.getPath());
			System.setProperty("java.class.path", path.substring(1));
		}
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null)
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = new JUnitCore().run(Launch.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
