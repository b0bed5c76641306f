/*
 * Stand-in for the music catalogue server, which can't be had here. It serves JSON computed from
 * stubs/catalog.tsv on this machine: tracks of a genre ("all-music" is every genre) with offset
 * and limit, tracks whose text holds every word of a query, the first N playlists; and for each
 * track the audio bytes (a WAV tone) and artwork (a PNG square) that it makes itself.
 * Run from the project's root: java stubs/CatalogServer.java [port]   (port 8765 by default)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CatalogServer {
    private static final List<String[]> tracks = new ArrayList<>();
    private static final List<String[]> playlists = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (String line : Files.readAllLines(Paths.get("stubs/catalog.tsv"))) {
            String[] fields = line.split("\t");
            (fields[0].equals("track") ? tracks : fields[0].equals("playlist") ? playlists : new ArrayList<String[]>()).add(fields);
        }
        server.createContext("/", CatalogServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("catalogue stand-in on http://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String id = path.substring(path.lastIndexOf('/') + 1);
        byte[] body;
        String type = "application/json";
        if (path.equals("/tracks")) {
            String genre = query.getOrDefault("genre", "all-music");
            String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
            List<String> found = new ArrayList<>();
            for (String[] t : tracks) {
                String text = String.join(" ", t[2], t[3], t[4]).toLowerCase(Locale.ROOT);
                boolean match = genre.equals("all-music") || genre.equalsIgnoreCase(t[2]);
                for (String word : words) {
                    match &= text.contains(word);
                }
                if (match) {
                    found.add("{\"id\":" + t[1] + ",\"title\":\"" + t[3] + "\",\"author\":\"" + t[4] + "\",\"link\":\"" + base + "/audio/" + t[1] + "\""
                            + (t[5].equals("yes") ? ",\"artwork\":\"" + base + "/art/" + t[1] + "\"}" : "}"));
                }
            }
            int offset = Math.min(found.size(), Integer.parseInt(query.getOrDefault("offset", "0")));
            int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
            body = ("[" + String.join(",", found.subList(offset, Math.min(found.size(), offset + limit))) + "]").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/playlists")) {
            List<String> found = new ArrayList<>();
            for (String[] p : playlists.subList(0, Math.min(playlists.size(), Integer.parseInt(query.getOrDefault("limit", "10"))))) {
                found.add("{\"name\":\"" + p[1] + "\",\"artist\":\"" + p[2] + "\",\"artwork\":\"" + base + "/art/" + p[1] + "\"}");
            }
            body = ("[" + String.join(",", found) + "]").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/audio/")) {
            body = tone(Integer.parseInt(id));
            type = "audio/wav";
        } else if (path.startsWith("/art/")) {
            body = square(id);
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One to three seconds of an 8 kHz 8-bit mono tone, its pitch and length set by the id. */
    private static byte[] tone(int id) {
        int samples = 8000 * (1 + id % 3);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            wav.put((byte) (128 + 100 * Math.sin(2 * Math.PI * (220 + 20 * id) * i / 8000)));
        }
        return wav.array();
    }

    /** A 64 px square in a colour of its own for each key. */
    private static byte[] square(String key) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 255) / 255f, 0.6f, 0.8f);
        for (int i = 0; i < 64 * 64; i++) {
            image.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
