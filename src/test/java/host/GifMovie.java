/*
 * Shadows android.graphics.Movie so that GIFs decode under Robolectric. decodeStream reads the
 * stream with the JDK's image reader and builds a Movie through reflection. It stores the first
 * frame's size and the summed frame delays in the Movie's shadow, and width, height and duration
 * return those stored values.
 */
package host;

import android.graphics.Movie;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Host setting: Robolectric decodes no android.graphics.Movie (decodeStream gives null), where a
 * device decodes GIFs. This shadow (registered in robolectric.properties) reads a GIF with the
 * JDK's reader and gives its size and its duration (the sum of its frames' delays, in ms).
 */
@Implements(Movie.class)
public class GifMovie {
    private int width, height, duration;

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        try (ImageInputStream in = ImageIO.createImageInputStream(is)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            // A stream in a format the JDK has no reader for returns null, the same as an
            // undecodable stream.
            if (!readers.hasNext()) {
                return null;
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            Movie movie = ReflectionHelpers.callConstructor(Movie.class,
                    ReflectionHelpers.ClassParameter.from(long.class, 1L));
            GifMovie shadow = Shadow.extract(movie);
            shadow.width = reader.getWidth(0);
            shadow.height = reader.getHeight(0);
            // Passing true makes the reader scan the whole stream to count its frames.
            int frames = reader.getNumImages(true);
            for (int i = 0; i < frames; i++) {
                // A frame without a GraphicControlExtension node adds nothing to the duration.
                Node root = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if ("GraphicControlExtension".equals(n.getNodeName())) {
                        // GIF delays are in hundredths of a second, so each one is multiplied by
                        // 10. For example, delays of 5 and 10 add up to 150 ms.
                        shadow.duration += 10 * Integer.parseInt(
                                n.getAttributes().getNamedItem("delayTime").getNodeValue());
                    }
                }
            }
            return movie;
        } catch (Exception e) {
            return null;
        }
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return duration;
    }
}
