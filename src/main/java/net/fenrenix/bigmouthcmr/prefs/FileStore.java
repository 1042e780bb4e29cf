/*
 * Saves and loads strings as UTF-8 private files in the app's internal storage, and readInt builds
 * on readFile to load a stored integer. I/O errors are printed and swallowed, so readers fall back
 * to an empty string or 0.
 */
package net.fenrenix.bigmouthcmr.prefs;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public final class FileStore {

	public static void writeFile(Context c, String fileName, String content) {
		try {
			FileOutputStream file = c.openFileOutput(fileName, Context.MODE_PRIVATE);
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(file, "UTF-8"));
			pw.append(content);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("resource")
	public static String readFile(Activity a, String fileName) {
		// Starts empty, so a missing file yields "", and a read error partway through returns the
		// text read so far.
		String out = "";
		try {
			FileInputStream file = a.openFileInput(fileName);
			BufferedReader br = new BufferedReader(new InputStreamReader(file,
					"UTF-8"));
			String line = "";
			boolean first = true;
			// Puts "\n" only between lines, so a trailing newline is dropped: "a\nb\n" reads back
			// as "a\nb".
			while ((line = br.readLine()) != null) {
				if (!first) {
					out += "\n";
				} else {
					first = false;
				}
				out += line;
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	public static int readInt(Activity a, String fileName) {
		int out = 0;
		String contents = readFile(a, fileName);
		if (contents != ""){
			try{
				// Text that is not numeric, such as "4 2", fails to parse and leaves the result at
				// 0.
				out = Integer.parseInt(contents);
			} catch (Exception e) {
				
			}
		}
		return out;
	}
}
