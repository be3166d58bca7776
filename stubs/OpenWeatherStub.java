// Stand-in for OpenWeather's current-weather server: java stubs/OpenWeatherStub.java PORT DATAFILE (PORT 0: any).
// Answers with the DATAFILE line (place,lat,lon,condition id,description,temperature in C) nearest to lat/lon.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

public class OpenWeatherStub {

    static String param(String query, String name) {
        return query.matches(".*&" + name + "=.*") ? query.replaceFirst(".*&" + name + "=([^&]*).*", "$1") : null;
    }

    public static void main(String[] args) throws Exception {
        List<String> places = Files.readAllLines(Path.of(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/data/2.5/weather", exchange -> {
            String query = "&" + exchange.getRequestURI().getQuery(), lat = param(query, "lat"), lon = param(query, "lon");
            int status = param(query, "appid") == null ? 401 : lat == null || lon == null ? 400 : 200;
            String body = "{\"cod\":" + status + "}";
            if (status == 200) {
                String[] place = places.stream().map(line -> line.split(",")).min(Comparator.comparingDouble(p -> Math.hypot(
                        Double.parseDouble(lat) - Double.parseDouble(p[1]), Double.parseDouble(lon) - Double.parseDouble(p[2])))).get();
                // Only weather id, description and main temp are sent, and units is ignored,
                // unlike OpenWeather, which sends many more fields and converts temperature by
                // units.
                body = "{\"weather\":[{\"id\":" + place[3] + ",\"description\":\"" + place[4] + "\"}],\"main\":{\"temp\":" + place[5] + "}}";
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5/weather");
    }
}
