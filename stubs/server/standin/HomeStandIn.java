/*
 * Stand-in for the home portal and for the hub's HTTP API, which answer the same paths: a small
 * server that keeps the home's rooms, switches, schedules, notices, users and router in memory,
 * loaded from a JSON data file that the run names, and answers each path that the app calls from
 * that state and the request. Replies have the shapes the app parses: "status" (SUCCESS or
 * FAILURE), "result" (a JSON string), "msg", and for the hub's own paths "response" and "statusCode".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeStandIn {
    private final HttpServer server;
    private final JSONObject home;

    public HomeStandIn(String dataFile, String host, int port) throws IOException, JSONException {
        home = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    public HomeStandIn start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    // One entry of a list of the state ("rooms", "switches", "schedules", ...) by its id
    public synchronized JSONObject find(String list, String id) throws JSONException {
        JSONArray items = home.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        byte[] reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            reply = answer(path[path.length - 2] + "/" + path[path.length - 1], request).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            reply = ("{\"status\":\"FAILURE\",\"msg\":\"" + e.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject request) throws JSONException {
        switch (path) {
            case "room/getlistbyuser":
                return success(home.getJSONArray("rooms"));
            case "room/add": {
                if (request.optString("roomName").trim().isEmpty()) {
                    return failure("Enter room name");
                }
                JSONObject room = request.has("roomId") ? find("rooms", request.getString("roomId")) : null;
                if (room == null) {
                    room = new JSONObject().put("id", nextId("rooms"));
                    home.getJSONArray("rooms").put(room);
                }
                room.put("roomName", request.getString("roomName")).put("roomType", request.getString("roomType"))
                        .put("roomImage", request.optString("roomImageId", "0"));
                return success(room);
            }
            case "switch/getswitchbyroom":
                return success(switchesWhere("roomId", request.getString("roomId")));
            case "switch/getswitchbyhome":
                return success(home.getString("homeId").equals(request.optString("id")) ? home.getJSONArray("switches") : new JSONArray());
            case "switch/changestatus": {
                JSONObject switchData = switchOf(request.getString("switchId"));
                if (switchData.getString("lockStatus").equals("1")) {
                    return failure("Already Lock");
                }
                if (switchData.getString("hideStatus").equals("1")) {
                    return failure("Already Hidden");
                }
                switchData.put("switchStatus", request.getString("switchStatus")).put("dimmerValue", request.getString("dimmerValue"));
                return success(new JSONObject().put("state", switchData.getString("switchStatus"))
                        .put("dimmerValue", switchData.getString("dimmerValue")));
            }
            case "switch/edit": {
                if (request.optString("switchName").trim().isEmpty()) {
                    return failure("Please enter switch name.");
                }
                JSONObject switchData = switchOf(request.getString("switchId"));
                switchData.put("switchName", request.getString("switchName")).put("switchType", request.getString("switchType"));
                return success(switchData);
            }
            case "switch/hide":
                return success(switchOf(request.getString("switchId")).put("hideStatus", request.getString("hideStatus")));
            case "switch/lock":
                return success(switchOf(request.getString("switchId")).put("lockStatus", request.getString("lockStatus")));
            case "switch/turnOnOffAll": {
                JSONArray result = new JSONArray();
                for (String id : ids(request.optString("switchId"))) {
                    switchOf(id).put("switchStatus", request.getString("onoffstatus"));
                    result.put(new JSONObject().put("siwtchid", id).put("status", request.getString("onoffstatus"))
                            .put("profileSwitchid", "").put("profileStatus", ""));
                }
                for (String id : ids(request.optString("profileSwitchId"))) {
                    switchOf(id).put("switchStatus", request.getString("profileOnOffStatus"));
                    result.put(new JSONObject().put("siwtchid", "").put("status", "")
                            .put("profileSwitchid", id).put("profileStatus", request.getString("profileOnOffStatus")));
                }
                return success(result);
            }
            case "schedule/scheduleswitch": {
                if (request.optString("switchStatus").isEmpty() || request.optString("scheduleDateTime").isEmpty()) {
                    return failure("Select the operation, date and time.");
                }
                switchOf(request.getString("switchId"));
                JSONObject schedule = new JSONObject(request.toString()).put("id", nextId("schedules"));
                home.getJSONArray("schedules").put(schedule);
                return success(new JSONObject().put("scheduleSwitchId", schedule.getString("id")));
            }
            case "schedule/editscheduleswitch": {
                JSONObject schedule = find("schedules", request.getString("scheduleSwitchId"));
                if (schedule == null) {
                    return failure("Schedule not found");
                }
                schedule.put("switchStatus", request.getString("switchStatus")).put("scheduleDateTime", request.getString("scheduleDateTime"))
                        .put("dimmerValue", request.optString("dimmerValue"));
                return success(new JSONObject().put("scheduleSwitchId", schedule.getString("id")).put("switchStatus", schedule.getString("switchStatus")));
            }
            case "schedule/deletescheduleswitch": {
                JSONArray schedules = home.getJSONArray("schedules");
                for (int i = 0; i < schedules.length(); i++) {
                    if (schedules.getJSONObject(i).getString("id").equals(request.getString("scheduleSwitchId"))) {
                        schedules.remove(i);
                        return success(new JSONObject());
                    }
                }
                return failure("Schedule not found");
            }
            case "home/getactivitylist":
                return success(home.getJSONArray("notices"));
            case "home/getuserlist":
                return success(home.getJSONArray("users"));
            case "home/verifygohub": {
                boolean ours = home.getString("homeId").equals(request.optString("homeId"));
                return new JSONObject().put("status", "SUCCESS").put("statusCode", ours ? "1" : "0")
                        .put("response", ours ? "Hub found" : "Hub of another home");
            }
            case "home/changeRouterDetails": {
                String password = request.optString("routerPassword");
                if (password.length() < 8) {
                    return new JSONObject().put("status", "FAILURE").put("response", "Password must have at least 8 characters");
                }
                home.put("router", new JSONObject().put("routerName", request.optString("routerName")).put("routerPassword", password));
                return new JSONObject().put("status", "SUCCESS").put("response", "Router details changed");
            }
        }
        return failure("Unknown path " + path);
    }

    private JSONObject switchOf(String id) throws JSONException {
        JSONObject switchData = find("switches", id);
        if (switchData == null) {
            throw new JSONException("No switch " + id);
        }
        return switchData;
    }

    private JSONArray switchesWhere(String key, String value) throws JSONException {
        JSONArray switches = home.getJSONArray("switches"), found = new JSONArray();
        for (int i = 0; i < switches.length(); i++) {
            if (switches.getJSONObject(i).getString(key).equals(value)) {
                found.put(switches.getJSONObject(i));
            }
        }
        return found;
    }

    private static String[] ids(String list) {
        return list.isEmpty() ? new String[0] : list.split(":");
    }

    private String nextId(String list) throws JSONException {
        int max = 0;
        JSONArray items = home.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            max = Math.max(max, Integer.parseInt(items.getJSONObject(i).getString("id")));
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject success(Object result) throws JSONException {
        return new JSONObject().put("status", "SUCCESS").put("result", result.toString()).put("msg", "");
    }

    private static JSONObject failure(String msg) throws JSONException {
        return new JSONObject().put("status", "FAILURE").put("result", "").put("msg", msg);
    }
}
