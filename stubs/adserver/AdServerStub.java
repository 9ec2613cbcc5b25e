package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server that the SDK talks to, which can't be had here: on 127.0.0.1 at a
 * given port (0: any free one), it records each request's path and query parameters, prints a line
 * for each, and answers 200 with a small page that shows them.
 */
public final class AdServerStub {
   public record Request(String path, Map<String, String> params) {
      @Override
      public String toString() {
         return this.path + " " + this.params;
      }
   }

   private final HttpServer server;
   public final List<Request> requests = new CopyOnWriteArrayList<>();

   public AdServerStub(int port) throws IOException {
      this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      this.server.createContext("/", this::answer);
      this.server.start();
   }

   // the base URL that the SDK's appdriver.server setting takes
   public String url() {
      return "http://127.0.0.1:" + this.server.getAddress().getPort();
   }

   public void stop() {
      this.server.stop(0);
   }

   private void answer(HttpExchange exchange) throws IOException {
      Map<String, String> params = new TreeMap<>();
      String query = exchange.getRequestURI().getRawQuery();
      for(String pair : query == null ? new String[0] : query.split("&")) {
         int equals = pair.indexOf('=');
         params.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
      }

      Request request = new Request(exchange.getRequestURI().getPath(), params);
      this.requests.add(request);
      System.out.println("ad server stand-in: " + request);
      byte[] page = ("<html><body><h1>" + request.path() + "</h1><p>" + params + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
      exchange.sendResponseHeaders(200, page.length);
      try(OutputStream body = exchange.getResponseBody()) {
         body.write(page);
      }
   }

   private static String decode(String text) {
      return URLDecoder.decode(text, StandardCharsets.UTF_8);
   }
}
