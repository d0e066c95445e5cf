/*
 * Copies the native library and the resource tree out of the installed APK's zip onto storage, and
 * keeps small marker files that decide when such a copy is needed again. Install.dat holds the
 * APK's install time, taken from its manifest entry's timestamp, and VersionCode.dat holds the
 * package version code. CopyResourceFromApkToDst walks the zip twice: first it sums the sizes into
 * the static progress counters, then it copies, so GetMaxCopySize and GetCurCopySize report on the
 * copy in progress. Every method that uses the activity reaches it through
 * CQ2ClientActivity.Instance(), so that instance must exist before those methods run.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class C3LocationUtils {
	/**
	 * Entries under this prefix are copied with the prefix cut off, so prefix + "a/b.png" is
	 * written to target + "/a/b.png".
	 */
	static final String STR_ASSETS_PREFIX = "assets/ConquerRes/";
	
	/**
	 * Total bytes expected by the current copy, summed in its first pass over the zip.
	 */
	private static long sMaxCopySize = 0;
	/**
	 * Bytes written so far by the current copy; it rises toward sMaxCopySize chunk by chunk.
	 */
	private static long sCurCopySize;
	
	/**
	 * Returns the timestamp of META-INF/MANIFEST.MF in the installed APK, or 0 on any failure. A
	 * missing entry makes ze null, and the exception that follows is swallowed by the outer catch
	 * after the finally has closed the zip.
	 */
	public static long getApkUpdateTime() {  
        long updateTime = 0;  
          
        try {
        	ApplicationInfo applicationInfo = CQ2ClientActivity.Instance().getPackageManager().getApplicationInfo(CQ2ClientActivity.Instance().getPackageName(), 0);
        	
        	ZipFile zf = new ZipFile(applicationInfo.sourceDir);  
			try {
				ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");  
				updateTime = ze.getTime();
			} finally {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        } catch (Exception e) {  
            
        }  
          
        return updateTime;        
    }
	
	/**
	 * Both branches copy everything. The flag only records whether a version.dat was already
	 * present. The method returns false when strDstPath is null or the copy fails.
	 */
	public static boolean CheckVersion(String strApkPath, String strDstPath, String strApkVersion) throws PackageManager.NameNotFoundException {
		if(strDstPath == null)
		{
			return false;
		}

		// GetDstVersion gives null both when version.dat is absent and when it cannot be read.
		String strDstVersion = GetDstVersion(strDstPath);
		if(strDstVersion == null) {
			return CopyResourceFromApkToDst(strApkPath,strDstPath,false);
		} else {
			
			return CopyResourceFromApkToDst(strApkPath,strDstPath, true);
		}
	}
	
	/**
	 * Creates any missing parent directories and then the file. The result of createNewFile is not
	 * checked, so a file that already exists still gives true; false comes only from a null path
	 * or an exception.
	 */
	public static boolean CreateFile(String path) {
		if(path == null) {
			return false;
		}
		
		try {		
			File file = new File(path);
			File parent = file.getParentFile();
			if(parent != null) {
				if(parent.exists() == false) {
					parent.mkdirs();
				}
			} else {
				if(file.exists() == false) {
					file.mkdirs();
				}
			}		
			file.createNewFile();			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Extracts only the first zip entry whose name starts with the library path for this device's
	 * ABI into the JNI libs directory, then writes VersionCode.dat into dir. If no entry matches,
	 * nothing is copied and the method still returns true. An IOException shows a dialog and gives
	 * false.
	 */
	public static boolean CopySOFromApkToDst(String strApkPath, String dir) throws PackageManager.NameNotFoundException {
		ZipFile zf = null;
		try {
			zf = new ZipFile(strApkPath);  
			Enumeration<?> entries = zf.entries();
			
			String strSOName =CQ2ClientActivity.Instance().getSoName();
			byte buffer[] = new byte[1024];			
			
			// arm64-v8a is used when the device supports it, otherwise armeabi-v7a.
			String soPath = "lib/armeabi-v7a/" + strSOName;
			if (CQ2ClientActivity.Instance().isARMv8aSupported()) {
				soPath = "lib/arm64-v8a/" + strSOName;
			}
			
			while(entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)entries.nextElement();
				
				String strEntryName = zipEntry.getName();
				if(strEntryName != null) {
					if(strEntryName.trim().equalsIgnoreCase("") == false) {
						// Names containing "../" are skipped, so none of them is used to build a
						// path.
						if(strEntryName.contains("../") == false) {							
							
							if(strEntryName.startsWith(soPath)) {								
								BaseCode.LogMsg(String.format("---strEntryName=%s", strEntryName));
								
								int size;
								String strFilePath = CQ2ClientActivity.Instance().getMyJNILibsPath() + File.separator + strSOName;
								if(CreateFile(strFilePath) == false) {
									throw new IOException("Can NOT create SO file!");
								}
								
								File file = new File(strFilePath);						
								InputStream in = zf.getInputStream(zipEntry);
								OutputStream out = new FileOutputStream(file);
								try {
									while((size = in.read(buffer, 0, buffer.length)) != -1) {
										out.write(buffer, 0, size);
									}
									
									out.flush();
								} finally {
									out.close();
									in.close();
								}
								
								// Stops after the first match, so at most one file is extracted.
								break;
							}
						}
					}
				}
			}
			
			zf.close();	
		} catch (IOException e) {
			CQ2ClientActivity.Instance().showDialog("IOException","exception:" + e);
			e.printStackTrace();
			return false;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		writeSOVersionCode(dir);
		return true;
	}
	
	public static long GetMaxCopySize() {
		return sMaxCopySize;
	}
	
	public static long GetCurCopySize() {
		return sCurCopySize;
	}
	
	public static boolean CopyResourceFromApkToDst(String strApkPath, String strDstPath, boolean hasresource) throws PackageManager.NameNotFoundException {
		// The progress totals are this copy's own; an earlier copy in this process counts no more.
		sMaxCopySize = 0;
		sCurCopySize = 0;
		CQ2ClientActivity.Instance().showLoadView();
		
		// The old resources and the old library are removed before anything is read, so after a
		// failed copy neither is left in place.
		deleteDirectory(strDstPath);
		deleteOldSO();
		
		File dstfile = new File(strDstPath);
		// tmpDir stays equal to strDstPath only when something still exists there after the
		// deletion above; in that case files are written in place.
		String tmpDir = strDstPath;
		
		String strSOName =CQ2ClientActivity.Instance().getSoName();
		// Copy into a temporary directory first and rename it when done
		if(!dstfile.exists()) {
			tmpDir = strDstPath + "_Tmp";
		} 
		
		ZipFile zf = null;
		try {
			zf = new ZipFile(strApkPath);  
			Enumeration<?> entries = zf.entries();
			
			byte buffer[] = new byte[1024];
			
			String soPath = "lib/armeabi-v7a/" + strSOName;
			if (CQ2ClientActivity.Instance().isARMv8aSupported()) {
				soPath = "lib/arm64-v8a/" + strSOName;
			}
			
			// First pass: the filters match the second pass, so sCurCopySize ends at sMaxCopySize.
			// For example, a 3,000,000-byte library plus asset files of 1,000 and 500 bytes gives
			// 3,001,500.
			while(entries.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)entries.nextElement();
				
				String strEntryName = zipEntry.getName();
				if(strEntryName != null) {
					if(strEntryName.trim().equalsIgnoreCase("") == false) {
						if(strEntryName.contains("../") == false) {
							if(strEntryName.startsWith(soPath)) {
								sMaxCopySize += zipEntry.getSize();
							} else if(strEntryName.startsWith(STR_ASSETS_PREFIX)) {
								// startsWith guarantees indexOf returns 0, so nIndex is the prefix
								// length. The entry for the prefix directory itself becomes "" and
								// is skipped.
								int nIndex = strEntryName.indexOf(STR_ASSETS_PREFIX) + STR_ASSETS_PREFIX.length();
								strEntryName = strEntryName.substring(nIndex);
								if(strEntryName != null) {
									if(strEntryName.trim().equalsIgnoreCase("") == false) {
										if(zipEntry.isDirectory() == false) {
											sMaxCopySize += zipEntry.getSize();
										}
									}
								}
							}
						}
					}
				}
			}
			
			// Second pass copies. Unlike CopySOFromApkToDst it does not break, so each matching
			// library entry is written to the same path and a later one replaces an earlier one.
			Enumeration<?> entries2 = zf.entries();
			while(entries2.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)entries2.nextElement();
				
				String strEntryName = zipEntry.getName();
				if(strEntryName != null) {
					if(strEntryName.trim().equalsIgnoreCase("") == false) {
						if(strEntryName.contains("../") == false) {
							if(strEntryName.startsWith(soPath)) {
								int size;
								String strFilePath =CQ2ClientActivity.Instance().getMyJNILibsPath() + File.separator + strSOName;
								if(CreateFile(strFilePath) == false) {
									throw new IOException("Can NOT create target file!");
								}
								File file = new File(strFilePath);						
								InputStream in = zf.getInputStream(zipEntry);
								OutputStream out = new FileOutputStream(file);
								try {
									while((size = in.read(buffer, 0, buffer.length)) != -1) {
										out.write(buffer, 0, size);
										// Progress moves by each chunk of up to 1024 bytes as it
										// is written.
										sCurCopySize += size;
									}
									
									out.flush();
								} finally {
									out.close();
									in.close();
								}
								
							} else if(strEntryName.startsWith(STR_ASSETS_PREFIX)) {		// Copy assets dir
								int nIndex = strEntryName.indexOf(STR_ASSETS_PREFIX)+STR_ASSETS_PREFIX.length();
								strEntryName = strEntryName.substring(nIndex);
								if(strEntryName != null) {
									if(strEntryName.trim().equalsIgnoreCase("") == false) {
										int size;
										if(zipEntry.isDirectory() == false) {
											
												// CreateFile makes the parent directories, so a file
												// entry does not depend on its directory entry
												// having come first.
												String strFilePath = tmpDir + File.separator + strEntryName;
	
												if(CreateFile(strFilePath) == false) {
													throw new IOException("Can NOT create target file directory!");
												}
												
												File file = new File(strFilePath);						
												InputStream in = zf.getInputStream(zipEntry);
												OutputStream out = new FileOutputStream(file);
												try {
													while((size = in.read(buffer, 0, buffer.length)) != -1) {
														out.write(buffer, 0, size);
														sCurCopySize += size;
													}
													
													out.flush();
												} finally {
													out.close();
													in.close();
												}
										} else {
											String strFilePath = tmpDir + File.separator + strEntryName;
											File targetFile = new File(strFilePath);
											if (!targetFile.exists()) {
												targetFile.mkdirs();
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			zf.close();	
			
			// The temporary directory is renamed to the final path only after every entry has been
			// written.
			if(tmpDir.compareTo(strDstPath) != 0) {
				File file = new File(tmpDir);
				file.renameTo(new File(strDstPath));
			}
			// Written after the rename, so the stored code refers to resources that are already in
			// place; IsSOVersionCodeNeedUpdate compares against it.
			writeSOVersionCode(strDstPath);
		} catch (IOException e) {
			// tmpDir may be strDstPath itself when the copy ran in place. The load view is hidden
			// here because the normal hide at the end is not reached.
			deleteDirectory(tmpDir);
			CQ2ClientActivity.Instance().showDialog("IOException","exception:" + e);
			e.printStackTrace();
			CQ2ClientActivity.Instance().hideLoadView();
			return false;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		CQ2ClientActivity.Instance().hideLoadView();
		return true;
	}
	
	/**
	 * True when the APK's manifest time is later than the one in Install.dat. With no Install.dat
	 * the old time is 0, so any positive time asks for a copy; if the APK time cannot be read, 0 >
	 * 0 gives false.
	 */
	public static boolean bCopyResWithNewInstall(String strDstPath)
			throws PackageManager.NameNotFoundException
	{
		if ("".equals(strDstPath)) return false;
		return GetAppInstallTime() > GetOldAppInstallTime(strDstPath);
	}

	public static long GetAppInstallTime() throws PackageManager.NameNotFoundException {
		return getApkUpdateTime();
	}

	/**
	 * Stores the install time as decimal UTF-8 text. The directory must already exist; an
	 * IOException is ignored.
	 */
	public static void WriteAppInstallTime(String strDstPath)
			throws PackageManager.NameNotFoundException
	{
		try
		{
			if ("".equals(strDstPath)) return;
			
			File file = new File(strDstPath, "Install.dat");
			String strText = String.valueOf(GetAppInstallTime());
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(strText.getBytes("utf-8"));
			}
			finally
			{
				fos.close(); // 关闭文件流
			}
		}
		catch(IOException e){}
	}
	/**
	 * Returns 0 when Install.dat is missing or blank. Text that does not parse as a long throws
	 * NumberFormatException here.
	 */
	public static long GetOldAppInstallTime(String strDstPath){
		if (!strDstPath.endsWith(File.separator)) strDstPath += File.separator;
		String strFilePath = strDstPath + "Install.dat";
		
		File file = new File(strFilePath);
		if(file.exists() == false) return 0;
		
		String strInstallTime = readFileSdcard(strFilePath);
		if(strInstallTime == null) return 0;
		
		// readFileSdcard decodes a whole 1024-byte buffer, so "12345" comes back followed by 1019
		// NUL characters; trim removes them because they are below U+0020.
		strInstallTime = strInstallTime.trim();
		if(strInstallTime.length() <= 0) return 0;

		return Long.parseLong(strInstallTime, 10);
	}
	
	/**
	 * Returns "0" for a missing path, a directory or any exception. A single read of up to 1024
	 * bytes is done; bytes it does not fill stay zero, and longer content is cut off.
	 */
	public static String readFileSdcard(String filename) {
		File file = new File(filename);
		if ((file.exists() == false) || (file.isDirectory())) {
			return "0";
		}
		
		String res = "0";
		try{
			FileInputStream fin = new FileInputStream(file); 
			try {
				byte [] buffer = new byte[1024];      
				fin.read(buffer);      
				res = new String(buffer, "utf-8");
			} finally {
				fin.close();	
			}
		} catch(Exception e){   
			e.printStackTrace(); 
		}   
		return res;
	}
	/**
	 * Reads the "version" key of version.dat through Ini; null when the file is absent or an
	 * IOException occurs.
	 */
	public static String GetDstVersion(String strDstPath) {
		if(!strDstPath.endsWith(File.separator)) {
			strDstPath += File.separator;
		}
		
		String strFilePath = strDstPath + "version.dat";
		
		File file = new File(strFilePath);
		if(file.exists() == false) {
			return null;
		}
		
		try {
			Ini ini = new Ini(strFilePath);
			String strVersion = ini.getValue("version");
			return strVersion;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * Only checks that res.dat exists; its content is not read.
	 */
	public static boolean IsResDateExists(String strDstPath) {
		if(!strDstPath.endsWith(File.separator)) {
			strDstPath += File.separator;
		}
		
		String strFilePath = strDstPath + "res.dat";
		
		File file = new File(strFilePath);

		return file.exists();
	}
	
	/**
	 * Reads the same "version" key from the version.dat bundled in the app's assets; "0" on an
	 * IOException.
	 */
	public static String GetApkVersion() {
	
		try {
			InputStream in = CQ2ClientActivity.Instance().getAssets().open("ConquerRes/version.dat");
			Ini ini = new Ini(in);
			
			String strVersion = ini.getValue("version");
			return strVersion;
		} catch (IOException e) {
			return "0";
		}
	}
	
	/**
	 * Removes the extracted library from the JNI libs directory; errors are only printed.
	 */
	public static void deleteOldSO() {
		try {
			String strSOName =CQ2ClientActivity.Instance().getSoName();
			String strFilePath = CQ2ClientActivity.Instance().getMyJNILibsPath() + File.separator + strSOName;

			File file = new File(strFilePath);
			if (file.exists())
				file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void deleteDirectory(String filePath) {
		File file = new File(filePath);
		deleteDirWihtFile(file);
	}
	
	/**
	 * Depth first: files are deleted, subdirectories are emptied recursively, then dir itself is
	 * deleted. A null, missing or non-directory argument does nothing. Delete results are not
	 * checked, so a directory whose content survives also stays.
	 */
	public static void deleteDirWihtFile(File dir) {
		if (dir == null || !dir.exists() || !dir.isDirectory())
		return;
		File[] files = dir.listFiles();
		if (files != null) {
		for (File file : files) {
		
		if (file != null) {
		if (file.isFile())
		file.delete(); 
		else if (file.isDirectory())
		deleteDirWihtFile(file); 
		}
		}
		}
		
		dir.delete();
	}
	
	/**
	 * Copies in 1024-byte chunks and sends an operator event before and after. Returns false when
	 * the source is missing or on any exception; an existing target is truncated by
	 * FileOutputStream.
	 */
	public static boolean copyFile(String oldPathFile, String newPathFile){
		boolean bRet = false;
		InputStream inStream = null;
		FileOutputStream fs = null;
		try
		{
			File f=new File(oldPathFile);
			if(f.exists())
			{
				BaseCode.LogMsg("===copyFile ing=");
				CQ2ClientActivity.Instance().SendOperatorEvent("Loading_so_000010");
				inStream = new FileInputStream(f); //读入原文件
				File newFile = new File(newPathFile);
				newFile.createNewFile();
				fs = new FileOutputStream(newFile);
				byte[] buffer = new byte[1024];
				int length;
				while ( (length = inStream.read(buffer)) != -1)
				{
					fs.write(buffer, 0, length);
				}
				fs.flush();
				fs.close();
				inStream.close();
				bRet = true;
				CQ2ClientActivity.Instance().SendOperatorEvent("Loading_soSuccess_000011");
			}
		}catch (Exception e)
		{
			BaseCode.LogMsg("++++copyFile fail+++");
			e.printStackTrace();  
		}
		finally
		{
			// Closing again after a full copy does nothing; after a failed read or write it
			// releases both files.
			try
			{
				if (fs != null) fs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				if (inStream != null) inStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bRet;
	}
	
	/**
	 * Writes the package version code as text, or 0 when no package info is available. Returns
	 * false for an empty path or an IOException; the directory is not created here.
	 */
	public static boolean writeSOVersionCode(String strDstPath)
			throws PackageManager.NameNotFoundException
	{
		try
		{
			if ("".equals(strDstPath)) return false;
			
			PackageInfo pi = CQ2ClientActivity.Instance().getPackInfo();
			int nVersionCode = 0;
			if(pi != null){
				nVersionCode = pi.versionCode;
			}
			
			File file = new File(strDstPath, "VersionCode.dat");
			String strText = String.valueOf(nVersionCode);
			FileOutputStream fos = new FileOutputStream(file);
			try
			{
				fos.write(strText.getBytes("utf-8"));
				fos.flush();
			}
			finally
			{
				fos.close(); // 关闭文件流
			}
			return true;
		}
		catch(IOException e){}
		
		return false;
	}
	
	/**
	 * True when VersionCode.dat is missing or blank, or when the stored code is lower than the
	 * current one. Stored "86" against current 87 gives true; "87" gives false.
	 */
	public static boolean IsSOVersionCodeNeedUpdate(String strDstPath){
		if (!strDstPath.endsWith(File.separator)) strDstPath += File.separator;
		String strFilePath = strDstPath + "VersionCode.dat";
		
		File file = new File(strFilePath);
		if(file.exists() == false) return true;
		
		String strVersionCode = readFileSdcard(strFilePath);
		if(strVersionCode == null) return true;
		
		strVersionCode = strVersionCode.trim();
		if(strVersionCode.length() <= 0) return true;

		PackageInfo pi = CQ2ClientActivity.Instance().getPackInfo();
		int nCurrVersionCode = 0;
		if(pi != null){
			nCurrVersionCode = pi.versionCode;
		}
		
		// Text that does not parse leaves 0, and readFileSdcard returns "0" when it cannot read
		// the file, so in both cases any positive current code gives true.
		int nOldVersionCode = 0;
		try{
			nOldVersionCode = Integer.parseInt(strVersionCode, 10);		
		}catch (Exception e){
			e.printStackTrace();
		}
		
		if (nOldVersionCode < nCurrVersionCode){
			return true;
		}
		
		return false;
	}
	
}
