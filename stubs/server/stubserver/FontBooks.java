// Stand-in server: smart copybooks (练字本 /mobile.php/Zitie/...: recommendations, my books, detail,
// practice start/progress/dynamics/review/ranking), recommended texts, typefaces (Ziku), music, and the
// template and background libraries. The book packages (zt.ini template, font.ttf, page pictures bj<n>.jpg) and
// the typeface packages are made from the app's own typeface asset (src/main/assets/ttf.mp3, or -Dstub.assets)
// when the server starts.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

class FontBooks extends Api {
    private final Content content;

    FontBooks(StubServer s, Content content) {
        super(s);
        this.content = content;
        try {
            packages();
        } catch (Exception e) {
            StubServer.LOG.warning("no font book or typeface packages: " + e);
        }
    }

    static final int PAGE_W = 720, PAGE_H = 1018, MARGIN = 60, PADDING = 50;

    /** Puts each catalogue typeface's zip (a .ttf and its name picture) and each book's package into the object store. */
    private void packages() throws Exception {
        byte[] typefaceZip = Files.readAllBytes(new File(System.getProperty("stub.assets", "src/main/assets"), "ttf.mp3").toPath());
        byte[] ttf = null, namePic = null;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(typefaceZip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().toLowerCase().endsWith(".ttf")) ttf = in.readAllBytes();
                else if (e.getName().toLowerCase().endsWith(".png")) namePic = in.readAllBytes();
            }
        }
        for (JsonObject t : db.find("typefaces", null)) {
            if (!s.oss.file(str(t, "zip")).isFile()) s.oss.put(str(t, "zip"), typefaceZip);
            if (!s.oss.file(str(t, "pic")).isFile()) s.oss.put(str(t, "pic"), namePic);
        }
        Font font = Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(ttf));
        for (JsonObject b : db.find("fontbooks", null)) {
            if (s.oss.file(str(b, "zip")).isFile()) continue;
            String text = str(b, "text");
            int perPage = (int) lng(b, "per_page"), cols = (int) lng(b, "cols"), rows = (perPage + cols - 1) / cols;
            int cw = (PAGE_W - 2 * MARGIN) / cols, ch = (PAGE_H - 2 * MARGIN) / rows, size = Math.min(cw, ch) * 4 / 5;
            JsonArray pages = new JsonArray();
            List<byte[]> jpgs = new ArrayList<>();
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(zip)) {
                for (int p = 0; p * perPage < text.length(); p++) {
                    BufferedImage page = new BufferedImage(PAGE_W, PAGE_H, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = page.createGraphics();
                    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, PAGE_W, PAGE_H);
                    JsonArray chars = new JsonArray();
                    for (int i = 0; i < perPage && p * perPage + i < text.length(); i++) {
                        String c = text.substring(p * perPage + i, p * perPage + i + 1);
                        int x = MARGIN + (i % cols) * cw + (cw - size) / 2, y = MARGIN + (i / cols) * ch + (ch - size) / 2;
                        g.setColor(new Color(0xC0C0C0));
                        g.setStroke(new BasicStroke(2));
                        g.drawRect(x, y, size, size);
                        GlyphVector gv = font.deriveFont((float) size * (500 - 2 * PADDING) / 500).createGlyphVector(g.getFontRenderContext(), c);
                        Rectangle2D box = gv.getVisualBounds();
                        g.setColor(new Color(0xE4E4E4));
                        g.drawGlyphVector(gv, (float) (x + (size - box.getWidth()) / 2 - box.getX()), (float) (y + (size - box.getHeight()) / 2 - box.getY()));
                        chars.add(obj("character", c, "x", x, "y", y, "size", size));
                    }
                    g.dispose();
                    pages.add(obj("chars", chars));
                    ByteArrayOutputStream jpg = new ByteArrayOutputStream();
                    ImageIO.write(page, "jpg", jpg);
                    z.putNextEntry(new ZipEntry("bj" + (p + 1) + ".jpg"));
                    z.write(jpg.toByteArray());
                    if (p == 0) s.oss.put(str(b, "pic"), jpg.toByteArray());
                    jpgs.add(jpg.toByteArray());
                }
                z.putNextEntry(new ZipEntry("zt.ini"));
                z.write(obj("padding", PADDING, "pages", pages).toString().getBytes(StandardCharsets.UTF_8));
                z.putNextEntry(new ZipEntry("font.ttf"));
                z.write(ttf);
            }
            s.oss.put(str(b, "zip"), zip.toByteArray());
            s.oss.put(str(b, "pdf"), pdf(jpgs));
        }
    }

    /** The printable book (h5_pdfpath): one A4-shaped PDF page per page picture. */
    static byte[] pdf(List<byte[]> jpgs) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        int n = jpgs.size();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < n; i++) kids.append(3 + 3 * i).append(" 0 R ");
        out.write("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        List<Object> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + n + " >>");
        for (int i = 0; i < n; i++) {
            int page = 3 + 3 * i;
            String draw = "q " + PAGE_W + " 0 0 " + PAGE_H + " 0 0 cm /Im Do Q";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_W + " " + PAGE_H + "] /Resources << /XObject << /Im " + (page + 2)
                    + " 0 R >> >> /Contents " + (page + 1) + " 0 R >>");
            objects.add("<< /Length " + draw.length() + " >>\nstream\n" + draw + "\nendstream");
            objects.add(jpgs.get(i));
        }
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.write(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
            if (objects.get(i) instanceof byte[]) {
                byte[] jpg = (byte[]) objects.get(i);
                out.write(("<< /Type /XObject /Subtype /Image /Width " + PAGE_W + " /Height " + PAGE_H
                        + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpg.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpg);
                out.write("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                out.write(((String) objects.get(i)).getBytes(StandardCharsets.ISO_8859_1));
            }
            out.write("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        int xref = out.size();
        StringBuilder t = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int o : offsets) t.append(String.format("%010d 00000 n \n", o));
        t.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(t.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** type 0 writing on screen, 1 on paper (camera). */
    private static String type(StubServer.Req r) {
        return "1".equals(r.s("type")) ? "1" : "0";
    }

    private JsonObject progress(String uid, String bookId, String type) {
        return db.first("fb_progress", p -> uid.equals(str(p, "user_id")) && bookId.equals(str(p, "book_id")) && type.equals(str(p, "type")));
    }

    JsonObject bookJson(StubServer.Req r, JsonObject b) {
        String id = str(b, "id");
        JsonObject screen = progress(r.uid(), id, "0"), paper = progress(r.uid(), id, "1"), asked = "1".equals(type(r)) ? paper : screen;
        JsonObject o = obj("book_id", id, "book_name", str(b, "book_name"), "s_pic", url(r, str(b, "pic")), "ziku_name", str(b, "ziku_name"),
                "date", str(screen != null ? screen : b, "created"), "page_count", str(b, "page_count"), "total_count", str(b, "total_count"),
                "complete_count", asked == null ? "0" : str(asked, "complete_count"), "complete_page", str(asked, "complete_page"),
                "zxcomplete_count", str(paper, "complete_count"), "zxcomplete_page", str(paper, "complete_page"),
                "average_score", asked == null ? "0" : str(asked, "average_score"), "join_count", String.valueOf(joiners(id).size()),
                "h5_pdfpath", url(r, str(b, "pdf")), "shareInfo", r.base + "/app/mobile.php?m=Share&a=fontbook&book_id=" + id, "is_write", asked == null ? 0 : 1);
        JsonArray design = new JsonArray();
        if (b.has("design_pics")) for (JsonElement e : b.getAsJsonArray("design_pics")) design.add(url(r, e.getAsString()));
        o.add("design_pic", design);
        JsonArray marks = new JsonArray();
        if (b.has("marks")) for (JsonElement e : b.getAsJsonArray("marks")) marks.add(obj("mark_name", e.getAsString()));
        o.add("mark", marks);
        JsonArray users = new JsonArray();
        for (String uid : page(joiners(id), 1, 8)) users.add(obj("user_img", url(r, str(db.get("users", uid), "user_img_url"))));
        o.add("pract_user", users);
        return o;
    }

    private List<String> joiners(String bookId) {
        List<String> l = new ArrayList<>();
        for (JsonObject p : db.find("fb_progress", p -> bookId.equals(str(p, "book_id")))) if (!l.contains(str(p, "user_id"))) l.add(str(p, "user_id"));
        return l;
    }

    private JsonObject listAnswer(StubServer.Req r, List<JsonObject> books, int count) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books) out.add(bookJson(r, b));
        JsonObject o = ok(arr(out));
        o.addProperty("book_count", String.valueOf(count));
        return o;
    }

    /** Catalogue books in catalogue (id) order. */
    private List<JsonObject> catalogue(java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> l = db.find("fontbooks", p);
        l.sort(Comparator.comparingLong(b -> lng(b, "id")));
        return l;
    }

    Object recommend(StubServer.Req r) {
        List<JsonObject> groups = db.find("fontbook_groups", null);
        groups.sort(Comparator.comparingLong(g -> lng(g, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : groups) {
            List<JsonObject> books = new ArrayList<>();
            // the app shows five and a "more" link when it is sent more than five
            for (JsonObject b : page(catalogue(b -> str(g, "id").equals(str(b, "group_id"))), 1, 6)) books.add(bookJson(r, b));
            out.add(obj("recommend_id", str(g, "id"), "s_name", str(g, "s_name"), "n_type", str(g, "n_type"), "date", str(g, "created"), "recommends", arr(books)));
        }
        return ok(arr(out));
    }

    Object groupBooks(StubServer.Req r) {
        List<JsonObject> l = catalogue(b -> r.s("group_id").equals(str(b, "group_id")));
        return listAnswer(r, page(l, r.i("pageIndex", 1), 20), l.size());
    }

    /** Zitie/my_books: the books the viewer practises, last practised first. */
    Object myBooks(StubServer.Req r) {
        me(r);
        List<JsonObject> progress = db.find("fb_progress", p -> r.uid().equals(str(p, "user_id")));
        progress.sort(Comparator.comparingLong(p -> -lng(p, "updated")));
        List<JsonObject> books = new ArrayList<>();
        for (JsonObject p : progress) {
            JsonObject b = db.get("fontbooks", str(p, "book_id"));
            if (b != null && !books.contains(b)) books.add(b);
        }
        return listAnswer(r, after(books, "id", r.s("last_id"), 20), books.size());
    }

    Object unpractised(StubServer.Req r) {
        me(r);
        List<JsonObject> l = catalogue(b -> progress(r.uid(), str(b, "id"), "0") == null && progress(r.uid(), str(b, "id"), "1") == null);
        return listAnswer(r, page(l, r.i("page", 1), 20), l.size());
    }

    Object userInfo(StubServer.Req r) {
        me(r);
        long chars = 0;
        Set<String> days = new HashSet<>(), books = new HashSet<>();
        for (JsonObject d : db.find("fb_days", d -> r.uid().equals(str(d, "user_id")))) {
            chars += lng(d, "count");
            days.add(str(d, "day"));
            books.add(str(d, "book_id"));
        }
        JsonObject o = ok();
        o.addProperty("total_count", String.valueOf(chars));
        o.addProperty("day_count", String.valueOf(days.size()));
        o.addProperty("book_count", String.valueOf(books.size()));
        return o;
    }

    JsonObject fontBook(StubServer.Req r) {
        JsonObject b = db.get("fontbooks", r.s("book_id"));
        if (b == null) throw fail("-1", "字帖不存在");
        return b;
    }

    Object detail(StubServer.Req r) {
        JsonObject o = ok();
        JsonObject j = bookJson(r, fontBook(r));
        for (String k : j.keySet()) o.add(k, j.get(k));
        return o;
    }

    /** Zitie/start_practice: the book package, the viewer's record file and where their pictures go. */
    Object start(StubServer.Req r) {
        me(r);
        JsonObject b = fontBook(r);
        String type = type(r), dir = "zitie/users/" + r.uid() + "/" + str(b, "id") + "/" + type + "/";
        JsonObject p = progress(r.uid(), str(b, "id"), type);
        int practised = p == null ? 0 : 1;
        if (p == null) p = db.add("fb_progress", obj("user_id", r.uid(), "book_id", str(b, "id"), "type", type, "complete_count", "0", "complete_page", "",
                "average_score", "0", "complete_state", "0", "updated", System.currentTimeMillis()));
        return ok(obj("date", str(p, "updated"), "complete_count", str(p, "complete_count"), "ini_path", url(r, dir + "record.ini"),
                "zip_path", url(r, str(b, "zip")), "zip_update", str(b, "created"), "oss_path", "/" + dir, "is_write", practised));
    }

    /** Zitie/update and update_camera: progress after a character; answers the viewer's totals. */
    Object update(StubServer.Req r, String type) {
        me(r);
        JsonObject b = fontBook(r);
        JsonObject p = progress(r.uid(), str(b, "id"), type);
        if (p == null) throw fail("-1", "请先开始练习");
        for (String k : new String[]{"complete_count", "complete_page", "complete_state"}) p.addProperty(k, r.s(k));
        // the app sends the score as a float ("63.0"); it is kept as the whole number it is
        p.addProperty("average_score", String.valueOf(Math.round(Double.parseDouble(r.s("average_score")))));
        long now = System.currentTimeMillis();
        p.addProperty("updated", now);
        if ("1".equals(r.s("new_count"))) {
            String day = date(now).substring(0, 10);
            JsonObject d = db.first("fb_days", x -> r.uid().equals(str(x, "user_id")) && day.equals(str(x, "day")) && str(b, "id").equals(str(x, "book_id")));
            if (d == null) d = db.add("fb_days", obj("user_id", r.uid(), "day", day, "book_id", str(b, "id"), "count", 0));
            inc(d, "count", 1);
        }
        db.touch();
        JsonObject info = (JsonObject) userInfo(r);
        JsonObject o = ok();
        o.addProperty("date", String.valueOf(now));
        o.addProperty("day_count", str(info, "day_count"));
        o.addProperty("total_count", str(info, "total_count"));
        return o;
    }

    /** Zitie/update_dynamic and update_camera_dynamic: a finished page with its picture (pic_url: its key after "zitie"). */
    Object addDynamic(StubServer.Req r, String type) {
        me(r);
        JsonObject b = fontBook(r);
        String key = "zitie/" + r.s("pic_url").replaceFirst("^/+", "");
        if (!s.oss.file(key).isFile()) throw fail("-1", "图片未上传");
        db.add("fb_dynamics", obj("user_id", r.uid(), "book_id", str(b, "id"), "type", type, "page_num", r.s("page_num"), "score", r.s("score"), "pic_url", key));
        return ok();
    }

    Object dynamics(StubServer.Req r, String type) {
        List<JsonObject> all = db.find("fb_dynamics", d -> r.s("book_id").equals(str(d, "book_id")) && type.equals(str(d, "type"))
                && (r.s("get_user_id").isEmpty() || r.s("get_user_id").equals(str(d, "user_id"))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : after(all, "id", r.s("last_id"), 20)) {
            JsonObject o = content.userCard(r, str(d, "user_id"), "user_img");
            o.addProperty("dynamic_id", str(d, "id"));
            o.addProperty("b_pic", url(r, str(d, "pic_url")));
            o.addProperty("page_num", str(d, "page_num"));
            o.addProperty("score", str(d, "score"));
            o.addProperty("date", str(d, "created"));
            out.add(o);
        }
        JsonObject o = ok();
        o.addProperty("totalcount", String.valueOf(all.size()));
        o.add("data", arr(out));
        return o;
    }

    Object review(StubServer.Req r) {
        me(r);
        JsonObject b = fontBook(r);
        JsonObject p = progress(r.uid(), str(b, "id"), type(r));
        JsonArray pics = new JsonArray();
        for (JsonObject d : db.find("fb_dynamics", d -> r.uid().equals(str(d, "user_id")) && str(b, "id").equals(str(d, "book_id")) && type(r).equals(str(d, "type")))) pics.add(url(r, str(d, "pic_url")));
        long total = lng(b, "total_count"), done = lng(p, "complete_count");
        return withData(obj("book_name", str(b, "book_name"),
                "average_score", str(p, "average_score"), "complete_count", String.valueOf(done), "total_count", String.valueOf(total),
                "complete_state", str(p, "complete_state"), "percent", String.valueOf(total == 0 ? 0 : 100 * done / total),
                "shareInfo", r.base + "/app/mobile.php?m=Share&a=fontbook&book_id=" + str(b, "id"), "big_pic", pics));
    }

    private static JsonObject withData(JsonElement data) {
        JsonObject o = ok();
        o.add("data", data);
        return o;
    }

    /** Zitie/ranking: the top 100 practising the book, most complete then best scored. */
    Object ranking(StubServer.Req r) {
        List<JsonObject> l = db.find("fb_progress", p -> r.s("book_id").equals(str(p, "book_id")) && type(r).equals(str(p, "type")));
        l.sort(Comparator.comparingLong((JsonObject p) -> -lng(p, "complete_count")).thenComparingLong(p -> -lng(p, "average_score")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : page(l, 1, 100)) {
            JsonObject o = content.userCard(r, str(p, "user_id"), "user_img");
            String pages = str(p, "complete_page");
            o.addProperty("page_count", String.valueOf(pages.isEmpty() ? 0 : pages.split(",").length));
            o.addProperty("average_score", str(p, "average_score"));
            o.addProperty("complete_state", str(p, "complete_state"));
            o.addProperty("rankingIndex", out.size() + 1);
            out.add(o);
        }
        return withData(arr(out));
    }

    Object articleCates(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : db.find("article_cates", null)) out.add(obj("category_id", str(c, "id"), "category_name", str(c, "category_name")));
        out.sort(Comparator.comparingLong(o -> lng(o, "category_id")));
        JsonObject o = ok();
        o.add("book", arr(out));
        return o;
    }

    /** Zitie/content_list: a page is one text of the category, its lines under book[0].language (as the app reads it). */
    Object articles(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> l = db.find("articles", a -> r.s("cate_id").equals(str(a, "cate_id")));
        l.sort(Comparator.comparingLong(a -> lng(a, "id")));
        for (JsonObject a : page(l, r.i("pageIndex", 1), 1)) {
            JsonArray lines = new JsonArray();
            int i = 0;
            for (JsonElement t : a.getAsJsonArray("lines")) lines.add(obj("language_id", str(a, "id") + "_" + i++, "text", t.getAsString()));
            out.add(obj("language", lines));
        }
        JsonObject o = ok();
        o.add("book", arr(out));
        return o;
    }

    // ---------------------------------------------------------------- typefaces

    JsonObject typefaceJson(StubServer.Req r, JsonObject t) {
        JsonObject o = obj("ziku_id", str(t, "id"), "ziku_name", str(t, "ziku_name"), "ziku_pic", url(r, str(t, "pic")), "user_name", str(t, "user_name"),
                "date", str(t, "created"), "style_name", str(t, "style_name"), "brush_type", str(t, "brush_type"), "brush_width", str(t, "brush_width"),
                "mode", str(t, "mode"), "is_delete", "0", "late_data", str(t, "late_data"), "zip_url", url(r, str(t, "zip")), "ttf_url", url(r, str(t, "ttf")),
                "download_count", String.valueOf(db.count("downloads", d -> str(t, "id").equals(str(d, "font_id")))),
                "complete_count", String.valueOf(lng(t, "complete_count")));
        return o;
    }

    Object typefaces(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> l = db.find("typefaces", null);
        l.sort(Comparator.comparingLong(t -> lng(t, "id")));
        for (JsonObject t : l) out.add(typefaceJson(r, t));
        JsonObject o = ok();
        o.add("zk", arr(out));
        return o;
    }

    Object typeface(StubServer.Req r) {
        JsonObject t = db.get("typefaces", r.s("font_id"));
        if (t == null) throw fail("-1", "字体不存在");
        JsonObject o = ok(typefaceJson(r, t));
        JsonArray images = new JsonArray();
        if (t.has("images")) for (JsonElement e : t.getAsJsonArray("images")) images.add(url(r, e.getAsString()));
        o.add("images", images);
        return o;
    }

    Object typefaceDownloaded(StubServer.Req r) {
        if (db.get("typefaces", r.s("font_id")) == null) throw fail("-1", "字体不存在");
        db.add("downloads", obj("font_id", r.s("font_id"), "user_id", r.uid()));
        return ok();
    }

    // ---------------------------------------------------------------- music

    Object musicList(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : db.find("music", null)) out.add(obj("music_id", str(m, "id"), "music_name", str(m, "music_name"), "date", str(m, "created")));
        out.sort(Comparator.comparingLong(o -> lng(o, "music_id")));
        return ok(arr(out));
    }

    Object musicInfo(StubServer.Req r) {
        JsonObject m = db.get("music", r.s("music_id"));
        if (m == null) throw fail("-1", "音乐不存在");
        return ok(obj("music_id", str(m, "id"), "music_name", str(m, "music_name"), "zip_url", url(r, str(m, "zip")), "music_bpm", lng(m, "music_bpm")));
    }

    // ---------------------------------------------------------------- templates and backgrounds (TemplateLibList, BgpicLibList)

    private JsonObject templateJson(StubServer.Req r, JsonObject t) {
        return obj("template_id", str(t, "id"), "template_name", str(t, "template_name"), "template_ch_name", str(t, "template_ch_name"),
                "template_text", str(t, "template_text"), "template_url", url(r, str(t, "pic")), "template_file", url(r, str(t, "file")),
                "template_size", str(t, "size"), "template_count", lng(t, "count"), "date", str(t, "created"), "status", "1");
    }

    Object templates(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : db.find("templates", null)) out.add(templateJson(r, t));
        return obj("result", "0", "template", arr(out));
    }

    Object template(StubServer.Req r) {
        JsonObject t = db.get("templates", r.s("template_id"));
        if (t == null) return obj("result", "1");
        JsonArray images = new JsonArray();
        if (t.has("images")) for (JsonElement e : t.getAsJsonArray("images")) images.add(obj("big_pic_url", url(r, e.getAsString())));
        return obj("result", "0", "templateinfo", templateJson(r, t), "images", images);
    }

    private JsonObject bgJson(StubServer.Req r, JsonObject b) {
        return obj("stand_id", str(b, "id"), "stand_name", str(b, "stand_name"), "stand_ch_name", str(b, "stand_ch_name"), "stand_text", str(b, "stand_text"),
                "stand_url", url(r, str(b, "pic")), "stand_file", url(r, str(b, "file")), "stand_size", str(b, "size"), "img_count", lng(b, "count"),
                "date", str(b, "created"), "status", "1");
    }

    Object backgrounds(StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : db.find("backgrounds", null)) out.add(bgJson(r, b));
        return obj("result", "0", "standard", arr(out));
    }

    Object background(StubServer.Req r) {
        JsonObject b = db.get("backgrounds", r.s("stand_id"));
        if (b == null) return obj("result", "1");
        JsonArray images = new JsonArray();
        if (b.has("images")) for (JsonElement e : b.getAsJsonArray("images")) images.add(url(r, e.getAsString()));
        return obj("result", "0", "smodel", bgJson(r, b), "images", images);
    }

    /** Standard/g_checkupdate: whether templates or backgrounds changed since the times the app last saw. */
    Object libraryUpdated(StubServer.Req r) {
        long tmp = Store.num(r.s("last_uptime_tmp")), std = Store.num(r.s("last_uptime_std"));
        boolean t = db.count("templates", x -> lng(x, "created") > tmp) > 0, b = db.count("backgrounds", x -> lng(x, "created") > std) > 0;
        return obj("result", "0", "update_state", obj("is_update_tmp", t, "is_update_std", b));
    }
}
