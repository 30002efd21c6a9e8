/*
 * Holds the app's hashing, identity, signing and decryption helpers. getNonce and getHmacMd5Str
 * build the signature for the OSS STS request, and the nonce draws on one shared Random. The
 * aesDecrypt pair derives a key from a token and decrypts Base64 text in CBC mode. decrypt and
 * createKey handle ECB data with zero padding.
 */
package com.xa.heard.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.xa.heard.utils.shared.User;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全体系
 */
public class SecurityUtils {
    private static final String SHA1PRNG = "SHA1PRNG";
    private static final String AES = "YOUR_SIGN_KEY";
    private static final String HEX = "0123456789ABCDEF";
    private static final String CBC_PKCS5_PADDING = "AES/CBC/PKCS5Padding";//AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式

    /**
     * Seeded once at class load and shared by every getNonce call.
     */
    private static Random random = new Random(System.currentTimeMillis());

    /**
     * Suffix appended to the password before hashing, so the digest differs from a plain MD5 of
     * the password.
     */
    private static final String PW_MD5_ADDTION="*v1#";
    /**
     * 密码加密
     *
     * @param password
     * @return
     */
    public static String toConvertPW(String password){
        if(TextUtils.isEmpty(password)) return "";
        String pwaddition=password+PW_MD5_ADDTION;
        String pwOld="";
        try {
            MessageDigest md5=MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            byte[] byteOld= md5.digest(pwaddition.getBytes());
            StringBuffer stringBuffer=new StringBuffer();
            for (byte b : byteOld) {
                int i = b;
                // Turns the signed byte into 0..255 and pads it to two hex digits: -1 becomes 255
                // and "ff", 10 becomes "0a". The result is 32 lowercase hex characters, or "" if
                // MD5 is unavailable.
                if (i < 0)
                    i += 256;
                if (i < 16)
                    stringBuffer.append("0");
                stringBuffer.append(Integer.toHexString(i));
            }
            pwOld=stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return pwOld;
    }

    /**
     * device标识号
     *
     * @param context
     * @return
     */
    public static String getDeviceUNID(Context context) {
        StringBuilder sb = new StringBuilder();

        //用户生成的id
        String phoneuuid = User.phoneUuid();
        // A stored id is reused. Otherwise a dashless 32-hex UUID is made and saved, so later
        // calls return the same value.
        if (phoneuuid.length() > 0) {
            return sb.append(phoneuuid).toString();
        } else {
            //生成随机数
            sb.append(UUID.randomUUID().toString().replace("-", ""));
            //存入到用户
            User.editPhoneUuid(sb.toString());
        }
        return sb.toString();
    }

    /**
     * 返回独 伪ID
     *
     * @return
     */
    public static String getUniquePsuedoID() {
        // "35" followed by seven digits, each a Build field's length mod 10; a BOARD length of 12
        // adds "2".
        String devIDShort="35"+(Build.BOARD.length() %10)+(Build.BRAND.length() %10)+(Build.CPU_ABI.length() %10)+(Build.DEVICE.length() %10);
        devIDShort+=""+(Build.MANUFACTURER.length() %10)+(Build.MODEL.length() %10)+(Build.PRODUCT.length() %10);
        String serial;
        try{
            // SERIAL is read by reflection. Any failure uses the literal "serial", so the UUID
            // still comes from the two hash codes.
            serial= Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
        }catch(Exception eX) {
            serial = "serial";
        }
        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static String getNonce(){

       // The long and the int are added before the string join, so the nonce is a numeric sum: a
       // clock of 1000 plus a random -200 gives "800".
       return  System.currentTimeMillis()+ random.nextInt()+"";
    }

    /**
     * Returns lowercase hex of HMAC-MD5 over the ASCII bytes of data. Any of the three caught
     * exceptions leaves the result null.
     */
    public static String getHmacMd5Str(String data, String key) {
        String hm_str = null;
        try {
            SecretKeySpec key2 = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(key2);
            byte[] bytes = mac.doFinal(data.getBytes("ASCII"));
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so a byte of -1 gives "ff" instead of
                // "ffffffff".
                String hex = Integer.toHexString(0xFF & bytes[i]);
                if (hex.length() == 1)
                    hash.append('0');
                hash.append(hex);
            }
            hm_str = hash.toString();

        } catch (UnsupportedEncodingException e) {
        } catch (InvalidKeyException e) {
        } catch (NoSuchAlgorithmException e) {
        }
        return hm_str;
    }

    /**
     * 功能描述：使用HMAC-SHA1签名方法对value进行摘要，并把摘要数据编码成base64字符串
     *
     * @param data      需要摘要的字符串
     * @param secretKey
     *            秘钥 secretKey-id
     * @return
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */

    public static String hmacSha1(String data, String secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
        // An empty data or key gives "" without computing anything.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secretKey)) return "";
        // 根据给定的字节数组构造一个密钥。从中构建 SecretKey
        SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        // 生成一个指定 Mac 算法 的 Mac 对象 getInstance(转换类型的名称secretKey)
        mac.init(signingKey);
        // 用给定密钥初始化 Mac 对象
        byte[] rawHmac = mac.doFinal(data.getBytes());
        // 完成 Mac 操作 将原始字节数组进行Base64编码
        return Base64.encodeToString(rawHmac,
                Base64.DEFAULT);
    }


    /**
     * 登录接口 password解密
     *
     * @param token   初始令牌
     * @param encStr 待解密的字串
     * @return 已解密字串
     */
    public static String aesDecrypt(String token, String encStr) {
        // Null or empty input is returned unchanged. A Base64 or decryption failure returns null.
        if (TextUtils.isEmpty(encStr)) {
            return encStr;
        }
        try {
            byte[] toRet = aesDecrypt(token, Base64.decode(encStr, Base64.DEFAULT));
            return new String(toRet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转换
     *
     * @param token    token
     * @param cleartext cleartext
     * @return
     * @throws Exception
     */
    private static byte[] aesDecrypt(String token, byte[] cleartext) throws Exception {
        // The raw key comes from getAESRawKey seeded with the token's bytes. The IV is an array of
        // the cipher's block length.
        byte[] low_b = getAESRawKey(token.getBytes());
        SecretKey key = new SecretKeySpec(low_b, AES);
        Cipher cipher = Cipher.getInstance(CBC_PKCS5_PADDING);
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        return cipher.doFinal(cleartext);
    }

    /**
     * 原始密钥
     *
     * @param sKey skey密钥
     * @return
     * @throws Exception
     */
    private static byte[] getAESRawKey(byte[] sKey) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance(AES);
        SecureRandom sr;
        if (Build.VERSION.SDK_INT >= 17)
            sr = SecureRandom.getInstance(SHA1PRNG, "Crypto");
        else
            sr = SecureRandom.getInstance(SHA1PRNG);
        // The generated 128-bit key depends on this seed, which is the token's bytes.
        sr.setSeed(sKey);
        int keySize = 128;
        kgen.init(keySize, sr);
        SecretKey skey = kgen.generateKey();
        return skey.getEncoded();
    }

    /**
     * 解密方法
     *
     * @param xstr
     * @param key
     * @return
     */
    public static byte[] decrypt(byte[] xstr, String key) {
        // Uses ECB with no padding, so input whose length is not a multiple of 16 fails and null
        // is returned.
        try {
            SecretKeySpec keySpec = createKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] out = cipher.doFinal(xstr);
            int len = out.length;
            // Trailing zero bytes are removed: output "hi\0\0" becomes "hi". Zeros that belong to
            // the plaintext at its end are removed too.
            while (len > 0 && out[len - 1] == 0) {
                len--;
            }
            return Arrays.copyOf(out, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建Key
     *
     * @param key
     * @return
     */
    private static SecretKeySpec createKey(String key) {
        // The key is padded with '0' or cut to 16 chars: "abc" becomes "abc0000000000000".
        // Non-ASCII characters can make the UTF-8 bytes a length that AES rejects.
        if (key == null) {
            key = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(key);
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] data = null;
        try {
            data = sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new SecretKeySpec(data, "AES");
    }
}
