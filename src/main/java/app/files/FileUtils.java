/*
 * File helpers for deleting, copying, reading and writing. deleteFile sends directories to the
 * recursive deleteDirectory and other paths to deleteFileIfExists. readText goes through readBytes
 * into readStream, and writeText delegates to writeBytes. pathExistsOrUri falls back from the file
 * system to a content resolver lookup. Most methods report failure as false or null instead of
 * throwing, but copyFile passes I/O exceptions on to its caller.
 */
package app.files;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

import app.core.App;
import com.iflytek.ys.core.util.common.StringUtils;

/**
 * 文件操作助手类
 */

public final class FileUtils {

	/**
	 * 换行符号
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");


	/////////////////////////////////////////////////////////////////////////////////-

	// 删除文件或目录
	public static boolean deleteFile(File file) {
		boolean success = false;
		// A null file leaves success false.
		if (file == null) {
		}else if(file.isDirectory()){
			success = deleteDirectory(file);
		}else {
			success = deleteFileIfExists(file);
		}
		return success;
	}

	// 根据完全限定路径删除文件或目录
	public static boolean deleteByPath(String path) {
		// A null or empty path makes toFile return null, so the result is false.
		return deleteFile(toFile(path));
	}

	// 递归删除指定目录下所有文件和目录 及 这目录本身
	public static boolean deleteDirectory(File dir){
		boolean success = false;
		if(dir==null) return success;
		// A missing directory counts as success. An existing plain file with the same name returns
		// false.
		if(!dir.exists()){
			// 目录不存在，快速返回成功
			success = true;
		}else if(!dir.isDirectory()){
			// 存在相同名称的文件
		}
		else {
			File[] files = dir.listFiles();
			// Because the path is a directory here, a null list means listing failed; deleting the
			// directory is still attempted.
			if(files==null||files.length<=0){
				// 不是目录或为空目录
				success = dir.delete();
			}else {
				boolean empty = true;
				// The loop stops at the first child that cannot be deleted and returns false,
				// leaving later children and the directory in place. Entries that are neither
				// files nor directories are skipped, and a directory still holding them cannot be
				// deleted.
				for (File file : files) {
					// 递归删除目录下的子目录和文件
					if(file.isFile()){
						// 删除文件
						if(!file.delete()){
							empty = false;
							break;
						}
					}else if(file.isDirectory()){
						// 递归删除子目录
						if(!deleteDirectory(file)){
							empty = false;
							break;
						}
					}
				}
				if(empty){
					// 所有文件都已删除成功
					// 删除空目录
					success = dir.delete();
				}
			}
		}
		return success;
	}

	// 删除已经存在的文件
	// 文件已经不存在也算成功
	public static boolean deleteFileIfExists(File file){
		boolean success = false;
		if (file != null) {
			// A missing file counts as success. An existing directory gives false, because only
			// plain files are deleted here.
			if (!file.exists() || (file.isFile() && file.delete())) {
				success = true;
			}
		}
		return success;
	}

	/**
	 * 复制文件
	 */
	public static boolean copyFile(Context context, String oldPath, String newPath) throws IOException {
		// Returns false if the source is missing. Otherwise the target is created or truncated,
		// and its parent directory must already exist or FileOutputStream throws
		// FileNotFoundException.
		boolean bRet = fileExists(oldPath);
		if(!bRet)
		{
			return false;
		}

		// The nested try/finally blocks close the output and then the input even when reading or
		// writing throws, and the exception still reaches the caller.
		final InputStream is = new FileInputStream(new File(oldPath));
		try {
			final byte[] buffer = new byte[1024];

			final File outFile = new File(newPath);
			final FileOutputStream fos = new FileOutputStream(outFile);
			try {
				int len;
				while((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}

		bRet = true;

		return bRet;
	}

	// 文件是否存在
	public static boolean fileExists(String path) {
		final File file = new File(path);
		return file.exists();
	}

	// 转换为文件，path可能是 填有Uri
	public static File toFile(String path){
		// Only null and empty paths are rejected; any other string, including a Uri string,
		// becomes a File without further checks.
		if(StringUtils.isEmpty(path)) return null;
		return new File(path);
	}

	// path是文件名或Uri
	public static boolean pathExistsOrUri(String path) {
		File file = toFile(path);
		if (file==null) return false;
		boolean exist = file.exists();
		if (!exist) {
			// 文件不存在，检查uri
			exist = uriExists(path);
		}
		return exist;
	}

	// 检查uri的资源是否存在
	public static boolean uriExists(String path){
		boolean exists = false;
		// The content resolver lookup runs only on API 29 and above; lower levels return false. A
		// resolvable Uri is opened for reading and closed at once. Only FileNotFoundException is
		// caught, so other exceptions from parsing or the resolver reach the caller.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			try {
				Uri uri = Uri.parse(path);
				ContentResolver resolver = App.getInstance().getContext().getContentResolver();
				AssetFileDescriptor asset = resolver.openAssetFileDescriptor(uri, "r");
				if (asset != null) {
					try {
						asset.close();
					} catch (IOException ignore) {
						// ignore
					}
					// 资源存在
					exists = true;
				}
			} catch (FileNotFoundException e) {
				// 资源文件不存在
			}
		} else {
			// 低版本，不支持uri
		}
		return exists;
	}


	// 读指定文件所有字节
	public static byte[] readBytes(File file){
		byte[] bytes =null;
		// The empty statement after the condition makes a null or missing file skip reading and
		// return null. A read error also yields null.
		if(file==null||!file.exists());else {
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				bytes = readStream(input,false);
			} catch (Exception ignored) {

			}finally {
				if(input!=null)try{input.close();}catch (Exception ignored){}
			}
		}
		return bytes;
	}

