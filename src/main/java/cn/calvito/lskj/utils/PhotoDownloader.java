/*
 * Background thread, started by CalvitoUtils.loadUserInfo, that downloads the user photo into
 * saveDir/fileName and then sets it as the icon in UserInfoCenter. It only does this when external
 * storage is mounted, and it refuses to write when the target resolves outside saveDir. After
 * saving it removes older cached files that share the name's prefix; an IOException is printed and
 * ends the run.
 */
package cn.calvito.lskj.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.calvito.lskj.base.UserInfoCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PhotoDownloader extends Thread {
	private String url;
	private String saveDir;
	private String fileName;

	public PhotoDownloader(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}


	@Override
	public void run() {
		try {
			// 如果sd卡存在的话
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

				URL url1 = new URL(url);
				HttpURLConnection con = (HttpURLConnection) url1.openConnection();
				con.connect();

				InputStream is = con.getInputStream();
				// 创建文件目录
				File savePath = new File(saveDir);
				if (!savePath.exists()) {
					savePath.mkdir();
				}
				File file = new File(saveDir + "/" + fileName);
				// Stops before writing if the name would place the file outside the directory.
				if (!isInsideDir(savePath, file)) {
					is.close();
					con.disconnect();
					return;
				}
				OutputStream os = new FileOutputStream(file);
				byte[] bs = new byte[1024];
				int len = -1;
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
				}
				os.close();
				is.close();

				// 只保留最新的缓存图片，删除"_"前缀相同的旧文件
				File fileDir = file.getParentFile();
				// With fileName "12_abc.jpg" the key is "12", and every other file whose name
				// contains "12" anywhere is deleted.
				String[] split = fileName.split("_");
				for (File f : fileDir.listFiles()) {
					if (f.getName().contains(split[0]) && !f.getName().equals(fileName)) {
						f.delete();
					}
				}

				Bitmap bmp = BitmapFactory.decodeFile(saveDir + "/" + fileName);
				// 更换头像
				UserInfoCenter.getInstance().setIconBitmap(bmp);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String target = file.getCanonicalPath();
		// Canonical paths resolve ".." first, and adding the separator keeps a sibling such as
		// /x/ImageCache2 from passing as inside /x/ImageCache.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
}
