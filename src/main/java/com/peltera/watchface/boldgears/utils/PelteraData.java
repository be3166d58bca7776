/*
 * Keeps strings and longs in a private SharedPreferences file, each value AES-encrypted under a
 * key that is the SHA-256 digest of the password and stored as Base64 text. The long methods go
 * through the string methods as decimal text. A missing key reads as "" or 0, so callers need no
 * null checks. Reader and writer must use the same file name and password to see each other's
 * values.
 */
package com.peltera.watchface.boldgears.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Private SharedPreferences, values AES-encrypted with a key from the password. */
public class PelteraData {

    private final SharedPreferences prefs;
    private final String password;

    public PelteraData(Context context, String name, String password) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.password = password;
    }

    public String getString(String key) {
        String stored = prefs.getString(key, null);
        // A stored value that is not valid Base64 or does not decrypt under this key throws
        // instead of giving "", since crypt wraps every GeneralSecurityException in an
        // IllegalStateException.
        return stored == null ? "" : new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(stored, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    public void setString(String key, String value) {
        // commit() writes synchronously, so a following getString on any instance of this file
        // sees the value.
        prefs.edit().putString(key, Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, value.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP)).commit();
    }

    public long getLong(String key) {
        String value = getString(key);
        // Text that is not a decimal long, such as "13.5", throws NumberFormatException.
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    public void setLong(String key, long value) {
        setString(key, String.valueOf(value));
    }

    private byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // SHA-256 yields 32 bytes, so the key is AES-256, and the same password always gives
            // the same key; a new Cipher is built on every call.
            cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
