/*
 * Encrypts or decrypts a stream with AES under a key built once in the constructor. transform
 * copies the input to the output one cipher block at a time through Cipher.update, then calls
 * doFinal, which adds PKCS7 padding when encrypting or removes it when decrypting. getInstance
 * creates one shared object on its first call, and encrypt runs transform in encrypt mode.
 */
package logging;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * The key string is turned into bytes with this charset, so its UTF-8 byte length sets the AES
     * key size that SecretKeySpec receives.
     */
    private static final Charset charset = StandardCharsets.UTF_8;
    private static AesCipher instance;
    private String key = "";

    public AesCipher() {
        this.key = new String(Base64.decode("eGM0TGl0bGlYNjRpNXY4Ug==", Base64.NO_WRAP));
    }

    /**
     * Creates the shared object on the first call; every later call returns that same object.
     */
    public static AesCipher getInstance() {
        if (AesCipher.instance == null) {
            AesCipher.instance = new AesCipher();
        }
        return AesCipher.instance;
    }

    /**
     * mode is a Cipher mode constant such as Cipher.ENCRYPT_MODE. When outputStream is null the
     * data is still run through the cipher but nothing is written. Neither stream is closed here.
     */
    public void transform(InputStream inputStream, OutputStream outputStream, int mode) throws IOException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        boolean flag = true;
        SecretKeySpec keySpec = new SecretKeySpec(this.key.getBytes(charset), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/pkcs7padding");
        cipher.init(mode, keySpec);
        int reads;
        int blocksize = cipher.getBlockSize();
        // Sized with getOutputSize for one block, so content can hold whatever update returns for
        // a single block.
        int outsize = cipher.getOutputSize(blocksize);
        byte[] cache = new byte[blocksize];
        byte[] content = new byte[outsize];
        reads = 0;
        while (flag) {
            // Only a full block goes to update. The first short read, including -1 at end of
            // stream, ends the loop and leaves its count in reads.
            reads = inputStream.read(cache);
            if (reads != blocksize) {
                flag = false;
                continue;
            }
            // update returns how many bytes it produced, and only that many are written.
            int update = cipher.update(cache, 0, blocksize, content);
            if (outputStream != null)
                outputStream.write(content, 0, update);
        }
        // Leftover bytes from the last short read are passed to doFinal. Example: 37 input bytes
        // with a 16-byte block give two updates, then a read of 5, and doFinal(cache, 0, 5) pads
        // those 5 bytes to one block when encrypting. On -1 or 0, doFinal runs with no new input.
        if (reads > 0) {
            content = cipher.doFinal(cache, 0, reads);
        } else {
            content = cipher.doFinal();
        }
        if (outputStream != null) {
            outputStream.write(content);
            outputStream.flush();
        }
    }

    public void encrypt(InputStream inputStream, OutputStream outputStream) throws InvalidKeyException, ShortBufferException, IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
        this.transform(inputStream, outputStream, Cipher.ENCRYPT_MODE);
    }
}
