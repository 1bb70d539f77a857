/*
 * Extracts gzip-compressed tar archives into a directory, reading them from a raw resource or a
 * file path, or by running the system tar through sh. The Java paths stream entries with
 * TarInputStream and skip any entry whose resolved path falls outside the target directory, as
 * judged by isInsideDir. The command path first probes for tar with isSupportCommandUnCompress,
 * then reads the shell's echoed exit status. Each extraction sets the shared static start time,
 * which printElapsedTime logs and then clears.
 */
package com.fennelin.util.file;

import android.content.Context;

import com.fennelin.util.log.LogUtil;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class ArchiveUtils {

	/**
	 * Holds the start time in milliseconds, set by setStartTimePoint and reset to zero by
	 * printElapsedTime.
	 */
	private static long elapsed_time = 0L;

	/**
	 * 解压 raw 资源中的 tar.gz 文件到目标目录
	 * */
	public static boolean unCompressRawFile(Context context, int resId,
			File targetDir) {
		setStartTimePoint();
		LogUtil.e("ARCHIVE", "unCompress Java Implement");
		InputStream in = null;
		TarInputStream tis = null;
		try {
			// Returns false without reading anything when the directory neither exists nor can be
			// created.
			if (targetDir.exists() || targetDir.mkdirs()) {
				in = context.getResources().openRawResource(resId);
				GZIPInputStream gz = new GZIPInputStream(in);

				//通过文件输入流得到tar文件
				tis = new TarInputStream(gz);

				//取得下一个文件
				TarEntry te;
				byte[] buf = new byte[1024];
				
				while ((te = tis.getNextEntry()) != null) {
					String fileName = te.getName();
					File destFile = new File(targetDir, fileName);//创建目标文件
					// An entry such as "../x" resolves outside targetDir and is skipped without
					// stopping the loop.
					if (!isInsideDir(targetDir, destFile)) {
						continue;
					}
					if (te.isDirectory()) {//判断是否为目录,如果是就创建目录
						destFile.mkdirs();
					} else {//如果为文件恩，就创建文件
						destFile.createNewFile();
					}
					// Directories and failed creations are not files, so only regular entries get
					// their bytes copied. The inner loop reads the current entry until the stream
					// reports -1.
					if (destFile.isFile()) {//检测文件路径是否有错
						//得到写文件流
						FileOutputStream outStream = new FileOutputStream(
								destFile, false);
						int length = 0;
						//循环读取文件内容
						while ((length = tis.read(buf)) != -1) {
							outStream.write(buf, 0, length);
						}
						outStream.close();
					}
				}
			} else
				return false;
		} catch (Exception e) {
			LogUtil.d("sapptag", " error" + LogUtil.getStackTrace(e));
			e.printStackTrace();
			return false;
		} finally {
			// 关闭所有的流
			closeSilently(tis);
			closeSilently(in);
		}
		printElapsedTime("Java unCompress");
		return true;
	}

	// 判断目标文件是否位于解压目录之内
	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Canonical paths resolve ".." and links before the comparison. For example, base "/d/x"
		// gives the prefix "/d/x/", so "/d/x/a" passes while "/d/xy/a" fails because the separator
		// is part of the prefix.
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	public static void closeSilently(Closeable c) {
		// Any exception from close is ignored, including the one thrown for a null argument.
		try {
			c.close();
		} catch (Exception t) {
		}
	}

	/**
	 * 用 Java 实现解压 tar.gz 文件，跳过过滤列表中的条目，完成后删除压缩文件
	 * */
	public static boolean unCompressJavaImplement(Context context,
			String compressFile, File targetDir, String[] filters) {
		setStartTimePoint();
		LogUtil.e("ARCHIVE", "unCompress Java Implement");
		try {
			if (targetDir.exists() || targetDir.mkdirs()) {
				List<String> filterList = null;
				// A null filters array turns filtering off. Matching is by exact entry name, so
				// "a/b" does not filter "a/b/c".
				if (filters != null) {
					filterList = Arrays.asList(filters);
				}
				File archiveFile = new File(compressFile);
				InputStream archiveFileStream = new FileInputStream(archiveFile); //得到文件输入流
				GZIPInputStream gz = new GZIPInputStream(archiveFileStream);
				//通过文件输入流得到tar文件
				TarInputStream tis = new TarInputStream(gz);
				TarEntry te;
				byte[] buf = new byte[1024];

				while ((te = tis.getNextEntry()) != null) {
					String fileName = te.getName();
					if (filterList != null && filterList.contains(fileName)) {
						LogUtil.e("ARCHIVE", "filter file =================================>>>>>> " + fileName);
						continue;
					}
					File destFile = new File(targetDir, fileName);//创建目标文件
					if (!isInsideDir(targetDir, destFile)) {
						continue;
					}
					if (te.isDirectory()) {//判断是否为目录,如果是就创建目录
						destFile.mkdirs();
					} else {//如果为文件恩，就创建文件
						destFile.createNewFile();
					}
					if (destFile.isFile()) {//检测文件路径是否有错
						//得到写文件流
						FileOutputStream outStream = new FileOutputStream(
								destFile, false);
						int length = 0;
						//循环读取文件内容
						while ((length = tis.read(buf)) != -1) {
							outStream.write(buf, 0, length);
						}
						outStream.close();
					}
				}

				// The source archive is deleted after every entry has been read.
				archiveFile.delete();
				tis.close();
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		printElapsedTime("Java unCompress");
		return true;
	}
	
	/**
	 * use unCompress command 操作系统自带的bin 目录下的tar命令 
	 * */
	public static boolean unCompressCommandImplement(Context context,
			String compressFile, File targetDir) throws Exception {
		// first check Compatibility with Command unCompress
		setStartTimePoint();
		LogUtil.e("ARCHIVE", "unCompress Command Implement");
		boolean isSupport = false;
		// When tar is not found, the method returns false and never runs the extraction.
		isSupport = isSupportCommandUnCompress();
		if (!isSupport)
			return false;
		if (targetDir.exists() || targetDir.mkdirs()) {
			String saveDir = targetDir.getAbsolutePath();
			LogUtil.e("ARCHIVE", " Command安装 ==>> 源路径 " + compressFile + " 目标路径 "
					+ saveDir);
			// Both paths are single-quoted, so a directory "/sd/my dir" stays one argument.
			String unCompressCommand = String.format(
					"tar -xf %s -C %s", shellQuote(compressFile), shellQuote(saveDir));

			Process process = null;
			process = Runtime.getRuntime().exec("sh");
			OutputStreamWriter osw = new OutputStreamWriter(process.getOutputStream());
			BufferedWriter bw = new BufferedWriter(osw);
			bw.write(unCompressCommand);
			bw.newLine();
			// The shell prints tar's exit status on stdout. The last numeric line read decides the
			// result, and any stdout line that is not a number makes the method return false.
			bw.write("echo $?");
			bw.newLine();
			bw.write("exit");
			bw.newLine();
			bw.flush();
			bw.close();
			InputStreamReader isr = new InputStreamReader(process.getInputStream());
			BufferedReader br = new BufferedReader(isr);
			String execStatu = null;
			while ((execStatu = br.readLine()) != null) {
				try {
					isSupport = Integer.parseInt(execStatu.trim()) == 0;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}

			}
			br.close();
			process.waitFor();

			// The archive is deleted only when tar reported status 0.
			if (isSupport) {
				new File(compressFile).delete();
			}
			printElapsedTime("Command unCompress");
		} else {
			isSupport = false;
		}
		return isSupport;
	}

	// 用单引号包裹参数，避免路径中的空格或特殊字符被 shell 解释
	private static String shellQuote(String arg) {
		// Each embedded quote becomes '\'', which closes the quote, adds an escaped quote and
		// reopens it, so a'b yields 'a'\''b'. A null argument becomes the text null.
		return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
	}

	/**
	 * 返回压缩包中指定条目的输入流，找不到或出错时返回 null
	 */
	public static InputStream getFileOfArchiveStream(
			String compressFile, String path) {
		File archiveFile = new File(compressFile);
		TarInputStream tis = null;
		try {
			InputStream archiveFileStream = new FileInputStream(archiveFile); // 得到文件输入流
			GZIPInputStream gz = new GZIPInputStream(archiveFileStream);
			// 通过文件输入流得到tar文件
			tis = new TarInputStream(gz);
			TarEntry te;

			// The search stops at the first entry whose name equals path exactly. The returned
			// stream is positioned at that entry's data, and the caller must close it.
			while ((te = tis.getNextEntry()) != null) {
				String fileName = te.getName();
				if (fileName.equals(path)) {
					return tis;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean isSupportCommandUnCompress() throws Exception {
		boolean isSupport = false;
		Process process = null;
		process = Runtime.getRuntime().exec("sh");
		OutputStreamWriter osw = new OutputStreamWriter(process
				.getOutputStream());
		BufferedWriter bw = new BufferedWriter(osw);
		// which exits with 0 only when it finds tar. Its printed path is discarded, so stdout
		// carries only the echoed status.
		bw.write("which tar > /dev/null");
		bw.newLine();
		bw.write("echo $?");
		bw.newLine();
		bw.write("exit");
		bw.newLine();
		bw.flush();
		bw.close();
		InputStreamReader isr = new InputStreamReader(process
				.getInputStream());
		BufferedReader br = new BufferedReader(isr);
		String execStatu = null;
		while ((execStatu = br.readLine()) != null) {
			try {
				isSupport = Integer.parseInt(execStatu.trim()) == 0;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		br.close();
		process.waitFor();
		return isSupport;
	}

	static File copyAssetsToCacheDir(Context context, String fileName)
			throws FileNotFoundException, IOException {

		// Writes to cacheDir/<fileName>.tar.gz, replacing any existing file, and returns that
		// file.
		File targetFile = new File(context.getCacheDir(), fileName
				+ ".tar.gz");
		FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
		DataInputStream dataInputStream = new DataInputStream(context
				.getAssets().open(fileName));
		int len = 0;
		byte buffer[] = new byte[1024];
		while ((len = dataInputStream.read(buffer)) != -1) {
			fileOutputStream.write(buffer, 0, len);
			fileOutputStream.flush();
		}
		fileOutputStream.close();
		dataInputStream.close();
		return targetFile;
	}

	private static void setStartTimePoint() {
		elapsed_time = System.currentTimeMillis();
	}

	private static void printElapsedTime(String TAG) {
		LogUtil.e(
				"ARCHIVE",
				TAG + " 耗费时间 "
						+ (System.currentTimeMillis() - elapsed_time) / 1000
						+ " s ");
		elapsed_time = 0L;
	}
}
