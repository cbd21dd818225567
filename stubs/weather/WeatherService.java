/*
 * Stand-in for the YQL weather service (stubs/weather) that the app's fetch tasks query, and that
 * no longer exists. An HTTP server on loopback answering /v1/public/yql?q=...&format=json: it reads
 * the query's selected fields and place texts (text="X" or text IN ("A","B")), finds each place by
 * its name before the first comma (case and "_" for space ignored) in the app's own city lists
 * (res/raw), and answers in the shape that the app parses. Coordinates come from the lists; the
 * weather is computed from the place's latitude and name and the date: ten days from today, in
 * Fahrenheit. Unknown places are left out; count is 0 when nothing matched.
 *
 * Run: java stubs/weather/WeatherService.java PORT src/main/res/raw
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class WeatherService {

    private static final Pattern ONE_TEXT = Pattern.compile("text\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern TEXT_LIST = Pattern.compile("text\\s+IN\\s*\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE);
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]*)\"");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("EEE", Locale.ENGLISH);

    /** Gazetteer: normalised name to {latitude, longitude}. */
    private static final Map<String, double[]> PLACES = new HashMap<>();

    public static void main(String[] args) throws IOException {
        try (Stream<Path> lists = Files.list(Paths.get(args[1]))) {
            for (Path list : (Iterable<Path>) lists.filter(p -> p.toString().endsWith(".txt"))::iterator) {
                for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
                    String[] f = line.trim().split("\\s+");
                    if (f.length == 3) {
                        PLACES.put(normalise(f[0]), new double[]{Double.parseDouble(f[1]), Double.parseDouble(f[2])});
                    }
                }
            }
        }
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/v1/public/yql", WeatherService::answer);
        server.start();
        System.out.println("weather stand-in on http://127.0.0.1:" + args[0] + " with " + PLACES.size() + " places");
    }

    private static String normalise(String name) {
        int comma = name.indexOf(',');
        return (comma < 0 ? name : name.substring(0, comma)).replace('_', ' ').trim().toLowerCase(Locale.ROOT);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String q = "";
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : raw == null ? new String[0] : raw.split("&")) {
            if (param.startsWith("q=")) {
                q = URLDecoder.decode(param.substring(2), "UTF-8");
            }
        }
        List<String> texts = new ArrayList<>();
        Matcher list = TEXT_LIST.matcher(q);
        Matcher quoted = QUOTED.matcher(list.find() ? list.group(1) : "");
        while (quoted.find()) {
            texts.add(quoted.group(1));
        }
        Matcher one = ONE_TEXT.matcher(q);
        if (texts.isEmpty() && one.find()) {
            texts.add(one.group(1));
        }
        List<String> found = new ArrayList<>();
        for (String text : texts) {
            if (PLACES.containsKey(normalise(text))) {
                found.add(normalise(text));
            }
        }
        String body;
        if (found.isEmpty()) {
            body = "{\"query\":{\"count\":0,\"results\":null}}";
        } else if (q.contains("item.lat")) {
            double[] place = PLACES.get(found.get(0));
            body = "{\"query\":{\"count\":1,\"results\":{\"channel\":{\"item\":{\"lat\":\"" + place[0]
                    + "\",\"long\":\"" + place[1] + "\"}}}}}";
        } else {
            StringBuilder channels = new StringBuilder();
            for (String name : found) {
                channels.append(channels.length() == 0 ? "" : ",").append(tenDays(name, PLACES.get(name)[0]));
            }
            body = "{\"query\":{\"count\":" + found.size() * 10 + ",\"results\":{\"channel\":[" + channels + "]}}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Ten channel entries, today first: each a forecast, with the current condition of today. */
    private static String tenDays(String name, double latitude) {
        StringBuilder out = new StringBuilder();
        LocalDate today = LocalDate.now();
        String condition = null;
        for (int d = 0; d < 10; d++) {
            LocalDate date = today.plusDays(d);
            Random random = new Random((name + date).hashCode());
            // yearly mean falls with latitude; the season peaks in late July
            double mean = 36 - 0.5 * latitude + 9 * Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.0)
                    + (random.nextDouble() - 0.5) * 6;
            double spread = 5 + random.nextDouble() * 5;
            double lowC = mean - spread / 2, highC = mean + spread / 2;
            double sky = random.nextDouble();
            int code = sky < 0.35 ? 32 : sky < 0.55 ? 30 : sky < 0.7 ? 26 : sky < 0.85 ? (lowC <= 0 ? 16 : 11)
                    : sky < 0.95 ? 4 : highC > 30 ? 36 : lowC < 0 ? 25 : 24;
            String text = TEXTS.get(code);
            if (condition == null) {
                condition = "{\"temp\":\"" + fahrenheit(lowC + spread * random.nextDouble()) + "\",\"text\":\"" + text + "\"}";
            }
            out.append(d == 0 ? "" : ",").append("{\"item\":{\"forecast\":{\"code\":\"").append(code)
                    .append("\",\"date\":\"").append(DATE.format(date)).append("\",\"day\":\"").append(DAY.format(date))
                    .append("\",\"high\":\"").append(fahrenheit(highC)).append("\",\"low\":\"").append(fahrenheit(lowC))
                    .append("\",\"text\":\"").append(text).append("\"},\"condition\":").append(condition).append("}}");
        }
        return out.toString();
    }

    /**
     * Always Fahrenheit: a u='c' in the query is ignored, where the YQL weather table answered in
     * Celsius for it.
     */
    private static long fahrenheit(double celsius) {
        return Math.round(celsius * 9 / 5 + 32);
    }

    private static final Map<Integer, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put(4, "Thunderstorms");
        TEXTS.put(11, "Showers");
        TEXTS.put(16, "Snow");
        TEXTS.put(24, "Windy");
        TEXTS.put(25, "Cold");
        TEXTS.put(26, "Cloudy");
        TEXTS.put(30, "Partly Cloudy");
        TEXTS.put(32, "Sunny");
        TEXTS.put(36, "Hot");
    }
}
