/*
 * Streams an OkHttp response body into a file in a given directory, then returns a FileBean
 * holding that file and its MD5 from MD5Util. parseNetworkResponse hands the response to saveFile,
 * which copies the body chunk by chunk and posts a progress callback through the delivery of
 * OkHttpUtils for each chunk. Subclasses supply only inProgress.
 */
package com.welrolia.httpdownloadfile.okhttp.callback;

import com.welrolia.fileUtil.MD5Util;
import com.welrolia.httpdownloadfile.FileBean;
import com.welrolia.httpdownloadfile.okhttp.OkHttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<FileBean> {
	private String destFileDir;
	private String destFileName;

	public FileCallBack(String destFileDir, String destFileName) {
		this.destFileDir = destFileDir;
		this.destFileName = destFileName;
	}

	@Override
	public FileBean parseNetworkResponse(Response response) throws Exception {
		return saveFile(response);
	}

	public FileBean saveFile(Response response) throws IOException,
			NoSuchAlgorithmException {
		// A 1 MiB buffer; each read may fill less of it.
		byte[] buf = new byte[1024 * 1024];
		int len = 0;
		long sum = 0L;
		BufferedInputStream bufferedInput = null;
		BufferedOutputStream bufferedOutput = null;
		File dir = new File(destFileDir);
		File file = new File(dir, destFileName);
		try {
			bufferedInput = new BufferedInputStream(response.body()
					.byteStream());
			// The directory must exist before the FileOutputStream opens, or opening the file
			// fails; the result of mkdirs is not checked.
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Append mode keeps any bytes already in the file, so new data lands after them and
			// the MD5 below covers the whole file.
			bufferedOutput = new BufferedOutputStream(new FileOutputStream(
					file, true));
			while ((len = bufferedInput.read(buf)) != -1) {
				sum += len;
				bufferedOutput.write(buf, 0, len);
				// progress is reported per chunk on the delivery thread
				final long hasreceivelen = len;
				OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
					@Override
					public void run() {
						// Passes only this chunk's length; for a 2.5 MiB body read in full chunks
						// that is 1 MiB, 1 MiB, then 0.5 MiB.
						inProgress(hasreceivelen);
					}
				});

			}
			bufferedOutput.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrown after logging so the caller sees the failure; the finally block still
			// closes both streams.
			throw e;
		} finally {
			// Close failures are only logged, so they never replace the result or an exception
			// already thrown.
			if (bufferedInput != null) {
				try {
					bufferedInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
			if (bufferedOutput != null) {
				try {
					bufferedOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The hash runs after both streams are closed, so buffered bytes are already on disk.
		String md5 = MD5Util.getFileMD5(file);
		FileBean mFileBean = new FileBean(file, md5);
		return mFileBean;
	}

	/**
	 * Redeclared abstract so every subclass must handle progress; the argument is one chunk's byte
	 * count.
	 */
	@Override
	public abstract void inProgress(long total);

}
