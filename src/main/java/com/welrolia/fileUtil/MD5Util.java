/*
 * Computes a file's MD5 digest as a 32-character lowercase hex string and compares two files by
 * that string. getFileMD5 reads the whole file through a 10 MiB buffer and returns null for a
 * missing file, a directory or any digest or read failure. compareMD5 builds on it, and saveClose
 * closes the reader in every path.
 */
package com.welrolia.fileUtil;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**获取文件的md5值
 */

public class MD5Util {

    /**
     * The file must not be null, since exists() is called on it first.
     */
    public static String getFileMD5(File file){
        String md5 = null;
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        MessageDigest digest = null;
        RandomAccessFile in = null;
        // One fixed 10 MiB array is allocated per call; read() may fill less of it, so only the
        // first len bytes go to the digest.
        byte buffer[] = new byte[1024*1024*10];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new RandomAccessFile(file, "r");
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 makes the 16 digest bytes read as a non-negative number, so toString(16)
            // never yields a minus sign.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            md5 = bigInt.toString(16);
            // 补齐前导零到32位
            while(md5.length()<32){
                md5="0"+md5;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            saveClose(in);
        }
        return md5;
    }


    /**
     * Returns true only when both digests exist and match, so two missing files or two directories
     * compare as different.
     */
    public static boolean compareMD5(File startFile,File endFile){
        String startFileMD5 = getFileMD5(startFile);
        String endFileMD5 = getFileMD5(endFile);
        if(!TextUtils.isEmpty(startFileMD5)&&!TextUtils.isEmpty(endFileMD5)){
           if(startFileMD5.equals(endFileMD5)){
               return true;
           }
       }
        return false;
    }

    /**
     * A null argument is ignored, and an IOException from close() is printed, not thrown.
     */
    public static void saveClose(Closeable carsor) {//关闭流
        if (carsor != null) {
            try {
                carsor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
