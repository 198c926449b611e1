/*
 * Wraps strings in a self-describing envelope: a random 16-character key, a random 16-character
 * IV, a two-digit padding length, the AES/CBC ciphertext run through Encryptor's encoder, that
 * many random padding characters and a final "=". encrypt builds the envelope and decrypt(String)
 * reads it back at the same offsets, so the two must change together. decrypt(InputStream) just
 * reads the whole stream as text first. Cipher work goes through the BouncyCastle provider held in
 * PROVIDER.
 */
package com.ad.sdk.background.encrypt;

import com.ad.sdk.util.Encryptor;
import com.google.android.gms.common.internal.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * 加密
 */
public class EncryptUtil {
    private static final String ALGORITHM = "AES/CBC/PKCS7Padding";
    private static final String KEY_ALGORITHM = "AES";
    /**
     * Pool for key, IV and padding characters: 65 distinct single-byte characters, so a string
     * drawn from it has as many UTF-8 bytes as characters and can be at most 65 long.
     */
    private static final String ALPHABET = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890qwertyuiopasdfghjklzxcvbnm-=+";
    public static final Charset ENCODING = StandardCharsets.UTF_8;
    public static final Provider PROVIDER = new BouncyCastleProvider();

    public static void main(String[] args) throws Exception {
    }

    /**
     * 加密
     */
    public static String encrypt(String s) {
        if (s == null || s.isEmpty()) {
            return "";
        }
        // Sixteen characters from the ASCII pool give 16 key bytes, so AES-128, plus the 16-byte
        // IV that CBC needs.
        String secret = randomStringByLength(16);
        String iv = randomStringByLength(16);
        String cipherText = "";
        try {
            cipherText = encryptByAES(s, secret, iv);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // The padding length lies in 16..31 and so is always two digits, which decrypt's fixed
        // two-character length field relies on. The seed is fixed, so every call gets the same
        // length.
        int paddingLength = seededRandom(16, 32);
        String padding = randomStringByLength(paddingLength);
        // With padding 20, the result is 16 key characters, 16 IV characters, "20", the encoded
        // ciphertext, 20 padding characters and "=".
        return secret + iv + paddingLength + cipherText + padding + "=";
    }

    public static String decrypt(InputStream inputStream) throws Exception {
        byte[] bytes = toByteArray(inputStream);
        String s = new String(bytes);
        return decrypt(s);

    }

    /**
     * 解密
     */
    public static String decrypt(String s) throws Exception {

        if (s == null || s.isEmpty()) {
            return "";
        }

        int offset = 16;

        //取出密钥与iv
        String secret = s.substring(0, offset);
        String iv = s.substring(offset, offset * 2);
        int seedIndex = offset * 2;
        String seedLength = s.substring(seedIndex, seedIndex + 2);
        int baseIndex = offset * 2 + 2;
        //取出密文
        String cipherText = s.substring(baseIndex, s.length() - (Integer.parseInt(seedLength) + baseIndex + 1) + baseIndex);
        return decryptByAES(cipherText, secret, iv);
    }

    private static String encryptByAES(String input, String secret, String iv) throws Exception {
        String newSecsret = secret.substring(0, 16);
        String newIV = iv.substring(0, 16);
        Key key = new SecretKeySpec(newSecsret.getBytes(ENCODING), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
        IvParameterSpec ivSpec = new IvParameterSpec(newIV.getBytes(StandardCharsets.UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] result = cipher.doFinal(input.getBytes(ENCODING));
        byte[] encode = Encryptor.getEncoder().encrypt(result);
        return new String(encode, ENCODING);
    }


    private static String decryptByAES(String input, String secret, String iv) throws Exception {

        String newSecsret = secret.substring(0, 16);
        String newIV = iv.substring(0, 16);


        Key key = new SecretKeySpec(newSecsret.getBytes(ENCODING), KEY_ALGORITHM);
        Cipher cipher = Cipher.getInstance(ALGORITHM, PROVIDER);
        IvParameterSpec ivSpec = new IvParameterSpec(newIV.getBytes(ENCODING));

        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte[] result = cipher.doFinal(Encryptor.getDecoder().decodeToBytes(input));
        return new String(result, ENCODING);
    }

    private static int seededRandom(int min, int max) {
        long seed = 41;
        Random random = new Random(seed);
        return random.nextInt(max - min) + min;
    }

    private static String randomStringByLength(int length) {
        char[] chars = ALPHABET.toCharArray();
        ArrayList<String> list = new ArrayList<>();
        String temp;
        for (char aChar : chars) {
            temp = String.valueOf(aChar);
            list.add(temp);
        }
        // Shuffling the whole pool with SecureRandom and taking a prefix means no character
        // repeats within one string, and a length above 65 would make substring throw.
        Collections.shuffle(list, new SecureRandom());
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s);
        }
        return builder.substring(0, length);
    }


    /**
     * Copies the stream in 4096-byte chunks until read returns -1 and leaves the stream open.
     */
    private static byte[] toByteArray(InputStream from) throws IOException {
        ByteArrayOutputStream to = new ByteArrayOutputStream();
        Preconditions.checkNotNull(from);
        Preconditions.checkNotNull(to);
        byte[] buf = new byte[4096];

        while (true) {
            int r = from.read(buf);
            if (r == -1) {
                return to.toByteArray();
            }

            to.write(buf, 0, r);
        }
    }


}
