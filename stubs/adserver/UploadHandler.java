/*
 * Stand-in for the ad server's log upload endpoint (/sdk/v1/ad/upload), part of the ad-server
 * replacement.
 */
package adserver;

import com.ad.sdk.background.encrypt.EncryptUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;

/**
 * Takes the multipart upload of AdConfigManager.uploadLog: "file" is a zip holding the log as
 * FileCryptoUtil.encryptFileWithRsaWrappedKey writes it (int length, RSA-wrapped AES key, AES
 * data), "key" the EncryptUtil-encrypted Base64 PKCS#8 RSA private key. Stores the plain log and
 * answers "200".
 */
public class UploadHandler implements HttpHandler {
    /**
     * Texts of the logs received, in order.
     */
    public final List<String> logs = new CopyOnWriteArrayList<>();

    public UploadHandler(AdServer server) {
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String answer = "200";
        try {
            Map<String, byte[]> parts = parts(ex);
            byte[] key = Base64.getDecoder().decode(EncryptUtil.decrypt(new String(parts.get("key"), StandardCharsets.UTF_8)));
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("file")));
            zip.getNextEntry();
            DataInputStream in = new DataInputStream(zip);
            byte[] wrapped = new byte[in.readInt()];
            in.readFully(wrapped);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.UNWRAP_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
            Cipher aes = Cipher.getInstance("AES");
            aes.init(Cipher.DECRYPT_MODE, (Key) rsa.unwrap(wrapped, "AES", Cipher.SECRET_KEY));
            logs.add(new String(aes.doFinal(in.readAllBytes()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            answer = "400 " + e;
        }
        AdServer.replyText(ex, answer);
    }

    /**
     * Form fields by name: each part between boundaries is headers, a blank line and the body.
     */
    private static Map<String, byte[]> parts(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
