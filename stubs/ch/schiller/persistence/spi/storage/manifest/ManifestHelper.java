/*
 * Replacement in stubs/ for the maker's persistence storage library, which no registry serves:
 * only the members that this project calls.
 */
package ch.schiller.persistence.spi.storage.manifest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Writes and reads the manifest that lies beside each stored file, named after it with the
 * suffix ".manifest" and holding the SHA-256 digest of the file as hex text.
 */
public final class ManifestHelper {

    private static final String SUFFIX = ".manifest";

    private ManifestHelper() {
    }

    /**
     * Reads the manifest of a file and checks the file against it.
     *
     * @param file the stored file
     * @return the manifest, or null when the file has none
     * @throws IOException if the file cannot be read or no longer matches its manifest
     */
    public static ManifestObject getManifest(Path file) throws IOException {
        Path manifestFile = manifestPath(file);
        if (!Files.exists(manifestFile)) {
            return null;
        }
        String filehash = Files.readString(manifestFile, StandardCharsets.UTF_8).trim();
        if (!filehash.equals(hash(Files.readAllBytes(file)))) {
            throw new IOException("File does not match its manifest: " + file);
        }
        return new ManifestObject(filehash);
    }

    /**
     * @param file the stored file
     * @param manifest the manifest to write beside it
     * @throws IOException if the manifest cannot be written
     */
    public static void writeManifest(Path file, ManifestObject manifest) throws IOException {
        Files.writeString(manifestPath(file), manifest.getFilehash(), StandardCharsets.UTF_8);
    }

    /**
     * @param data the bytes of a file
     * @return their SHA-256 digest as hex text
     */
    public static String hash(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException("SHA-256 is not available", ex);
        }
    }

    private static Path manifestPath(Path file) {
        return file.resolveSibling(file.getFileName() + SUFFIX);
    }
}
