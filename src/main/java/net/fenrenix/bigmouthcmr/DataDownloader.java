/*
 * Downloads a CSV file over HTTP on whatever thread runs this task and saves it as a private file
 * in the app's internal storage, using the parent's activity as the Context. A non-200 response
 * writes nothing. Any exception is logged at verbose level and swallowed, so callers get no signal
 * that the download failed.
 */
package net.fenrenix.bigmouthcmr;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

final class DataDownloader implements Runnable {
	final SplashRunnable parent;

	DataDownloader(SplashRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		try {

			// Make and configure HttpClient, HttpGet
			Context c = this.parent.activity;
			URI uri = new URI("http://downloads.example/info/data.csv");
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet();
			// The 15000 ms (15 s) limit applies only to establishing the connection, not to
			// reading the body.
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			httpget.setURI(uri);

			// Connect and confirm OK (code 200)
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) {

				// Read from web, write to internal memory (will create if
				// necessary)
				InputStream in = response.getEntity().getContent();
				BufferedInputStream bin = new BufferedInputStream(in, 10240);
				// The file is opened only after a 200 status, so a failed request leaves any
				// earlier data.csv untouched; MODE_PRIVATE overwrites the file rather than
				// appending to it.
				OutputStream out = c.openFileOutput("data.csv",
						Context.MODE_PRIVATE);
				int bytesRead;
				byte[] buffer = new byte[10240];
				// Copies the body in chunks of up to 10240 bytes until read returns -1 at end of
				// stream. Only bytesRead bytes are written, because the last chunk is usually
				// partial.
				while (true) {
					bytesRead = bin.read(buffer);
					if (bytesRead == -1) {
						break;
					}
					out.write(buffer, 0, bytesRead);
				}
				out.flush();
				out.close();
				bin.close();
			}
		} catch (Exception e) {
			Log.v("", e.toString());
		}
	}
}
