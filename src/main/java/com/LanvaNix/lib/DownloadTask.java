package com.LanvaNix.lib;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL over HTTP into a file in the background: execute(url, path). The callback
 * gets the progress in percent and, on the main thread, the file name of path with whether the
 * whole body was saved.
 */
public class DownloadTask extends AsyncTask<String, Float, Boolean> {

	private IDownloadTaskCallback _taskNotify = null;
	private String _md5FileName = null;

	public void setTaskNotify(IDownloadTaskCallback taskNotify) {
		this._taskNotify = taskNotify;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		File file = new File(params[1]);
		this._md5FileName = file.getName();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			long total = conn.getContentLengthLong();
			long saved = 0;
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					saved += len;
					if (total > 0) {
						publishProgress(saved * 100f / total);
					}
				}
			}
			return total < 0 || saved == total;
		} catch (Exception e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		if (this._taskNotify != null) {
			this._taskNotify.onProgressUpdate(this._md5FileName, values[0]);
		}
	}

	@Override
	protected void onPostExecute(Boolean isDownloaded) {
		if (this._taskNotify != null) {
			this._taskNotify.onDownloadCompleted(this._md5FileName, isDownloaded);
		}
	}
}
