/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text. It uses a key
 * that setAesKey must store first and a fixed IV.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * Holds the Base64-decoded key as a String; encrypt turns it back into bytes with the platform
     * default charset.
     */
    private static String aesKey;
    private static String aesKeyBase64;

    //AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";
    //AES 是加密方式
    private static final String AES = "AES";
    //初始向量
    private static final String AES_ALGORITMS =  "amte3cdyue6fig8u";
    //UTF-8是编码方式
    private static final String UTF_8 = "UTF-8";

    /**
     * AES加密
     *
     * @param charSequence 加密串
     * @return Base64 编码的密文，出错时返回空串
     */
    public static String encrypt(String charSequence) {
        String resultReturn = "";
        try {
            // The IV bytes come from the fixed constant and are the same for every call.
            IvParameterSpec zeroIv = new IvParameterSpec(AES_ALGORITMS.getBytes());
            // If setAesKey has not succeeded, aesKey is null. A key whose byte length is not a
            // valid AES size makes init throw. Both cases end in the catch and an empty result.
            SecretKeySpec key = new SecretKeySpec(aesKey.getBytes(), AES);
            Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
            byte[] encryptedData = cipher.doFinal(charSequence.getBytes(UTF_8));
            resultReturn = Base64.encodeToString(encryptedData, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultReturn;
    }

    public static boolean setAesKey(String aesKey){
        try {
            // Null or one-character input is rejected without touching the stored key. Base64 that
            // fails to decode is caught and also returns false.
            if (aesKey==null || aesKey.length()<=1){
                return false;
            }
            AesCrypto.aesKey = new String(Base64.decode(aesKey, Base64.DEFAULT));
            AesCrypto.aesKeyBase64 = aesKey;
        }catch (Exception e){
            System.out.println("AlgorithmCheckingUtils setAseKey error");
            e.printStackTrace();
            return false;
        }
        // Only the key lengths are logged.
        System.out.println("AlgorithmCheckingUtils setAseKey ASE_KEY:" + AesCrypto.aesKey.length());
        System.out.println("AlgorithmCheckingUtils setAseKey ASE_KEY_BASE64:" + AesCrypto.aesKeyBase64.length());

        return true;
    }
}
