/*
 * Stand-in for the openweathermap-style weather server that RefreshWeather asks
 * (GET <base>/forecast/daily?lat=..&lon=..&appid=..). A small HTTP server on 127.0.0.1 (free port)
 * answering from the forecast files in the folder the run gives it, read anew on each request.
 * One file per place, named after the city, "<City>.csv":
 *
 *   <lat>,<lon>
 *   <yyyy-MM-dd>,<condition id>,<pressure hPa>,<min °C>,<max °C>,<morn °C>,<day °C>,<eve °C>,<night °C>
 *   ... one line per day, in the order they are listed
 *
 * The answer is for the place nearest the request's lat/lon: {"cod":200, "city":{"name", "coord"},
 * "cnt", "list":[{"dt" (the day's local noon, seconds), "temp":{day, min, max, night, eve, morn} in
 * Kelvin, "pressure", "weather":[{"id", "main", "description", "icon"}]}]}, the icon and main
 * following the condition id as openweathermap's condition table does. No place in the folder
 * gives 404 {"cod":"404"}; a missing or bad lat/lon gives 400 {"cod":"400"}.
 */
package standin.server;

import com.google.gson.Gson;
import com.selvalio.smart.contrs.RefreshWeather;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {

    static final String PATH = "/data/2.5";
    static final double KELVIN = 273.15;

    private final File folder;
    private final HttpServer server;

    private WeatherServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH + "/forecast/daily", this::handle);
        server.start();
    }

    /** Starts answering from the forecast files in the folder, on a free port of 127.0.0.1. */
    public static WeatherServer start(File folder) throws IOException {
        return new WeatherServer(folder);
    }

    /** What RefreshWeather's base address must be to reach this server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** Points RefreshWeather.WEATHER_BASE at this server. */
    public void pointAppHere() {
        RefreshWeather.WEATHER_BASE = baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = VendorServer.query(ex.getRequestURI().getRawQuery());
            double lat, lon;
            try {
                lat = Double.parseDouble(q.get("lat"));
                lon = Double.parseDouble(q.get("lon"));
            } catch (RuntimeException e) {
                send(ex, 400, error("400", "wrong latitude or longitude"));
                return;
            }
            File best = null;
            double[] bestAt = null;
            double bestDist = Double.MAX_VALUE;
            File[] files = folder.listFiles((d, n) -> n.endsWith(".csv"));
            if (files != null) {
                Arrays.sort(files);
                for (File f : files) {
                    String[] at = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).get(0).split(",");
                    double pLat = Double.parseDouble(at[0].trim());
                    double pLon = Double.parseDouble(at[1].trim());
                    double dx = (pLon - lon) * Math.cos(Math.toRadians(lat));
                    double dist = dx * dx + (pLat - lat) * (pLat - lat);
                    if (dist < bestDist) {
                        best = f;
                        bestAt = new double[]{pLat, pLon};
                        bestDist = dist;
                    }
                }
            }
            if (best == null) {
                send(ex, 404, error("404", "city not found"));
                return;
            }
            send(ex, 200, forecast(best, bestAt));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> forecast(File place, double[] at) throws IOException {
        List<String> lines = Files.readAllLines(place.toPath(), StandardCharsets.UTF_8);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] v = line.split(",");
            int id = Integer.parseInt(v[1].trim());
            Map<String, Object> temp = new LinkedHashMap<>();
            temp.put("day", kelvin(v[6]));
            temp.put("min", kelvin(v[3]));
            temp.put("max", kelvin(v[4]));
            temp.put("night", kelvin(v[8]));
            temp.put("eve", kelvin(v[7]));
            temp.put("morn", kelvin(v[5]));
            Map<String, Object> weather = new LinkedHashMap<>();
            weather.put("id", id);
            weather.put("main", main(id));
            weather.put("description", main(id).toLowerCase(java.util.Locale.ROOT));
            weather.put("icon", icon(id));
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("dt", LocalDate.parse(v[0].trim()).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
            day.put("temp", temp);
            day.put("pressure", Integer.parseInt(v[2].trim()));
            day.put("weather", List.of(weather));
            list.add(day);
        }
        String name = place.getName();
        Map<String, Object> city = new LinkedHashMap<>();
        city.put("name", name.substring(0, name.length() - 4));
        city.put("coord", Map.of("lat", at[0], "lon", at[1]));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("cod", 200);
        reply.put("city", city);
        reply.put("cnt", list.size());
        reply.put("list", list);
        return reply;
    }

    private static double kelvin(String celsius) {
        return Math.round((Double.parseDouble(celsius.trim()) + KELVIN) * 100) / 100.0;
    }

    static String main(int id) {
        if (id >= 200 && id < 300) return "Thunderstorm";
        if (id >= 300 && id < 400) return "Drizzle";
        if (id >= 500 && id < 600) return "Rain";
        if (id >= 600 && id < 700) return "Snow";
        if (id >= 700 && id < 800) return "Atmosphere";
        if (id == 800) return "Clear";
        return "Clouds";
    }

    static String icon(int id) {
        if (id >= 200 && id < 300) return "11d";
        if (id >= 300 && id < 400) return "09d";
        if (id >= 500 && id <= 504) return "10d";
        if (id == 511) return "13d";
        if (id >= 520 && id < 600) return "09d";
        if (id >= 600 && id < 700) return "13d";
        if (id >= 700 && id < 800) return "50d";
        if (id == 800) return "01d";
        if (id == 801) return "02d";
        if (id == 802) return "03d";
        return "04d";
    }

    private static Map<String, Object> error(String cod, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cod", cod);
        m.put("message", message);
        return m;
    }

    private static void send(HttpExchange ex, int code, Map<String, Object> json) throws IOException {
        byte[] body = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
