// Stand-in server: the content staff would publish (categories, challenge tasks, font books, typefaces,
// templates, backgrounds, music, courses, events, notices, banners, ads, goods, emblems, app version, the
// official account's copybooks that challenge levels are made from),
// shipped as data/<kind>.json arrays (found on the class path next to this class) and copied into a new
// store on first start.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;

final class Catalogue {
    static final String[] KINDS = {"users", "set_types", "sets", "events", "notices", "banners", "ads", "goods", "music", "emblems", "app_versions",
            "books", "challenge_cates", "challenge_tasks", "challenge_levels", "fontbook_groups", "fontbooks", "typefaces", "articles", "article_cates",
            "templates", "backgrounds", "courses", "lessons", "playbacks"};

    /** A field "x_days": d becomes "x": the seeding time plus d days, so dated items stay current. */
    static void seed(Store store) throws IOException {
        long now = System.currentTimeMillis();
        for (String kind : KINDS) {
            try (InputStream in = Catalogue.class.getResourceAsStream("data/" + kind + ".json")) {
                if (in == null) continue;
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    for (String k : new ArrayList<>(o.keySet())) {
                        if (k.endsWith("_days")) o.addProperty(k.substring(0, k.length() - 5), now + (long) (o.remove(k).getAsDouble() * 86400_000L));
                    }
                    store.add(kind, o);
                }
            }
        }
    }

    /** data/objects.json: the pictures the catalogue names, as objects of the store (key, Base64 bytes). */
    static void seedObjects(Oss oss) throws IOException {
        try (InputStream in = Catalogue.class.getResourceAsStream("data/objects.json")) {
            if (in == null) return;
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                oss.put(Api.str(o, "key"), Base64.getDecoder().decode(Api.str(o, "data")));
            }
        }
    }
}
