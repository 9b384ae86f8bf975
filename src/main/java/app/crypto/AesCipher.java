/*
 * Encrypts and decrypts text with AES in CBC mode, turning UTF-8 strings into Base64 ciphertext
 * and back. The constructor fixes the key and chooses the IV from the type string. Encrypt and
 * decrypt both re-initialise the one shared Cipher on every call, so an instance can switch
 * direction between calls.
 */
package app.crypto;

import android.util.Base64;

import app.constants.AppKeys;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec ivSpec;

    public AesCipher(String type) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // PKCS7 padding always adds 1 to 16 bytes: 5 bytes of text become one 16-byte block, and
        // exactly 16 bytes become 32.
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
        // A null type throws NullPointerException here; any type other than the two AppKeys
        // constants gets the fixed string IV.
        if(type.contentEquals(AppKeys.TYPE_RESOURCE) || type.contentEquals(AppKeys.TYPE_NODE)) {
            ivSpec = defaultIv();
        } else {
            ivSpec = new IvParameterSpec("9605408091960540".getBytes());
        }
    }

    public String decrypt(String encrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] content = cipher.doFinal(Base64.decode(encrypted.getBytes(), Base64.DEFAULT));
        return new String(content, "UTF-8");

    }

    public AlgorithmParameterSpec defaultIv() {
        byte[] iv = new byte[16];
        return new IvParameterSpec(iv);
    }

    public String encrypt(String decrypted) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] content = cipher.doFinal(decrypted.getBytes("UTF-8"));
        // Base64.DEFAULT wraps the output with newlines, which Base64.decode in decrypt accepts.
        return new String(Base64.encode(content, Base64.DEFAULT));
    }
}
