/*
 * Extracts a zip archive, given as a file or as a stream, into a target folder, creating that
 * folder and any parent directories it needs. The file variant opens a stream and hands it to the
 * stream variant. The stream variant walks each entry, skips entries whose canonical path falls
 * outside the folder, creates directories, and copies file data through a 10 KB buffer.
 */
package fr.quavero.api.utils;

import fr.quavero.api.QuaveroAPI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	static {
		QuaveroAPI.validate();
	}
	
	////////////////////////////////////////////////////////////////////////
	// 
	//	Public methods
	//
	
	public static void unzip(File zip, File folder) throws Exception {

		InputStream is = null;
		// If opening the file throws, is stays null; the NullPointerException from close is
		// swallowed by the empty catch, so the opening error is the one that propagates.
		try {
			is = new FileInputStream(zip.getAbsolutePath());
			unzip(is, folder);
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	public static void unzip(InputStream zipStream, File folder) throws Exception {

		FileUtils.ensureDirExist(folder);

		ZipInputStream zin = new ZipInputStream(zipStream);
		// The trailing separator makes the prefix test exact: with folder /out, an entry resolving
		// to /out2/x does not start with "/out/" and is skipped.
		String folderPath = folder.getCanonicalPath() + File.separator;
		ZipEntry zipEntry = null;
		while ((zipEntry = zin.getNextEntry()) != null) {
			File newFile = new File(folder, zipEntry.getName());
			// Skip entries that would be extracted outside of the target folder
			if (!newFile.getCanonicalPath().startsWith(folderPath)) {
				continue;
			}
			if (zipEntry.isDirectory()) {
				if (!newFile.isDirectory()) {
					newFile.mkdirs();
				}	
			}
			else {
				File parentFile = newFile.getParentFile();
				if ((parentFile != null) && !parentFile.isDirectory()) {
					parentFile.mkdirs();
				}
				byte[] buffer = new byte[10240];
				// Passing false truncates an existing file of the same name, so each entry
				// overwrites what was there.
				FileOutputStream fos = new FileOutputStream(newFile, false);
				BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

				try {
					int size = 0;
					while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, size);
					}
					zin.closeEntry();
				} finally {
					fos.flush();
					bos.close();
				}

			}
		}
		zin.close();
	}
	
	
	
}
