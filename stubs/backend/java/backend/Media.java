// Media files of the backend stand-in: the images and videos the seeded articles point to are
// generated on request (solid-colour JPEGs of the registered size, and a tiny MP4 header for videos).
package backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Media {

    static final String PREFIX = "media/";

    /** name (under media/) -> {width, height} */
    private final Map<String, int[]> sizes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    /** Makes a path such as "media/a1.jpg" servable at the given size. Other paths are ignored. */
    void register(String path, int width, int height) {
        if (path != null && path.startsWith(PREFIX)) {
            sizes.put(path.substring(PREFIX.length()), new int[]{width, height});
        }
    }

    static String contentType(String name) {
        return name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
    }

    /** The file's bytes, or null when no article, comment or author points to that name. */
    byte[] get(String name) {
        int[] size = sizes.get(name);
        if (size == null) {
            return null;
        }
        return cache.computeIfAbsent(name, n -> n.endsWith(".mp4") ? video() : jpeg(n, size[0], size[1]));
    }

    /** The colour comes from the name, so each file looks the same on every start. */
    private static byte[] jpeg(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** An MP4 "ftyp" box and an empty "free" box: a well-formed file with no track in it. */
    private static byte[] video() {
        return new byte[]{
                0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                0, 0, 0, 8, 'f', 'r', 'e', 'e'};
    }
}
