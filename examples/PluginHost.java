/*
 * Plays the engine's side of the plug-in channels. It registers every "path" named in the calls
 * file as a 640x480 video, attaches the host, then sends each non-blank line as one method call
 * and prints the reply. After each call it polls the host's shared event list until 300 ms pass
 * with no new event. The running count of printed events carries from call to call, so each event
 * is printed once.
 */
import host.FlutterHost;
import host.FlutterHost.Reply;
import host.ShadowTimedExtractor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Plays the Flutter engine's part under Robolectric (the Android host): attaches the plug-ins,
 * delivers the method calls of a file, one JSON object a line, and prints replies and events.
 * Usage: PluginHost CALLS_FILE
 */
public class PluginHost {
  public static void main(String[] args) {
    // The path travels through a system property because JUnit creates the test itself and passes
    // it no arguments.
    System.setProperty("pluginhost.calls", args[0]);
    System.exit(JUnitCore.runClasses(Run.class).wasSuccessful() ? 0 : 1);
  }

  @RunWith(RobolectricTestRunner.class)
  @Config(shadows = ShadowTimedExtractor.class)
  public static class Run {
    @Test
    public void run() throws Exception {
      List<String> lines = Files.readAllLines(Paths.get(System.getProperty("pluginhost.calls")));
      // The device is set up before any video is registered.
      FlutterHost.setUpDevice();
      for (String line : lines) {
        // Every video is registered before attach, so any call may name any path; a blank line
        // parses as an empty object and registers nothing.
        registerVideos(line.isBlank() ? new JSONObject() : new JSONObject(line));
      }
      FlutterHost host = new FlutterHost();
      host.attach();
      // Prints events raised by attach itself and starts the count of events already shown.
      int shown = printEvents(host, 0);
      for (String line : lines) {
        if (line.isBlank()) {
          continue;
        }
        JSONObject call = new JSONObject(line);
        // The args object is decoded into a map of engine-style values; a call without args is
        // sent with null.
        Reply reply = host.call(call.getString("channel"), call.getString("method"),
            call.has("args") ? (Map<String, Object>) decode(call.get("args")) : null);
        System.out.println(call.getString("method") + " -> " + show(reply));
        // Waits for background work until no event has come for 300 ms.
        for (int quiet = 0; quiet < 6; ) {
          Thread.sleep(50);
          FlutterHost.idle();
          int total = printEvents(host, shown);
          // Each round sleeps 50 ms; a round with a new event resets quiet to 0, so six quiet
          // rounds in a row end the wait.
          quiet = total == shown ? quiet + 1 : 0;
          shown = total;
        }
      }
    }
  }

  /** Registers each "path" named in a call as a video file of one H.264 track. */
  static void registerVideos(Object value) throws Exception {
    // Recurses into every value of every object, so nested "path" keys count too; values inside
    // JSON arrays are not searched.
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        if (key.equals("path")) {
          FlutterHost.registerVideo(object.getString(key), 640, 480);
        }
        registerVideos(object.get(key));
      }
    }
  }

  static int printEvents(FlutterHost host, int shown) {
    // Holds the list's lock so the sublist view and the returned size agree.
    synchronized (host.events) {
      for (Reply event : host.events.subList(shown, host.events.size())) {
        System.out.println("  event: " + show(event));
      }
      // The new total becomes the caller's shown count for the next round.
      return host.events.size();
    }
  }

  /** As the engine decodes Dart values: an array of integers is an int[], "file:PATH" that file's bytes. */
  static Object decode(Object value) throws Exception {
    // Objects become HashMaps, decoded recursively.
    if (value instanceof JSONObject) {
      Map<String, Object> map = new HashMap<>();
      JSONObject object = (JSONObject) value;
      for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
        String key = keys.next();
        map.put(key, decode(object.get(key)));
      }
      return map;
    }
    if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      // Any array becomes an int[], so each element must be readable as an int, or getInt throws.
      int[] ints = new int[array.length()];
      for (int i = 0; i < ints.length; i++) {
        ints[i] = array.getInt(i);
      }
      return ints;
    }
    if (value instanceof String && ((String) value).startsWith("file:")) {
      // substring(5) drops the "file:" prefix, so "file:/tmp/a.bin" reads /tmp/a.bin.
      return Files.readAllBytes(Paths.get(((String) value).substring(5)));
    }
    // JSON null becomes Java null; other scalars pass through unchanged.
    return value == JSONObject.NULL ? null : value;
  }

  static String show(Object value) {
    if (value instanceof Reply) {
      Reply reply = (Reply) value;
      // An error shows its code, message and details, a success only its value, and any other kind
      // just its name.
      return reply.kind.equals("error") ? "error " + reply.code + ": " + reply.message + " " + show(reply.details)
          : reply.kind.equals("success") ? show(reply.value) : reply.kind;
    }
    if (value instanceof Map) {
      List<String> entries = new ArrayList<>();
      ((Map<?, ?>) value).forEach((key, item) -> entries.add(key + "=" + show(item)));
      return "{" + String.join(", ", entries) + "}";
    }
    if (value instanceof List) {
      List<String> items = new ArrayList<>();
      ((List<?>) value).forEach(item -> items.add(show(item)));
      return items.toString();
    }
    if (value instanceof byte[]) {
      return Arrays.toString((byte[]) value);
    }
    if (value instanceof int[]) {
      return Arrays.toString((int[]) value);
    }
    // Covers scalars and null, which prints as "null".
    return String.valueOf(value);
  }
}
