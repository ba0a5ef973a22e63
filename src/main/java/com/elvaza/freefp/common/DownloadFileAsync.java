/*
 * Downloads one URL over HTTP GET on a background thread into freefp.apk in the freefp/DownLoad
 * folder of external storage. It reports the total length and the bytes so far to a listener on
 * the UI thread, and calls the listener's failure method if anything throws. The execute()
 * arguments are ignored; the URL comes from the constructor.
 */
package com.elvaza.freefp.common;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadFileAsync extends AsyncTask<String, String, String> {

    String url;//下载地址
    int lenghtOfFile = 0;
    File rootDir = Environment.getExternalStorageDirectory();
	File path = new File(rootDir + "/freefp/DownLoad");
	onDownloadListener onDownloadListener;
	long total = 0;  
	public DownloadFileAsync(String url,onDownloadListener onDownloadListener) {
        this.url = url;
        this.onDownloadListener=onDownloadListener;
	}
	@Override
	protected void onPreExecute() {
		// mkdirs also creates any missing parent folders, and it runs on the UI thread before
		// doInBackground.
		if (!path.exists() && !path.isFile()) {
			path.mkdirs();
		}
	}
	@Override
	protected String doInBackground(String... aurl) {
		
		try {
			URL u = new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("GET");
			c.setDoOutput(false);
			c.connect();
			lenghtOfFile = c.getContentLength();
			// Every update carries the length, then the bytes so far. For example, a 2048-byte file
			// first gives 2048 and 0.
			publishProgress(lenghtOfFile+"","0");
			FileOutputStream f = new FileOutputStream(   
					new File(path, "freefp.apk"));
			
			InputStream in = c.getInputStream();
			byte[] buffer = new byte[1024];
			int len1 = 0;
			// Each read adds its byte count to total and publishes it; for example, a 2500-byte
			// body read in full buffers reports 1024, 2048 and 2500.
			while ((len1 = in.read(buffer)) > 0) {
				total += len1;
			   publishProgress(lenghtOfFile+"", total+"");
				f.write(buffer, 0, len1);
			}
			f.close();
		} catch(Exception e) {
			// Any exception ends the download, and onPostExecute tells the listener it failed.
			return e.toString();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		// Both values travel as strings and are parsed back to int here, length first, so the
		// listener has the length before the matching progress.
		this.onDownloadListener.SetFileLength(Integer.parseInt(values[0]));
		this.onDownloadListener.OnProgressChanged(Integer.parseInt(values[1]));

	}

	@Override
	protected void onPostExecute(String error) {
		if (error != null)
			this.onDownloadListener.OnDownloadFailed();
	}

	public void checkAndCreateDirectory(String dirName) {
		// dirName is appended as it is, so it needs a leading slash: "/freefp" gives
		// <root>/freefp.
		File new_path = new File(rootDir + dirName);
		if (!new_path.exists()) {
			new_path.mkdirs();
		}
	}

	public interface onDownloadListener
	{
		void OnProgressChanged(int progress);
		void SetFileLength(int filelen);
		void OnDownloadFailed();
	}
}
