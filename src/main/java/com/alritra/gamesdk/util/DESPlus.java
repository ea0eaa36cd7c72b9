package com.alritra.gamesdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密，密文为Base64文本
 */
public class DESPlus {

    private final Key key;

    public DESPlus(String strKey) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key. A key shorter than 8 bytes
        // throws InvalidKeyException here.
        key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(strKey.getBytes(StandardCharsets.UTF_8)));
    }

    public String encrypt(String text) throws Exception {
        // A new Cipher is made per call because Cipher instances are not thread-safe. Only the key
        // is shared.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // The input must be Base64 from encrypt with the same key. Anything else makes doFinal
        // throw.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
