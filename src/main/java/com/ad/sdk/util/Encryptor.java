package com.ad.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 as the protocol needs it: the encoder turns bytes into Base64 text or its bytes, the
 * decoder turns the text back into bytes.
 */
public class Encryptor {
    private static final Encryptor INSTANCE = new Encryptor();
    private static final Encoder ENCODER = new Encoder();
    private static final Decoder DECODER = new Decoder();

    public static Encryptor getInstance() {
        return INSTANCE;
    }

    public static Encoder getEncoder() {
        return ENCODER;
    }

    public static Decoder getDecoder() {
        return DECODER;
    }

    /**
     * Base64 text of the bytes.
     */
    public String encrypt(byte[] bytes) {
        return ENCODER.encodeToString(bytes);
    }

    public static class Encoder {
        public byte[] encrypt(byte[] bytes) {
            return Base64.getEncoder().encode(bytes);
        }

        public String encodeToString(byte[] bytes) {
            return new String(encrypt(bytes), StandardCharsets.UTF_8);
        }
    }

    public static class Decoder {
        public byte[] decodeToBytes(String text) {
            return Base64.getDecoder().decode(text);
        }
    }
}
