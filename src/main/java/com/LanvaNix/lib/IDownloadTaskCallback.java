/*
 * Receives a download's progress percent and its final result, keyed by file name.
 */
package com.LanvaNix.lib;

// 下载任务回调
public interface IDownloadTaskCallback {
	// 下载完成(md5文件名、是否下载成功)
	void onDownloadCompleted(String md5FileName, boolean isDownloaded);

	void onProgressUpdate(String md5FileName, float percent);
}
