/*
 * Stand-in for the web weather service the launcher asks (a server that can't be had here).
 * A small HTTP server on 127.0.0.1 that answers the YQL weather query of WeatherUpdater and
 * WeatherTileSettings: it takes the city from text="CITY" and the unit from u='c' or u='f', looks
 * the city up in cities.txt beside this file, converts to the unit asked and names the forecast
 * days from today's date. An unknown city gets a query with no results, "results":null.
 *
 * Run from the project's folder with the JDK alone: java stubs/weather/WeatherService.java PORT
 * (0 picks a free port; a second argument names another cities file). It prints the address to
 * give the launcher in the system property weather.service.url.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherService {
    private static final Pattern CITY = Pattern.compile("text=\"([^\"]*)\"");
    private static final Pattern UNIT = Pattern.compile("u='([cCfF])'");
    private static Path cities;

    public static void main(String[] args) throws IOException {
        cities = Path.of(args.length > 1 ? args[1] : "stubs/weather/cities.txt");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherService::answer);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/v1/public/yql");
        System.out.flush();
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            if (part.startsWith("q=")) {
                query = URLDecoder.decode(part.substring(2), StandardCharsets.UTF_8);
            }
        }
        // Only the city in text="…" and the unit in u='…' are read from the query; the rest, such
        // as the fields it selects, is ignored, so every found city gets one fixed reply shape,
        // whereas the YQL service ran the whole query and returned only what it selected.
        Matcher city = CITY.matcher(query);
        Matcher unit = UNIT.matcher(query);
        String[] row = city.find() ? lookUp(city.group(1)) : null;
        if (row == null) {
            send(exchange, 200, "{\"query\":{\"count\":0,\"results\":null}}");
            return;
        }
        boolean fahrenheit = unit.find() && unit.group(1).equalsIgnoreCase("f");
        StringBuilder forecast = new StringBuilder();
        LocalDate day = LocalDate.now();
        for (String lowHigh : row[5].split(",")) {
            String[] pair = lowHigh.trim().split(" ");
            if (forecast.length() > 0) {
                forecast.append(',');
            }
            forecast.append("{\"day\":\"").append(day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US))
                    .append("\",\"low\":\"").append(degrees(pair[0], fahrenheit))
                    .append("\",\"high\":\"").append(degrees(pair[1], fahrenheit)).append("\"}");
            day = day.plusDays(1);
        }
        send(exchange, 200, "{\"query\":{\"count\":1,\"results\":{\"channel\":{"
                + "\"location\":{\"city\":\"" + row[0] + "\",\"region\":\"" + row[1] + "\",\"country\":\"" + row[2] + "\"},"
                + "\"item\":{\"condition\":{\"temp\":\"" + degrees(row[3], fahrenheit) + "\",\"text\":\"" + row[4] + "\"},"
                + "\"forecast\":[" + forecast + "]}}}}}");
    }

    /** The row of cities.txt whose city is the given one, in any case, or null. */
    private static String[] lookUp(String name) throws IOException {
        for (String line : Files.readAllLines(cities, StandardCharsets.UTF_8)) {
            String[] row = line.split("\\|");
            if (!line.startsWith("#") && row.length == 6 && row[0].equalsIgnoreCase(name.trim())) {
                return row;
            }
        }
        return null;
    }

    private static String degrees(String celsius, boolean fahrenheit) {
        int c = Integer.parseInt(celsius.trim());
        return String.valueOf(fahrenheit ? Math.round(c * 9 / 5.0 + 32) : c);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
