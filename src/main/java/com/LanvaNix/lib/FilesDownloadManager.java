/*
 * Keeps a saved queue of file downloads and runs them one at a time. Each download is keyed by a
 * file name that carries the expected MD5. Callers add tasks with downloadFile after initManager
 * has set the activity and loaded any saved queue. downloadTaskStart then starts a timer whose
 * ticks call tryToDownloadFiles, which launches the first eligible task. The DownloadTask reports
 * back through onDownloadCompleted, which drops finished tasks, counts failures and frees the
 * single download slot. Every change to the queue is written to an INI file in the download cache
 * directory, so pending tasks survive a restart.
 */
package com.LanvaNix.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.patch.utils.Md5Helper;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FilesDownloadManager implements IDownloadTaskCallback {

	/**
	 * Returns true only when an active network exists and it is Wi-Fi; having no active network
	 * counts as not Wi-Fi. It reads _activity, so initManager must have run first.
	 */
	public boolean isWifiNet(){
 		boolean isWifiNet = true;
 		ConnectivityManager connectMgr = (ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
 		NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
 		if( activeNetInfo != null ){
 			if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI){  
 				isWifiNet = false;
 			}
 		}else{
 			isWifiNet = false;
 		}
 		
 		return isWifiNet;
 	}
	
	// 下载任务
	class DownloadTaskInfo {
		/**
		 * Key in _downloadTaskList and the name of the saved file; the text before the last dot is
		 * the expected MD5.
		 */
		public String md5FileName;
		public String downloadUrl;
		/**
		 * 1 means the task may run only on Wi-Fi; other values allow any network.
		 */
		public int downloadNetType;
		/**
		 * Time in ms of the last start or failure; new tasks get 0, so they are eligible at once.
		 */
		public long lastDownloadTime;
		/**
		 * Minimum gap in ms between attempts, copied from MinDownloadTime when the task is added.
		 */
		public int minDownloadTime;
		public int failedTimes;
		public int maxDownloadTimes;
		
		// 是否可下载
		public boolean enableDownload(){
			// tryCount 3 allows 3 failed attempts before the task is skipped. Failed tasks stay in
			// the list and are persisted; only success removes them.
			if (this.failedTimes >= this.maxDownloadTimes) {
				return false;
			}
			
			if (this.downloadNetType == 1 && !getInstance().isWifiNet()) {
				return false;
			}
			
			// Too soon after the last attempt: with lastDownloadTime 1,000,000 and minDownloadTime
			// 300,000, the task waits until the clock passes 1,300,000.
			if (this.lastDownloadTime + this.minDownloadTime > System.currentTimeMillis()) {
				return false;
			}
			
			if (TextUtils.isEmpty(this.downloadUrl)) {
				return false;
			}
			
			return true;
		}
	}

	
	private static FilesDownloadManager _instance = null;
	
	/**
	 * Creates the shared instance on first use; enableDownload goes through it to reach isWifiNet.
	 */
	public static FilesDownloadManager getInstance(){
		if (_instance == null) {
			_instance = new FilesDownloadManager();
		}
		
		return _instance;
	}

	private Activity _activity = null;
	private DownloadTask _downloadTask = null;
	/**
	 * Pending tasks keyed by md5FileName. HashMap order decides which eligible task runs first and
	 * the section order in the saved INI.
	 */
	private Map<String, DownloadTaskInfo> _downloadTaskList = new HashMap<String, DownloadTaskInfo>();
	private Timer _downloadTaskTimer = null;
	/**
	 * Runs on the Timer's own thread, which is why tryToDownloadFiles is synchronized with the
	 * public methods.
	 */
	TimerTask taskTimer = new TimerTask() {
		@Override
		public void run() {
			tryToDownloadFiles();
		}
	};
	
	// 两次下载时间间隔
	public static int MinDownloadTime = 5 * 60 * 1000;
	
	
	// 初始
	public synchronized void initManager(Activity activity) {
		this._activity = activity;
		// Loading replaces the in-memory queue only if the file lists at least one task.
		loadTaskFromFile();
	}

	// 加入下载列表(url，md5文件名，下载网络类型，下载尝试次数)
	public synchronized void downloadFile(String downloadUrl, String md5FileName, int downloadNetType, int tryCount) {
		// A name that is already queued is ignored, even if its URL or limits differ.
		if (this._downloadTaskList.containsKey(md5FileName)) {
			return;
		}
		if (TextUtils.isEmpty(downloadUrl)) {
			return;
		}

		DownloadTaskInfo taskInfo = new DownloadTaskInfo();
		taskInfo.md5FileName = md5FileName;
		taskInfo.downloadUrl = downloadUrl;
		taskInfo.downloadNetType = downloadNetType;
		taskInfo.lastDownloadTime = 0;
		taskInfo.minDownloadTime = MinDownloadTime;
		taskInfo.failedTimes = 0;
		taskInfo.maxDownloadTimes = tryCount;
		this._downloadTaskList.put(md5FileName, taskInfo);

		// 保存任务至文件缓存
		this.saveTaskToFile();

		return;
	}

	// 启动任务
	public void downloadTaskStart() {
		// Repeated calls keep a single timer, which first fires immediately and then every 20 s.
		if (this._downloadTaskTimer == null) {
			this._downloadTaskTimer = new Timer();
			this._downloadTaskTimer.schedule(this.taskTimer, 0, 20 * 1000);
		}
	}
	
	private synchronized void tryToDownloadFiles(){
		// Only one download runs at a time; onDownloadCompleted clears this slot.
		if (this._downloadTask != null) {
			return;
		}
		
		if (this._downloadTaskList.size() <= 0) {
			return;
		}
		
		Iterator<Map.Entry<String, DownloadTaskInfo>> downloadTaskIt = this._downloadTaskList.entrySet().iterator();
		while (downloadTaskIt.hasNext()) {
			Map.Entry<String, DownloadTaskInfo> entry = downloadTaskIt.next();
			DownloadTaskInfo taskInfo = entry.getValue();
			if (taskInfo.enableDownload()) {
				this._downloadTask = new DownloadTask();
				this._downloadTask.setTaskNotify(this);
				this._downloadTask.execute(taskInfo.downloadUrl, this.getFileCachePath(taskInfo.md5FileName));
				// Stamped at start so the same task is not picked again within minDownloadTime.
				taskInfo.lastDownloadTime = System.currentTimeMillis();
				
				return;
			}
		}
	}

	// 文件是否已下载
	public boolean isDownloadCompleted(String md5FileName) {
		// A file counts as done only if it exists and the MD5 of its content equals the MD5 in its
		// name, ignoring case, so a partial or corrupt file returns false.
		File file = new File(this.getFileCachePath(md5FileName));
		if (file.isFile()) {
			String fileMd5 = getMd5FromFileName(md5FileName);
			String downloadFileMd5 = Md5Helper.getFileMD5(file);
			if (fileMd5.equalsIgnoreCase(downloadFileMd5)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Takes the text between the last '/' and the last '.'; for example "dir/<md5>.zip" gives
	 * "<md5>". With no '.' it returns an empty string.
	 */
	public static String getMd5FromFileName(String fileName){
		String ret = "";
		int lastSprIndex = fileName.lastIndexOf("/");
		int extNameIndex = fileName.lastIndexOf(".");
		if (extNameIndex != -1) {
			ret = fileName.substring(lastSprIndex + 1, extNameIndex);
		}
		
		return ret;
	}

	public String getFileCachePath(String md5FileName) {
		// Falls back to the storage root if the public Downloads directory is unavailable. The
		// hidden .downloadcache folder is created on demand, so any call may touch the file
		// system.
		File cacheRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (cacheRoot == null) {
                cacheRoot = Environment.getExternalStorageDirectory();
        }
		File downloadFileCache = new File(cacheRoot, ".downloadcache");
		if (!downloadFileCache.exists()) {
			downloadFileCache.mkdirs();
		}

		File downloadFileName = new File(downloadFileCache, md5FileName);

		return downloadFileName.toString();
	}

	// 下载完成(md5文件名、是否下载成功)
	@Override
	public synchronized void onDownloadCompleted(String md5FileName, boolean isDownloaded) {
		if (isDownloaded) {
			// A successful task is removed rather than kept.
			this._downloadTaskList.remove(md5FileName);
		} else {
			if (this._downloadTaskList.containsKey(md5FileName)) {
				DownloadTaskInfo taskInfo = this._downloadTaskList.get(md5FileName);
				taskInfo.failedTimes += 1;	
				// A failure counts toward maxDownloadTimes and restarts the minDownloadTime wait.
				taskInfo.lastDownloadTime = System.currentTimeMillis();
			}
		}
		
		// Freeing the slot lets the next timer tick start another task.
		this._downloadTask = null;
		this.saveTaskToFile();
	}

	@Override
	public void onProgressUpdate(String md5FileName, float percent) {
	}
	
	private void saveTaskToFile(){
		int taskCount = this._downloadTaskList.size();
		IniFile taskIni = new IniFile();
		// Sections are renumbered task0 to task(count-1) on every save, following the map's
		// iteration order.
		taskIni.set("main", "count", Integer.toString(taskCount));
		if (taskCount > 0) {
			int iTask = 0;
			Iterator<Map.Entry<String, DownloadTaskInfo>> downloadTaskIt = this._downloadTaskList.entrySet().iterator();
			while (downloadTaskIt.hasNext()) {
				Map.Entry<String, DownloadTaskInfo> entry = downloadTaskIt.next();
				DownloadTaskInfo taskInfo = entry.getValue();
				
				String sectionName = "task" + Integer.toString(iTask);
				taskIni.set(sectionName, "md5FileName", taskInfo.md5FileName);
				taskIni.set(sectionName, "downloadUrl", taskInfo.downloadUrl);
				taskIni.set(sectionName, "downloadNetType", Integer.toString(taskInfo.downloadNetType));
				taskIni.set(sectionName, "lastDownloadTime", Long.toString(taskInfo.lastDownloadTime));
				taskIni.set(sectionName, "minDownloadTime", Integer.toString(taskInfo.minDownloadTime));
				taskIni.set(sectionName, "failedTimes", Integer.toString(taskInfo.failedTimes));
				taskIni.set(sectionName, "maxDownloadTimes", Integer.toString(taskInfo.maxDownloadTimes));
				
				iTask += 1;
			}
		}
		
		// The file sits in the same directory as the downloads and is rewritten whole each time.
		File iniFile = new File(this.getFileCachePath("file_download_task.ini"));
		taskIni.save(iniFile);
	}
	
	private void loadTaskFromFile(){
		File iniFile = new File(this.getFileCachePath("file_download_task.ini"));
		IniFile taskIni = new IniFile();
		taskIni.load(iniFile);
		
		// A missing count reads as 0, which leaves the queue untouched.
		String countOfTask = taskIni.get("main", "count", "0");
		// A non-numeric value here or in any task field makes parsing throw.
		int taskCount = Integer.parseInt(countOfTask);
		if (taskCount > 0) {
			this._downloadTaskList.clear();
			for (int iTask = 0; iTask < taskCount; iTask++) {
				String sectionName = "task" + Integer.toString(iTask);
				
				DownloadTaskInfo taskInfo = new DownloadTaskInfo();
				taskInfo.md5FileName = taskIni.get(sectionName, "md5FileName", "");
				taskInfo.downloadUrl = taskIni.get(sectionName, "downloadUrl", "");
				taskInfo.downloadNetType = Integer.parseInt(taskIni.get(sectionName, "downloadNetType", "0"));
				taskInfo.lastDownloadTime = Long.parseLong(taskIni.get(sectionName, "lastDownloadTime", "0"));
				taskInfo.minDownloadTime = Integer.parseInt(taskIni.get(sectionName, "minDownloadTime", "0"));
				taskInfo.failedTimes = Integer.parseInt(taskIni.get(sectionName, "failedTimes", "0"));
				taskInfo.maxDownloadTimes = Integer.parseInt(taskIni.get(sectionName, "maxDownloadTimes", "0"));
				
				// Keeps only entries whose name is longer than 32 characters, so a bare 32-digit
				// MD5 is not enough, and whose URL is set. Other entries are dropped and are gone
				// after the next save.
				if ((taskInfo.md5FileName.length() > 32) && (taskInfo.downloadUrl.length() > 0)) {
					this._downloadTaskList.put(taskInfo.md5FileName, taskInfo);
				}
			}
		}
	}
}
