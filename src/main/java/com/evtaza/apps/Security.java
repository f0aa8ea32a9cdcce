/*
 * Verifies an RSA signature over purchase data: the public key arrives as Base64 of an X.509 key,
 * the signature arrives as Base64, and the data is checked as its UTF-8 bytes with SHA1withRSA.
 */
package com.evtaza.apps;

import android.text.TextUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/** Checks a purchase's signature with the app's RSA public key. */
public class Security {

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // An empty or null input gives a plain false rather than an exception.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        PublicKey key;
        try {
            // A key that is not valid Base64 or not an X.509 RSA key throws IOException, so
            // callers can tell a bad key apart from a bad signature, which returns false.
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Invalid public key", e);
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Malformed Base64 in the signature also lands here and gives false.
            return false;
        }
    }
}
