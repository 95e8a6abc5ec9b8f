/*
 * Stand-in for the maker's voice package downloads (a part of the web server stand-in, StandInServer): a language
 * package is a zip of short WAV files that this class makes itself, one tone each, its pitch set by the file's place
 * in the package; no recorded voices. GET /voice/<systemName> answers the language's zip.
 */
package at.dradatro.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class VoicePackages implements StandInServer.Route {

    private static final String[] PHRASES = {"get_ready", "rest_now", "training_completed", "to_go", "beat_record"};
    private static final int RATE = 8000;

    private final Map<String, byte[]> packages = new ConcurrentHashMap<>();

    public VoicePackages(String... systemNames) throws IOException {
        for (String systemName : systemNames) {
            add(systemName);
        }
    }

    public void add(String systemName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < PHRASES.length + 100; i++) {
                zip.putNextEntry(new ZipEntry(i < PHRASES.length ? PHRASES[i] + ".wav" : "number_" + (i - PHRASES.length + 1) + ".wav"));
                zip.write(tone(300 + 5 * i));
                zip.closeEntry();
            }
        }
        packages.put(systemName, bytes.toByteArray());
    }

    public void remove(String systemName) {
        packages.remove(systemName);
    }

    @Override
    public StandInServer.Reply handle(StandInServer.Request request) throws Exception {
        byte[] zip = packages.get(request.path.substring(request.path.lastIndexOf('/') + 1));
        return zip == null ? StandInServer.Reply.error(404, "no such voice package")
                : new StandInServer.Reply(200, "application/zip", zip);
    }

    /** A 0.2 s tone: 8 kHz, 8-bit mono PCM in a WAV header. */
    private static byte[] tone(int frequency) {
        int samples = RATE / 5;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / RATE)));
        }
        return wav.array();
    }
}
