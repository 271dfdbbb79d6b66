/*
 * Wraps three RSA operations on Base64 text: encrypting with the public key held in an X.509
 * certificate, and signing and verifying with SHA1withRSA. Keys and signatures go in and out as
 * Base64 strings and the data as raw bytes; no state is kept between calls. Every method catches
 * all exceptions and returns a fallback instead of throwing: null from encryption, false from
 * verification and an empty string from signing.
 */
package com.quavitia.liandongyoushi;

import com.quavitia.alipay.android.sdk.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class LDYSRSA {

    public static String encryptByPublicKey(byte[] raw, String key) {
        String encrypt = null;
        try {
            // The key string must be a Base64-encoded X.509 certificate, not a bare public key;
            // Cipher.init takes the public key from that certificate.
            byte[] buffer = Base64.decode(key);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buffer));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            // PKCS#1 padding caps the input at the modulus size in bytes minus 11, for example 245
            // bytes for a 2048-bit key; longer input makes doFinal throw and the method returns
            // null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, x509Certificate);
            encrypt = new String(Base64.encode((cipher.doFinal(raw))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypt;
    }

    public static boolean verify(byte[] raw, String key, String sign) {
        boolean res = false;
        try {
            byte[] buffer = Base64.decode(key);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509Certificate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(buffer));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(x509Certificate);
            signature.update(raw);
            // The signature is Base64-decoded first, so malformed Base64, a mismatched certificate
            // or a bad signature all end up as false.
            res = signature.verify(Base64.decode(sign));
        } catch (Exception e) {
        }
        return res;
    }

    public static String sign(byte[] raw, String key) {
        String sign = "";
        try {
            byte[] buffer = (Base64.decode(key));

            // Here the key must be Base64 of a PKCS#8 private key, unlike the certificate format
            // the other two methods take.
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);

            Signature signature = Signature.getInstance("SHA1withRSA");

            signature.initSign(priKey);
            signature.update(raw);

            sign = Base64.encode(signature.sign());
        } catch (Exception e) {
        }
        return sign;
    }
}
