/*
 * Part of the stand-in shop server (not the real one): the private half of the key pair whose public
 * half is src/main/assets/publicKey.txt (read by CommonUtil.encodeByRsa, RSA/ECB/PKCS1Padding, Base64),
 * and the salted SHA-256 password hashes.
 */
package server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.RSAPublicKeySpec;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class Crypto {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final PrivateKey privateKey;
    private final String publicKeyBase64;

    public Crypto(String privateKeyPath) {
        try {
            String b64 = new String(Files.readAllBytes(Paths.get(privateKeyPath)), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(b64.trim());
            KeyFactory factory = KeyFactory.getInstance("RSA");
            privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(der));
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
            PublicKey pub = factory.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
            publicKeyBase64 = Base64.getEncoder().encodeToString(pub.getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException("cannot read the private key " + privateKeyPath, e);
        }
    }

    /** The public half (Base64 X.509), the same text as src/main/assets/publicKey.txt. */
    public String publicKeyBase64() {
        return publicKeyBase64;
    }

    /** Decrypts what CommonUtil.encodeByRsa sent; throws an error reply when it is not such a text. */
    public String decrypt(String encrypted, String label) {
        if (encrypted == null || encrypted.trim().isEmpty()) {
            throw new ShopServer.ApiError(400, label + "不能为空");
        }
        String s = encrypted.trim();
        try {
            if (s.contains("%")) {
                s = URLDecoder.decode(s, "UTF-8");
            }
            // a '+' that arrived unencoded was read as a space by the form decoder
            s = s.replace(' ', '+').replace('-', '+').replace('_', '/').replaceAll("[\\r\\n\\t]", "");
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(s)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new ShopServer.ApiError(400, label + "解密失败");
        }
    }

    public static String newSalt() {
        return randomHex(16);
    }

    public static String hash(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }
}
