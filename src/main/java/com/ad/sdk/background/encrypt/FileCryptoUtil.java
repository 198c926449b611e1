/*
 * RSA and AES helpers for encrypting files. A 1024-bit RSA pair is kept in a map under
 * "RSAPublicKey" and "RSAPrivateKey", which the two getters read back and pass through toBase64.
 * parsePublicKey turns such a public key string back into a key. encryptFileWithRsaWrappedKey
 * makes a fresh AES key, wraps it with that public key, then writes the length-prefixed wrapped
 * key followed by the file encrypted through copyWithCipher.
 */
package com.ad.sdk.background.encrypt;

import android.annotation.SuppressLint;

import com.ad.sdk.util.Encryptor;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FileCryptoUtil {

    public static Map<String, Object> generateRsaKeyPair() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        // 生成密钥对
        KeyPair keyPair = kpg.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        Map<String, Object> keyPairMap = new HashMap<>(2);
        keyPairMap.put("RSAPublicKey", publicKey);
        keyPairMap.put("RSAPrivateKey", privateKey);
        return keyPairMap;
    }

    /**
     * 拿到处理过后的公钥
     *
     * @param keyPairMap 密钥对
     * @return 公钥
     * @throws Exception 异常
     */
    public static String getEncodedPublicKey(Map<String, Object> keyPairMap)
            throws Exception {
        // A map without the matching entry gives null here, and getEncoded then throws.
        Key key = (Key) keyPairMap.get("RSAPublicKey");
        return toBase64(key.getEncoded());
    }

    /**
     * 拿到处理过后的私钥
     *
     * @param keyPairMap 密钥对
     * @return 私钥
     * @throws Exception 异常
     */
    public static String getEncodedPrivateKey(Map<String, Object> keyPairMap)
            throws Exception {
        Key key = (Key) keyPairMap.get("RSAPrivateKey");
        return toBase64(key.getEncoded());
    }

    public static PublicKey parsePublicKey(String key)
            throws Exception {
        // Expects text the same decoder reads, holding X.509 SubjectPublicKeyInfo bytes, as
        // getEncodedPublicKey produces.
        byte[] keyBytes = Encryptor.getDecoder().decodeToBytes(key);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public static String toBase64(byte[] bytes) throws Exception {
        return Encryptor.getEncoder().encodeToString(bytes);
    }


    /**
     * 加密方法1:使用RSA加密AES的密钥,然后将加密后的AES密钥写入文件,后续再使用AES加密的文件用明文的AES密钥
     */
    @SuppressLint("GetInstance")
    public static void encryptFileWithRsaWrappedKey(
            String inputFile, String encryptedFile, String key)
            throws Exception {
        DataOutputStream out = null;
        InputStream in = null;
        try {
            // 拿到AES密钥
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(new SecureRandom());
            SecretKey secKey = keyGen.generateKey();

            // 使用RSA加密AES密钥
            PublicKey publicKey = parsePublicKey(key);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.WRAP_MODE, publicKey);
            // The output starts with writeInt, four big-endian bytes giving the wrapped key length
            // (128 for a 1024-bit key under PKCS1 padding), then the wrapped key itself. A reader
            // must consume both before the AES data.
            byte[] wrappedKey = rsa.wrap(secKey);
            out = new DataOutputStream(new FileOutputStream(encryptedFile));
            out.writeInt(wrappedKey.length);
            out.write(wrappedKey);

            in = new FileInputStream(inputFile);
            // Plain "AES" leaves mode and padding to the provider default, so the reading side
            // must use the same transformation on the same provider.
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.ENCRYPT_MODE, secKey);

            copyWithCipher(in, out, aes);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }


    public static void copyWithCipher(
            InputStream is, OutputStream os, Cipher cipher) throws IOException, GeneralSecurityException {
        // Reads one cipher block at a time and feeds full blocks to update, writing only outLength
        // bytes because update may buffer. The first short read ends the loop and its bytes go to
        // doFinal. With a 16-byte block, a 40-byte file gets two updates of 16 and then doFinal on
        // the last 8. A 32-byte file reads -1 on its third read, so doFinal() runs with no input.
        int blockSize = cipher.getBlockSize();
        int outputSize = cipher.getOutputSize(blockSize);
        byte[] inBytes = new byte[blockSize];
        byte[] outBytes = new byte[outputSize];

        boolean more = true;
        int inLength = 0;
        while (more) {
            inLength = is.read(inBytes);
            if (inLength == blockSize) {
                int outLength = cipher.update(inBytes, 0, blockSize, outBytes);
                os.write(outBytes, 0, outLength);
            } else {
                more = false;
            }
        }
        if (inLength > 0) {
            outBytes = cipher.doFinal(inBytes, 0, inLength);
        } else {
            outBytes = cipher.doFinal();
        }
        os.write(outBytes);
    }

}
