/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * Base64 strings. The string methods turn the text into UTF-8 bytes and derive 16 key bytes from
 * the key string. They pass those same bytes to the byte-array methods as both the key and the IV,
 * so a string from encrypt only decrypts through decrypt with the same key string.
 */
package app;

import android.util.Base64;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class JavaEncryption {
    public String encrypt(String message,String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] message1 = message.getBytes("UTF-8");

        // The derived bytes serve as both key and IV below, so decrypt must derive them the same
        // way for the round trip to work.
        byte[] keyByte=getKeyBytes(key);

        // Base64.DEFAULT breaks long output into lines and ends it with a newline; Base64.decode
        // in decrypt accepts that form.
        return Base64.encodeToString(encrypt((message1), keyByte, keyByte), Base64.DEFAULT);
    }

    public byte[] encrypt(byte[] message, byte[] keyBytes, byte[] ivBytes) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {


        // A new Cipher is built on every call, so no cipher state is shared between calls or
        // threads.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKey key = new SecretKeySpec(keyBytes, "AES");

        // ivBytes must be exactly 16 bytes (the AES block size), or init throws
        // InvalidAlgorithmParameterException.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivBytes));

        byte[] plainTextstring = cipher.doFinal(message);

        return plainTextstring;
    }

    public String decrypt(String encrypted,String key) throws GeneralSecurityException, IOException {
        byte[] encrypted1 = Base64.decode(encrypted, Base64.DEFAULT);
        byte[] keyByte=getKeyBytes(key);
        return new String(decrypt((encrypted1), keyByte, keyByte), "UTF-8");

    }

    public byte[] decrypt(byte[] cipherText, byte[] keyBytes, byte[] ivBytes) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

        SecretKey key = new SecretKeySpec(keyBytes, "AES");

        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

        // A wrong key or damaged ciphertext usually shows up here as BadPaddingException, when the
        // last block's padding fails to check.
        byte[] plaintext = cipher.doFinal(cipherText);

        return plaintext;

    }

    private byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
        // Fixes the key at 16 bytes (AES-128): the key "abc" gives its 3 bytes followed by 13 zero
        // bytes, and a 20-byte key keeps only its first 16. The cut counts bytes, not characters,
        // so it can split a multibyte UTF-8 character.
        byte[] keyBytes= new byte[16];
        byte[] parameterKeyBytes= key.getBytes("UTF-8");
        System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
        return keyBytes;
    }
}
