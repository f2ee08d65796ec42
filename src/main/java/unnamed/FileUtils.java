/*
 * Provides static file-system helpers: reading, writing and appending files, creating and deleting
 * directory trees, copying folders while adding to a shared byte counter, zipping, and sorting
 * folders by a numeric name prefix. A second group picks program folders. getFilesByDate keeps
 * subfolders whose property file has a cycle around a given date. getFilesWithinStayTime then
 * sorts those folders in descending order and keeps them while a time budget lasts.
 * readProjectProperty supplies the parsed property for both steps. Most methods print or log
 * failures instead of throwing them, and callers see the failure only as a null, false, 0 or empty
 * result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.welrolia.BaseApplication;
import com.welrolia.usbActivity.MySurface;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class FileUtils {

	private static String tag = FileUtils.class.getSimpleName();
	/**
	 * Gates only some error logs, in deleteRecursively and copyFile; the other logs in this class
	 * are always written.
	 */
	private static Boolean debugEnabled = false;
	/**
	 * Length of the read buffer in copyFile; no other method uses it.
	 */
	private static int bufferSize = 0x1C34;

	/**
	 * Encodes with the platform default charset and replaces any existing content; failures are
	 * printed and never reach the caller.
	 */
	public static void writeStringToFile(String s, String filePath) {
		byte[] bytes = s.getBytes();
		BufferedOutputStream bos = null;
		try {
			File file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ioe1) {
					ioe1.printStackTrace();
				}
			}
		}
	}

	/**
	 * The argument must be a directory: listFiles returns null otherwise and the loop throws
	 * NullPointerException. Nested folders add their total through recursion, so a tree with files
	 * of 10 and 20 bytes and a subfolder holding 5 bytes gives 35.
	 */
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderSize(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		return size;
	}

	/**
	 * Synchronized on the FileUtils class, so two appends through this method never interleave;
	 * each call opens the file in append mode as UTF-8 and closes it again.
	 */
	public synchronized static void appendTextToFile(String filePath, String text) {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(filePath, true), "UTF-8"));
			writer.write(text);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Recurses up to the first existing ancestor and then creates each level on the way back down.
	 * A root without a parent makes getParentFile return null; the resulting exception is caught
	 * and printed.
	 */
	public static void createDirectoryWithParents(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				if (file.getParentFile().exists()) {
					file.mkdir();
				} else {
					createDirectoryWithParents(file.getParentFile().getAbsolutePath());
					file.mkdir();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a fresh empty file was created; an existing regular file at the path
	 * is deleted first.
	 */
	public static boolean createNewFile(String instanceFile) {
		File newFile = new File(instanceFile);
		if (newFile.exists() && newFile.isFile()) {
			newFile.delete();
		}

		// A bare name with no parent component gives a null parent here, and that
		// NullPointerException is not caught.
		if (!newFile.getParentFile().exists()) {
			if (!newFile.getParentFile().mkdirs()) {
				return false;
			}
		}
		try {
			if (newFile.createNewFile()) {
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static void createFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Returns null in three cases: the path is missing, it is not a directory (listFiles gives
	 * null), or it has no entries.
	 */
	public static File[] listFilesOrNull(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		File[] list = file.listFiles();
		if (list == null || list.length == 0)
			return null;
		return list;
	}

	/**
	 * Returns null only for a null file; if the file cannot be opened the buffer comes back empty.
	 */
	public static StringBuffer readTextFile(File file) {
		InputStreamReader read = null;
		StringBuffer fileContent = null;
		if (file != null) {
			fileContent = new StringBuffer();
			try {
				read = new InputStreamReader(new FileInputStream(file),
						"utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (read == null) {
				return fileContent;
			}
			BufferedReader reader = new BufferedReader(read);
			String line = null;
			try {
				// readLine strips line terminators and nothing is appended in their place, so
				// "a\nb" reads as "ab".
				while ((line = reader.readLine()) != null) {
					fileContent.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				read.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return fileContent;
	}


	/**
	 * The path is first renamed to itself plus the current millisecond count, so the original name
	 * is free at once, and the renamed entry is then deleted. If the rename fails or the path is
	 * missing, the renamed path does not exist and the method returns.
	 */
	public static void deleteRecursively(File file) {
		File changedfile = new File(file.getAbsolutePath()
				+ System.currentTimeMillis());
		if (file.exists()) {
			file.renameTo(changedfile);
		}
		if (!changedfile.exists()) {
			if (FileUtils.debugEnabled) {
				Log.e(FileUtils.tag, "RecursionDeleteFile:  file = null ");
			}
			return;
		}
		{
			Log.i(FileUtils.tag,
					"RecursionDeleteFile : file = "
							+ changedfile.getAbsolutePath());
			// Files go through renameAndDelete, which renames them a second time inside the same
			// parent before deleting.
			if (changedfile.isFile()) {
				renameAndDelete(changedfile);
			} else if (changedfile.isDirectory()) {
				File[] childFiles = changedfile.listFiles();
				if ((childFiles == null) || (childFiles.length == 0)) {
					changedfile.delete();
					return;
				} else {
					// Each child is renamed and removed recursively before the now-empty directory
					// itself is deleted, because File.delete only removes empty directories.
					for (File childFile : childFiles) {
						deleteRecursively(childFile);
					}
					changedfile.delete();
				}
			}
		}
	}

	/**
	 * Removes the tree in place without renaming; children go first so each directory is empty by
	 * the time it is deleted.
	 */
	public static void deleteTree(File file) {
		if ((file == null) || (!file.exists())) {
			return;
		}
		{
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if ((childFiles == null) || (childFiles.length == 0)) {
					file.delete();
					return;
				} else {
					for (File childFile : childFiles) {
						deleteTree(childFile);
					}
					file.delete();
				}
			}
		}
	}

	/**
	 * Returns 1 when this level's loop completes and 0 when any exception is caught. A missing or
	 * non-directory source makes list() return null, and the resulting exception also yields 0.
	 */
	public static int copyFolder(String oldPath, String newPath) {
		Log.e(FileUtils.tag, "copyFolder : oldPath = " + oldPath);
		Log.e(FileUtils.tag, "copyFolder : newPath = " + newPath);
		int retCode = 0;
		FileInputStream fi = null;
		FileOutputStream fo = null;
		try {
			File fNew = new File(newPath);
			fNew.mkdirs();
			File oldDir = new File(oldPath);
			String[] file = oldDir.list();
			File temp = null;
			// Source child paths get a separator only when oldPath lacks a trailing one;
			// destination and recursive paths always use "/".
			for (int i = 0; i < file.length; i++) {
				if (oldPath.endsWith(File.separator))
					temp = new File(oldPath + file[i]);
				else {
					temp = new File(oldPath + File.separator + file[i]);
				}
				if (temp.isFile()) {
					fi = new FileInputStream(temp);
					fo = new FileOutputStream(newPath + "/"
							+ temp.getName().toString());
					byte[] b = new byte[5120];
					while (true) {
						int size;
						if ((size = fi.read(b)) == -1) {
							break;
						}
						fo.write(b, 0, size);
						// Adds every chunk written to the static counter in MySurface, so callers
						// can read copy progress from there while the copy runs.
						MySurface.bytesCopied += size;
					}
					fo.flush();
					// Streams are closed after each file; the finally block closes the last pair
					// again if an exception skipped this.
					fo.close();
					fi.close();
				}
				// Subfolders are copied by recursion into the same-named folder under newPath.
				if (temp.isDirectory()) {
					copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
				}
			}
			retCode = 1;
		} catch (Exception e) {
			System.out.println("复制整个文件夹内容操作出错");
			e.printStackTrace();
		} finally {
			try {
				if (fi != null) {
					fi.close();
				}
				if (fo != null)
					fo.close();
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
		return retCode;
	}

	/**
	 * Overwrites destFile with srcFile's bytes. destFile is created before the source is checked.
	 * Any exception is printed and not rethrown.
	 */
	public static void copyFile(String srcFile, String destFile) {
		try {
			File file = new File(destFile);
			if (!file.exists()) {
				file.createNewFile();
			}
			if (new File(srcFile).exists()) {
				InputStream in = new FileInputStream(srcFile);
				try {
					FileOutputStream out = new FileOutputStream(destFile);
					try {
						int size;
						byte[] b = new byte[bufferSize];
						while ((size = in.read(b)) != -1) {
							out.write(b, 0, size);
						}
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
			} else {
				if (debugEnabled) {
					Log.e(tag, "copy file is not exits !! ");
				}
			}
		} catch (Exception e) {
			if (debugEnabled) {
				Log.e(tag, "copyFile is error !! ");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Adds each top-level entry of folderPath to the archive at desPath with the STORE method;
	 * directories are added through addFolder. If folderPath is not a directory, listFiles returns
	 * null and the NullPointerException escapes, since only ZipException is caught.
	 */
	public static void zipFolderContents(String folderPath, String desPath) {
		try {
			ZipFile zip12 = new ZipFile(desPath);
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(CompressionMethod.STORE);
			parameters.setCompressionLevel(CompressionLevel.NORMAL);

			File folder = new File(folderPath);
			File[] files = folder.listFiles();
			for (File file : files) {
				if (file.isDirectory()) {
					zip12.addFolder(new File(file.getPath()), parameters);
				} else {
					zip12.addFile(file, parameters);
				}
			}
		} catch (ZipException e1) {
			e1.printStackTrace();
		}
	}

	public static Boolean isNonEmptyDirectory(String path) {
		File file = new File(path);
		if ((file.exists()) && (file.isDirectory())) {
			File[] files = file.listFiles();
			if (files.length > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Bubble sort in place on the same array, which is also returned. The key is the first
	 * SUBTYPE_INDEX characters of the last "/" segment, parsed as a long, so prefixes "010" and
	 * "009" order as 10 and 9 rather than by string.
	 */
	public static File[] sortFilesAscending(File[] files) {
		int i;
		int j;
		File temp = null;
		for (i = 0; i < files.length - 1; ++i) {
			for (j = 0; j < files.length - 1 - i; ++j) {
				String[] tokens1 = files[j].toString().split("\\/");
				String[] tokens2 = files[j + 1].toString().split("\\/");
				// A pair is compared only when both names are long enough; otherwise the two stay
				// where they are.
				if ((tokens1[(tokens1.length - 1)].length() >= ProFolderConstants.SUBTYPE_INDEX)
						&& (tokens2[(tokens2.length - 1)].length() >= ProFolderConstants.SUBTYPE_INDEX)) {
					String firstNum = tokens1[(tokens1.length - 1)]
							.subSequence(0, ProFolderConstants.SUBTYPE_INDEX).toString();
					String secondNum = tokens2[(tokens2.length - 1)]
							.subSequence(0, ProFolderConstants.SUBTYPE_INDEX).toString();
					// A prefix that is not a number throws NumberFormatException out of the sort.
					Long a = Long.parseLong(firstNum);
					Long b = Long.parseLong(secondNum);
					if (a > b) {
						temp = files[j];
						files[j] = files[(j + 1)];
						files[(j + 1)] = temp;
					}
				}
			}
		}
		return files;
	}

	/**
	 * Same bubble sort as sortFilesAscending; the comparison is reversed, so larger numeric
	 * prefixes move to the front.
	 */
	public static File[] sortFilesDescending(File[] files) {
		int i;
		int j;
		File temp = null;
		for (i = 0; i < files.length - 1; ++i) {
			for (j = 0; j < files.length - 1 - i; ++j) {
				String[] tokens1 = files[j].toString().split("\\/");
				String[] tokens2 = files[j + 1].toString().split("\\/");
				if ((tokens1[(tokens1.length - 1)].length() >= ProFolderConstants.SUBTYPE_INDEX)
						&& (tokens2[(tokens2.length - 1)].length() >= ProFolderConstants.SUBTYPE_INDEX)) {
					String firstNum = tokens1[(tokens1.length - 1)]
							.subSequence(0, ProFolderConstants.SUBTYPE_INDEX).toString();
					String secondNum = tokens2[(tokens2.length - 1)]
							.subSequence(0, ProFolderConstants.SUBTYPE_INDEX).toString();
					Long a = Long.parseLong(firstNum);
					Long b = Long.parseLong(secondNum);
					if (a < b) {
						temp = files[j];
						files[j] = files[(j + 1)];
						files[(j + 1)] = temp;
					}
				}
			}
		}
		return files;
	}

	/**
	 * Returns null for a null file or on any IOException. Otherwise it returns the file's entire
	 * content, read 1000 bytes at a time.
	 */
	public static byte[] readFileBytes(File file) {
		if (file == null) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			bos.close();
			byte[] data = bos.toByteArray();
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The result of delete is not checked, so the log line is written even when deletion fails.
	 */
	public static void deleteExistingFile(File destFile) {
		{
			if (destFile == null) {
				Log.e(tag, "DeleteExistingFile():file == null");
				return;
			}
			if (destFile.exists()) {
				Log.e(tag, "deleteExistingFile : file "
						+ destFile.getAbsolutePath() + " has been delete !! ");
				destFile.delete();
			} else {
				return;
			}
		}
	}

	/**
	 * The file is renamed to its parent plus the current millisecond count, then deleted. If the
	 * rename fails, the new path does not exist, delete returns false and the original file stays.
	 */
	public static boolean renameAndDelete(File file) {
		{
			File deleteFile;
			if (file != null) {
				String ftemp = file.getParent() + File.separator
						+ System.currentTimeMillis();
				deleteFile = new File(ftemp);
				file.renameTo(deleteFile);
				return deleteFile.delete();
			} else {
				return false;
			}
		}
	}

	/**
	 * Reads the entries that findByProgram returns for "sState" and splits their program names
	 * with ProjectListSorter. The result puts the "pro" folders first, sorted descending, and the
	 * others after them, sorted ascending.
	 */
	public static File[] getProgramFolders(Context context) {


		File[] program_version_Folders;
		DownloadDao dao = DownloadDatabase.getInstance().createDao(DownloadDao.class, DownloadEntry.class);
		List<DownloadEntry> entries = dao.findByProgram("sState");

		ArrayList<String> projectNames = new ArrayList<String>();

		for (DownloadEntry entry : entries) {
			LogUtils.warn("program::" + entry.program);
			projectNames.add(entry.program);
		}
		ProjectListSorter sorter = new ProjectListSorter();
		program_version_Folders = sortFilesAscending(sorter.filterNproFiles(projectNames));
		File[] proFolders;
		proFolders = sortFilesDescending(sorter.filterProFiles(projectNames));

		// The two sorted arrays are concatenated into one array; its length is the sum of both
		// lengths.
		File[] ListFolders = new File[proFolders.length
				+ program_version_Folders.length];
		int j = 0;
		for (int i = 0; i < proFolders.length; ++i) {
			ListFolders[i] = proFolders[i];
		}
		for (j = 0; j < program_version_Folders.length; ++j) {
			ListFolders[(proFolders.length + j)] = program_version_Folders[j];
		}
		return ListFolders;
	}

	/**
	 * Returns 0 for a null array; entries that are plain files are not counted.
	 */
	public static int countFolders(File[] files) {
		int folderNumber = 0;
		if (files == null) {
			Log.e(tag, " getFolderNumberFromFiles(): \tif(files == null){ ");
			return folderNumber;
		}

		for (File file : files) {
			if (file.isDirectory()) {
				folderNumber++;
			}
		}
		return folderNumber;
	}

	/**
	 * Returns null when getFilesByDate finds nothing. The survivors are sorted by descending name
	 * prefix, and folders are taken in that order until their stay times use up a budget of 3600.
	 */
	public static ArrayList<File> getFilesWithinStayTime(String rootDir, String date) {
		ArrayList<File> files = getFilesByDate(rootDir, date);
		if (files == null) {
			return null;
		}

		// 60 * 60 = 3600, in whatever unit the property files use for stay time.
		final int defaultTime = 60 * 60;

		File[] filesArray = new File[files.size()];
		for (int i = 0; i < filesArray.length; ++i) {
			filesArray[i] = files.get(i);
		}
		filesArray = FileUtils.sortFilesDescending(filesArray);

		int time = defaultTime;
		int currFolderIndex = 0;
		int sizeOfFilesArray = filesArray.length;
		ProgramProperty2 property = new ProgramProperty2();
		ArrayList<File> filesWithinTime = new ArrayList<File>();

		// take folders until their stay times use up the time budget
		while (currFolderIndex < sizeOfFilesArray) {
			// The folder whose stay time crosses zero is still kept. With stay times 1500, 1500,
			// 1000 and 500, the budget goes 2100, 600, then -400; the third folder is kept and the
			// fourth is not. The loop keeps running to the end but adds nothing once time is not
			// positive.
			if (time > 0) {
				filesWithinTime.add(filesArray[currFolderIndex]);
				String path = filesArray[currFolderIndex].getAbsolutePath()
						+ "/" + ProgramProperty2.PROPERTY_FILE_NAME;
				// Folders listed by getFilesByDate already had a readable property file, which
				// this step relies on; a non-numeric stay time throws NumberFormatException.
				property = FileUtils.readProjectProperty(path);
				int stayTime = Integer.parseInt(property.getStayTime());
				Log.e(FileUtils.tag, "StayTime = " + stayTime);
				time -= stayTime;
			}
			++currFolderIndex;
		}
		if (filesWithinTime.size() == 0) {
			return null;
		}
		return filesWithinTime;
	}

	/**
	 * Returns null when the directory is empty or when no subfolder matches. Subfolders whose
	 * property file is missing are logged and skipped; plain files are ignored.
	 */
	public static ArrayList<File> getFilesByDate(String dirFrom, String date) {
		ArrayList<File> filesWithinDate = new ArrayList<File>();
		File dir = new File(dirFrom);
		// A missing or non-directory dirFrom makes listFiles return null, and the length check
		// throws.
		File[] files = dir.listFiles();
		if (files.length == 0) {
			Log.e(FileUtils.tag, "getShimProSpecifiedDate:   if(ShimFiles.length == 0){ ");
			return null;
		}

		ProgramProperty2 property = new ProgramProperty2();
		for (File file : files) {
			if (file.isDirectory()) {
				String path = file.getAbsolutePath() + "/"
						+ ProgramProperty2.PROPERTY_FILE_NAME;
				property = FileUtils.readProjectProperty(path);

				if (property == null) {
					Log.e(FileUtils.tag, "   if(property == null){ ");
				} else {
					if (isDateInRange(property, date)) {
						filesWithinDate.add(file);
					}
				}
			}
		}

		if (filesWithinDate.size() == 0) {
			Log.e(FileUtils.tag, "   if(ShimFilesSpecifiedDate.size() == 0){ ");
			return null;
		}

		return filesWithinDate;
	}

	/**
	 * Synchronized on the FileUtils class, so property reads through this method never overlap.
	 * Returns null if the file is missing or cannot be opened; otherwise it returns whatever the
	 * parser produced.
	 */
	public synchronized static ProgramProperty2 readProjectProperty(String path) {
		ProgramProperty2 property = null;
		ScheduleXmlParser parser = new ScheduleXmlParser();
		InputStream is = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				Log.e(FileUtils.tag, "getProgramPropertyAccordingToPath : !file.exists() ");
				return null;
			}

			is = new FileInputStream(path);
			property = parser.parseProgramProperty(is);
		} catch (FileNotFoundException e) {
			Log.e(FileUtils.tag, "FileNotFoundException --- projectproperty.xml ");
			e.printStackTrace();
			return null;
		}
		// The stream is closed only on the path where parsing returned normally.
		try {
			is.close();
		} catch (IOException e) {
			Log.e(FileUtils.tag, "IOException --- projectproperty.xml ");
			e.printStackTrace();
		}
		return property;
	}

	/**
	 * Dashes are removed and the digits are parsed as an int, so "1-2-3" becomes 123. Returns true
	 * as soon as any cycle strictly contains the value. A value equal to a cycle's start or due
	 * number does not count.
	 */
	public static Boolean isDateInRange(ProgramProperty2 property, String date) {
		String datePre = date.replace("-", "");
		int eDate = Integer.parseInt(datePre);
		Log.e(FileUtils.tag, "ConditionDate = " + eDate);

		for (int i = 0; i < property.cycleList.size(); ++i) {
			String sDateStr = property.cycleList.get(i).getStartTime()
					.replace("-", "");
			int sDate = Integer.parseInt(sDateStr);

			String eDateStr = property.cycleList.get(i).getDueTime()
					.replace("-", "");
			int fDate = Integer.parseInt(eDateStr);

			if ((eDate < fDate) && (eDate > sDate)) {
				return true;
			}
		}
		return false;
	}

	public static String getFileExtension(String path) {
		if (!TextUtils.isEmpty(path)) {
			int startIndex = path.lastIndexOf(".");
			if (startIndex != -1) {
				return path.substring(startIndex + 1);
			}
		}
		return null;
	}

	/**
	 * Creates each working directory that DataCenterManager names if it is absent.
	 */
	public static void createAppDirectories() {
		// On Android, getExternalFilesDir also creates the app's external files directory; the
		// returned path is not used.
		BaseApplication.instance.getExternalFilesDir(null);

		File dir1 = new File(DataCenterManager.getInstance().getDirPath());
		if (!dir1.exists()) {
			dir1.mkdirs();
		}

		File dir2 = new File(DataCenterManager.getInstance().getNormalPath());
		if (!dir2.exists()) {
			dir2.mkdirs();
		}

		File dir3 = new File(DataCenterManager.getInstance().getEmergentPath());
		if (!dir3.exists()) {
			dir3.mkdirs();
		}

		File dir4 = new File(DataCenterManager.getInstance().getMessagePath());
		if (!dir4.exists()) {
			dir4.mkdirs();
		}

		File dir5 = new File(DataCenterManager.getInstance().getOnlyOwnPath());
		if (!dir5.exists()) {
			dir5.mkdirs();
		}

		File dir6 = new File(DataCenterManager.getInstance().getShimPath());
		if (!dir6.exists()) {
			dir6.mkdirs();
		}

		// The last three directories use mkdir, not mkdirs, so each is created only if its parent
		// already exists.
		File dir7 = new File(DataCenterManager.getInstance().getPlanPath());
		if (!dir7.exists()) {
			dir7.mkdir();
		}

		File dir8 = new File(DataCenterManager.getInstance().getPlayLogPath());
		if (!dir8.exists()) {
			dir8.mkdir();
		}
		File dir9 = new File(DataCenterManager.getInstance().getDualPath());
		if (!dir9.exists()) {
			dir9.mkdir();
		}
	}
}
