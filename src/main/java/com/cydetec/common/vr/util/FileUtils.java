/*
 * Copies and extracts archives: copyJar rewrites every entry of a jar into a new jar with the same
 * manifest, unJar extracts a jar file into a directory, and unZipFileFromAsset extracts a zip
 * bundled in the app assets. Both extractors build each target path by appending the entry name to
 * the destination. They pass that path through ensureInsideDir before writing, which throws
 * IOException for any path that resolves outside the destination. All three copy data through a
 * fixed byte buffer until read returns -1.
 */
package com.cydetec.common.vr.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void copyJar(File inputJar, File outputJar) throws FileNotFoundException, IOException {
        // JarInputStream reads the manifest up front and does not return it as an entry, so it has
        // to be handed to the output constructor to be kept.
        JarInputStream jarInputStream = new JarInputStream(new BufferedInputStream(new FileInputStream
                (inputJar)));
        Manifest manifest = jarInputStream.getManifest();
        JarOutputStream jarOutputStream;
        if (manifest == null) {
            jarOutputStream = new JarOutputStream(new BufferedOutputStream(new FileOutputStream
                    (outputJar)));
        } else {
            jarOutputStream = new JarOutputStream(new BufferedOutputStream(new FileOutputStream
                    (outputJar)), manifest);
        }

        byte[] buf = new byte[1024];
        while (true) {
            JarEntry entry = jarInputStream.getNextJarEntry();
            if (entry == null) {
                break;
            }

            // Setting the compressed size to -1 lets the output stream recompute it. Otherwise the
            // stream throws a ZipException when recompressing produces a size different from the
            // copied value.
            entry.setCompressedSize(-1);
            jarOutputStream.putNextEntry(entry);

            // Reads on a JarInputStream stop at the end of the current entry, so this loop copies
            // exactly one entry's bytes.
            int length = jarInputStream.read(buf, 0, 1024);
            while (length != -1) {
                jarOutputStream.write(buf, 0, length);
                length = jarInputStream.read(buf, 0, 1024);
            }
            String entryName = "";
        }
        jarInputStream.close();
        jarOutputStream.finish();
        jarOutputStream.close();
    }

    public void unJar(File jarFile, File destDir) throws FileNotFoundException, IOException {
        JarInputStream inputStream = new JarInputStream(new BufferedInputStream(new FileInputStream(jarFile)));
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        byte[] buffer = new byte[1024];
        while (true) {
            JarEntry entry = inputStream.getNextJarEntry();
            if (entry == null) {
                break;
            }
            // Example: destDir /data/out and entry a/b.txt give /data/out/a/b.txt, while an entry
            // named ../x resolves outside and is rejected.
            File outputFile = new File(destDir.getAbsoluteFile() + File.separator + entry.getName());
            ensureInsideDir(destDir, outputFile);
            if (entry.isDirectory()) {
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
            } else {
                // The parent folders must already exist; they are only created when a directory
                // entry comes before its files.
                BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                int length = inputStream.read(buffer, 0, 1024);
                while (length != -1) {
                    outputStream.write(buffer, 0, length);
                    length = inputStream.read(buffer, 0, 1024);
                }
                outputStream.flush();
                outputStream.close();
            }
            inputStream.closeEntry();
        }
        // The manifest was consumed by JarInputStream instead of being returned as an entry, so it
        // is written out separately as META-INF/MANIFEST.MF.
        Manifest manifest = inputStream.getManifest();
        if (manifest != null) {
            File outputFile = new File(destDir.getAbsoluteFile() + File.separator + "META-INF/MANIFEST.MF");
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            manifest.write(outputStream);
            outputStream.close();
        }
        inputStream.close();
    }

    public void unZipFileFromAsset(Context context, String assetFileName, String baseDir) throws IOException {
        File dir = new File(baseDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        InputStream inputStream = context.getAssets().open(assetFileName);
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        // One-megabyte buffer; count holds the number of bytes from each read.
        byte[] buffer = new byte[1024 * 1024];
        int count = 0;
        while (zipEntry != null) {
            if (zipEntry.isDirectory()) {
                File folder = new File(baseDir + File.separator + zipEntry.getName());
                ensureInsideDir(dir, folder);
                if (!folder.exists()) {
                    folder.mkdir();
                }
            } else {
                File file = new File(baseDir + File.separator + zipEntry.getName());
                ensureInsideDir(dir, file);
                // An existing file is left as it is and its entry's data is skipped by
                // getNextEntry, so extracting again does not overwrite earlier output.
                if (!file.exists()) {
                    file.createNewFile();
                    FileOutputStream os = new FileOutputStream(file);
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                    os.close();
                }
            }

            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. A target passes if
     * it equals the directory itself or starts with the directory plus a separator. The added
     * separator stops /data/out from accepting /data/outside.
     */
    private static void ensureInsideDir(File dir, File file) throws IOException {
        String basePath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Entry is outside of the target dir: " + filePath);
        }
    }
}
