// Stand-in for the app server's database: records (Gson JsonObjects) by kind, each with a string "id",
// kept in memory and written to <data dir>/store.json after every change.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private JsonObject root;   // {"seq": {kind: n}, "kinds": {kind: {id: record}}}
    private boolean dirty;

    Store(File file) throws IOException {
        this.file = file;
        root = file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject() : null;
    }

    boolean isNew() {
        return root == null;
    }

    synchronized void init() {
        if (root == null) {
            root = new JsonObject();
            root.add("seq", new JsonObject());
            root.add("kinds", new JsonObject());
            dirty = true;
        }
    }

    private JsonObject kind(String kind) {
        JsonObject kinds = root.getAsJsonObject("kinds");
        if (!kinds.has(kind)) kinds.add(kind, new JsonObject());
        return kinds.getAsJsonObject(kind);
    }

    /** Adds the record under its own "id", or under the next number of its kind when it has none. */
    synchronized JsonObject add(String kind, JsonObject rec) {
        if (!rec.has("id")) {
            JsonObject seq = root.getAsJsonObject("seq");
            long n = seq.has(kind) ? seq.get(kind).getAsLong() + 1 : 1;
            while (kind(kind).has(String.valueOf(n))) n++;
            seq.addProperty(kind, n);
            rec.addProperty("id", String.valueOf(n));
        }
        if (!rec.has("created")) rec.addProperty("created", System.currentTimeMillis());
        kind(kind).add(rec.get("id").getAsString(), rec);
        dirty = true;
        return rec;
    }

    synchronized JsonObject get(String kind, String id) {
        JsonElement e = id == null ? null : kind(kind).get(id);
        return e == null ? null : e.getAsJsonObject();
    }

    synchronized boolean remove(String kind, String id) {
        dirty = true;
        return kind(kind).remove(id) != null;
    }

    synchronized int removeAll(String kind, Predicate<JsonObject> p) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : kind(kind).entrySet()) if (p.test(e.getValue().getAsJsonObject())) ids.add(e.getKey());
        for (String id : ids) kind(kind).remove(id);
        dirty |= !ids.isEmpty();
        return ids.size();
    }

    /** Records of a kind that match, newest (highest "created", then id) first. */
    synchronized List<JsonObject> find(String kind, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : kind(kind).entrySet()) {
            JsonObject o = e.getValue().getAsJsonObject();
            if (p == null || p.test(o)) out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> o.get("created").getAsLong()).thenComparingLong(o -> num(o.get("id").getAsString())).reversed());
        return out;
    }

    synchronized JsonObject first(String kind, Predicate<JsonObject> p) {
        for (Map.Entry<String, JsonElement> e : kind(kind).entrySet()) {
            if (p.test(e.getValue().getAsJsonObject())) return e.getValue().getAsJsonObject();
        }
        return null;
    }

    synchronized int count(String kind, Predicate<JsonObject> p) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : kind(kind).entrySet()) if (p.test(e.getValue().getAsJsonObject())) n++;
        return n;
    }

    /** Marks a record changed in place. */
    synchronized void touch() {
        dirty = true;
    }

    synchronized void save() throws IOException {
        if (!dirty) return;
        file.getParentFile().mkdirs();
        File tmp = new File(file.getPath() + ".tmp");
        Files.write(tmp.toPath(), gson.toJson(root).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        dirty = false;
    }

    static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
