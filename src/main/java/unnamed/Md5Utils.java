/*
 * Computes a file's MD5 digest as 32 lowercase hex digits by streaming it through a 10 MB buffer.
 * Returns null for a missing file, a directory or any read failure.
 */
package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	public static String computeMd5(File file) {
		String hexDigest = null;
		if (!(file.exists()) || (file.isDirectory())) {
			return null;
		}

		byte[] data = new byte[10 * 1024 * 1024];
		RandomAccessFile isa = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			isa = new RandomAccessFile(file, "r");
			int read;
			while ((read = isa.read(data)) != -1) {
				md5.update(data, 0, read);
			}

			// The BigInteger sign argument 1 keeps the digest positive. toString drops leading
			// zeros, so a digest starting with byte 0x0f would give 31 digits without the padding
			// below.
			BigInteger b = new BigInteger(1, md5.digest());
			hexDigest = b.toString(16);
			while (hexDigest.length() < 32) {
				hexDigest = "0" + hexDigest;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			closeQuietly(isa);
		}

		return hexDigest;
	}

	/**
	 * Ignores null, and prints instead of throwing if close fails.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
