// Stand-in for the app's backend: the speech engine and the media hosts. Speech is a plain
// stand-in: 16 kHz mono 16-bit WAV (or MP3 of it), one short tone per character and a pause per
// punctuation mark, so its length follows the text. Catalogue audio is a tone, pictures a solid
// colour, an asset package a zip of one placeholder file, a video template's short video a
// coloured clip that ffmpeg makes, its material package a zip of the files its config names.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class Media {

    static final int RATE = 16000;
    static final int CHAR_MS = 180;
    static final int PAUSE_MS = 250;

    private Media() {
    }

    static boolean isPause(int cp) {
        return Character.isWhitespace(cp) || "，。！？、；：,.!?;:…—\"'“”‘’（）()".indexOf(cp) >= 0;
    }

    /** Speech for a text; speed 0..100 as the client sends it (50 is normal). */
    static byte[] speech(String text, int speed) {
        double scale = speed <= 0 ? 1.0 : Math.max(0.5, Math.min(2.0, 50.0 / speed));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        text.codePoints().forEach(cp -> {
            int ms = (int) ((isPause(cp) ? PAUSE_MS : CHAR_MS) * scale);
            tone(pcm, isPause(cp) ? 0 : 220 + (cp % 24) * 15, ms);
        });
        return wav(pcm.toByteArray());
    }

    static int speechSeconds(String text) {
        long ms = text == null ? 0 : text.codePoints().mapToLong(cp -> isPause(cp) ? PAUSE_MS : CHAR_MS).sum();
        return (int) Math.max(1, (ms + 999) / 1000);
    }

    /** A steady tone for catalogue audio, its pitch from the name. */
    static byte[] sample(String name, int seconds) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        tone(pcm, 300 + Math.floorMod(name.hashCode(), 400), seconds * 1000);
        return wav(pcm.toByteArray());
    }

    private static void tone(ByteArrayOutputStream out, int hz, int ms) {
        int n = RATE * ms / 1000;
        int fade = Math.min(n / 4, RATE / 100);
        for (int i = 0; i < n; i++) {
            double env = Math.min(1.0, Math.min(i, n - 1 - i) / (double) Math.max(1, fade));
            short v = (short) (hz == 0 ? 0 : 8000 * env * Math.sin(2 * Math.PI * hz * i / RATE));
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
        }
    }

    static byte[] wav(byte[] pcm) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length);
        b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    /** MP3 (MPEG-2 layer III, 32 kbit/s mono) of a WAV made by wav(), encoded with jump3r. */
    static byte[] mp3(byte[] wav) {
        de.sciss.jump3r.lowlevel.LameEncoder enc = new de.sciss.jump3r.lowlevel.LameEncoder(
                new javax.sound.sampled.AudioFormat(RATE, 16, 1, true, false), 32,
                de.sciss.jump3r.lowlevel.LameEncoder.CHANNEL_MODE_MONO, 5, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[enc.getMP3BufferSize()];
        int step = enc.getPCMBufferSize();
        for (int off = 44; off < wav.length; off += step) {
            out.write(buf, 0, enc.encodeBuffer(wav, off, Math.min(step, wav.length - off), buf));
        }
        out.write(buf, 0, enc.encodeFinish(buf));
        enc.close();
        return out.toByteArray();
    }

    /** A 64x64 picture in one colour taken from the name. */
    static byte[] png(String name) {
        return png(name, 64, 64);
    }

    static byte[] png(String name, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xbfbfbf);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip archive holding one file. */
    static byte[] zip(String name, byte[] content) {
        return zip(java.util.Map.of(name, content));
    }

    /** A zip archive holding these files (name to content), in the map's order. */
    static byte[] zip(java.util.Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (java.util.Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new java.util.zip.ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static final java.util.Map<String, byte[]> VIDEOS = new java.util.concurrent.ConcurrentHashMap<>();

    /** A short MP4 (mpeg4 video, AAC tone) of the given size, made once per name by ffmpeg. */
    static byte[] video(String name, int width, int height, int seconds) {
        return VIDEOS.computeIfAbsent(name + width + "x" + height + "/" + seconds, k -> {
            try {
                java.io.File out = java.io.File.createTempFile("standin-video", ".mp4");
                String color = String.format("0x%06x", 0x404040 | (name.hashCode() & 0xbfbfbf));
                Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error",
                        "-f", "lavfi", "-i", "color=c=" + color + ":s=" + width + "x" + height + ":d=" + seconds + ":r=10",
                        "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, "-c:v", "mpeg4", "-c:a", "aac", "-shortest",
                        out.getPath()).redirectErrorStream(true).start();
                byte[] log = p.getInputStream().readAllBytes();
                if (p.waitFor() != 0) {
                    throw new IllegalStateException("ffmpeg: " + new String(log, StandardCharsets.UTF_8));
                }
                byte[] bytes = java.nio.file.Files.readAllBytes(out.toPath());
                out.delete();
                return bytes;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A video template's material package, made from its catalogue "package": config.txt (the
     * materials as the app's VideotmpConfig reads them, the poi data file named), poi.txt (each
     * image's place in the frame), subtitle.txt (a "[begin,end]" line per text), dubbing.txt (a
     * spoken clip per text), video.txt (an image layer per image), each image's default picture
     * and its mask (decoration) in frame size.
     */
    static byte[] templatePackage(JSONObject template) {
        String[] size = template.getString("resolution").split("x");
        int width = Integer.parseInt(size[0]);
        int height = Integer.parseInt(size[1]);
        int duration = template.getIntValue("video_duration");
        JSONArray materials = new JSONArray();
        JSONObject poi = new JSONObject(true);
        JSONArray clips = new JSONArray();
        JSONArray layers = new JSONArray();
        StringBuilder subtitles = new StringBuilder();
        java.util.Map<String, byte[]> files = new java.util.LinkedHashMap<>();
        for (Object o : template.getJSONObject("package").getJSONArray("materials")) {
            JSONObject m = (JSONObject) ((JSONObject) o).clone();
            String id = m.getString("id");
            if ("image".equals(m.getString("type"))) {
                poi.put(m.getString("poi_data"), m.remove("poi"));
                files.put(m.getString("edit_ref"), png(id, m.getIntValue("width"), m.getIntValue("height")));
                files.put(m.getString("decoration"), png(m.getString("decoration"), width, height));
                layers.add(new JSONObject(true).fluentPut("type", "image").fluentPut("begin", 0).fluentPut("end", duration)
                        .fluentPut("resource", "${" + id + ":" + m.getString("edit_ref") + "}"));
            } else {
                clips.add(new JSONObject(true).fluentPut("type", "tts").fluentPut("resource", m.getString("resource"))
                        .fluentPut("anchor", m.getString("anchor")).fluentPut("speed", m.getIntValue("speed"))
                        .fluentPut("volumn", m.getFloatValue("volumn")).fluentPut("begin", m.getIntValue("begin"))
                        .fluentPut("end", m.getIntValue("end")));
                subtitles.append('[').append(m.getIntValue("begin")).append(',').append(m.getIntValue("end")).append(']')
                        .append(m.getString("resource")).append('\n');
            }
            materials.add(m);
        }
        JSONObject config = new JSONObject(true).fluentPut("version", template.getString("version")).fluentPut("renderer", "opencv")
                .fluentPut("output_width", width).fluentPut("output_height", height).fluentPut("output_fps", 25)
                .fluentPut("duration", duration).fluentPut("poi_data_file", "poi.txt").fluentPut("materials", materials);
        java.util.Map<String, byte[]> all = new java.util.LinkedHashMap<>();
        all.put("config.txt", config.toJSONString().getBytes(StandardCharsets.UTF_8));
        all.put("poi.txt", poi.toJSONString().getBytes(StandardCharsets.UTF_8));
        all.put("subtitle.txt", subtitles.toString().getBytes(StandardCharsets.UTF_8));
        all.put("dubbing.txt", new JSONObject(true).fluentPut("version", "1").fluentPut("duration", duration).fluentPut("clips", clips)
                .toJSONString().getBytes(StandardCharsets.UTF_8));
        all.put("video.txt", new JSONObject(true).fluentPut("version", "1").fluentPut("duration", duration).fluentPut("layers", layers)
                .toJSONString().getBytes(StandardCharsets.UTF_8));
        all.putAll(files);
        return zip(all);
    }
}