	// 读流所有字节
	public static byte[] readStream(InputStream input,boolean autoClose){
		// Reads through an 8 KB buffer until read returns -1. An error partway through returns
		// null, not the partial bytes. The input is closed only when autoClose is true; readBytes
		// passes false and closes the stream itself.
		if(input==null) return null;
		byte[] bytes =null;
		ByteArrayOutputStream output = null;
		try{
			output = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len=input.read(buffer)) != -1){
				output.write(buffer,0,len);
			}
			bytes = output.toByteArray();
		}catch (Exception ignored){
		}finally {
			if(output!=null)try{output.close();}catch (Exception ignored){}
			if(autoClose)try{input.close();}catch (Exception ignored){}
		}
		return bytes;
	}

	// 读取指定文件文本
	public static String readText(File file){
		String text=null;
		if(file==null||!file.exists()||file.isDirectory());else{
			byte[] bytes = readBytes(file);
			if(bytes!=null) {
				// Decodes with the platform default charset, which is UTF-8 on Android.
				text=new String(bytes);
			}
		}
		return text;
	}

	// 通过完全限定路径读取指定文件文本
	public static String readTextByPath(String path){
		if(TextUtils.isEmpty(path)){
			return null;
		}
		return readText(new File(path));
	}

	// 通知文件资源有更新
	public static void scanMediaFile(Context context, File file){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Sends the media scanner a scan request for the file's file Uri, broadcast through the
		// application context.
		intent.setData(Uri.fromFile(file));
		context.getApplicationContext().sendBroadcast(intent);
	}

	// 写内容到文件
	// overWrite:True 无论如何写，False 已存在则不写
	// append:追加
	public static boolean writeBytes(String path, byte[] bytes, boolean overWrite,boolean append) {
		boolean success = false;
		FileOutputStream output = null;
		// A null path or null bytes give false. Missing parent directories are created; if
		// creating them fails, the write fails and false is returned.
		if(path==null||bytes==null) return success;
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) parent.mkdirs();
		// Writes only if the file is missing, overWrite is true, or append is true. An existing
		// file with both flags false is left untouched and false is returned. With append true the
		// bytes go at the end even if overWrite is false; with only overWrite true the file is
		// truncated first.
		if (!file.exists() || overWrite || append) {
			try {
				file.createNewFile();
				output = new FileOutputStream(file,append);
				output.write(bytes);
				output.flush();
				success = true;
			} catch (FileNotFoundException ignore) {
			}catch (StreamCorruptedException ignored){
			}catch (Exception ignored){
			}finally {
				if(output!=null) try {
					output.close();
				} catch (Exception ignored) {}
			}
		}
		return success;
	}

	// 写文本到文件
	public static boolean writeText(String text, String path, boolean overWrite,boolean append) {
		// Encodes with the platform default charset. A null text throws NullPointerException
		// before writeBytes runs.
		return writeBytes(path,text.getBytes(),overWrite,append);
	}
}
