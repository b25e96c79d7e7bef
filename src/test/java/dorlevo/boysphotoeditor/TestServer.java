/*
 * Keeps one content server for the JVM in static state. The first serve creates a temporary
 * folder, starts ContentServer on a free loopback port, and publishes its address as the
 * content.server system property. serve and serveAll write JSON lists and solid IMAGE_COLOR PNGs
 * into that folder. serveBroken rewrites one category of a list that serve has already written, so
 * it must come after serve for that path. Every method is synchronized on the class, so the shared
 * folder and address are set up once.
 */
package dorlevo.boysphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import contentserver.ContentServer;

/** One content server stand-in for the test run, on loopback, with the setting pointed at it. */
public final class TestServer {
    /**
     * Colour of every served image. Tests compare thumbnails and overlays against it.
     */
    public static final int IMAGE_COLOR = Color.GREEN;
    /**
     * Folder the server serves from, made on the first serve.
     */
    private static File folder;
    private static String base;
    private static boolean servedAll;

    private TestServer() {
    }

    /** Serves the JSON lists of every category pack, two images each, and two season frames. */
    public static synchronized void serveAll() throws Exception {
        // Runs once per JVM. A later call does not rewrite lists, so a category made broken with
        // serveBroken stays broken.
        if (servedAll) {
            return;
        }
        servedAll = true;
        // Each category gets category0.png at 30 by 40 and category1.png at 40 by 40.
        serve("/maneditor/maneditor_stickers.json", 2, "mustache", "beard", "eyebrow", "eye");
        serve("/maneditor/maneditor_stickers_hair.json", 2, "classic", "colorhair", "curly", "sidefacehair", "spike", "trendy");
        serve("/editor/stickers.json", 2, "sunglasses", "cap", "stole", "tie", "chain", "earring");
        serve("/maneditor/maneditor_stickers2_temp.json", 2, "sixpacks", "eightpacks", "chest", "tattoo");
        serve("/maneditor/maneditor_stickers_dresses.json", 2, "suits", "blazer", "traditional", "formal", "jacket");
        serve("/stickers/stickers.json", 2, "background", "sticker", "macho");
        // The season list has its version, a category name, and two arrays of frame URLs.
        JSONObject season = new JSONObject()
                .put("version_no", new JSONArray().put(new JSONObject().put("version", 1)))
                .put("category", new JSONObject().put("categoryname", "winter"));
        JSONArray seasonFrames = new JSONArray(), profileFrames = new JSONArray();
        for (int i = 0; i < 2; i++) {
            // Season frames are 20 by 20 and 20 by 21, and profile frames are 30 by 30 and 30 by
            // 31. folder and base are already set by the serve calls above.
            write("/frames/season" + i + ".png", 20, 20 + i);
            write("/frames/profile" + i + ".png", 30, 30 + i);
            seasonFrames.put(new JSONObject().put("season_image_url", base + "/frames/season" + i + ".png"));
            profileFrames.put(new JSONObject().put("profilepic_image_url", base + "/frames/profile" + i + ".png"));
        }
        season.put("seasonframes_smarty", seasonFrames).put("profilepicframes_smarty", profileFrames);
        // The maneditor folder already exists from the earlier serve calls, so no mkdirs is
        // needed. A leading slash in the child name still resolves inside folder.
        Files.write(new File(folder, "/maneditor/seasonprofilepicmakertemp.json").toPath(), season.toString().getBytes("UTF-8"));
    }

    /** Serves at path a JSON list naming count images for each category. */
    public static synchronized void serve(String path, int count, String... categories) throws Exception {
        if (base == null) {
            folder = Files.createTempDirectory("content").toFile();
            // Port 0 lets the system choose a free port, which is then read back from the server's
            // address.
            HttpServer server = ContentServer.start(folder, 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            System.setProperty("content.server", base);
        }
        JSONObject lists = new JSONObject();
        for (String category : categories) {
            JSONArray images = new JSONArray();
            for (int i = 0; i < count; i++) {
                String name = "/images/" + category + i + ".png";
                // A category named in two lists writes the same file twice, with the same content.
                write(name, 30 + 10 * i, 40);
                images.put(new JSONObject().put("image_url", base + name));
            }
            lists.put(category, images);
        }
        File json = new File(folder, path);
        // Creates the list's folder first, since paths such as /editor/stickers.json may be new.
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), lists.toString().getBytes("UTF-8"));
    }

    /**
     * Lists under category at path an entry without "image_url" and then two images that can't be had
     * (a missing file, or a name that is no address when malformed).
     */
    public static synchronized void serveBroken(String path, String category, boolean malformed) throws Exception {
        File json = new File(folder, path);
        // The list at path must already exist. If it does not, readAllBytes throws, and it also
        // throws if no serve has run, because folder is then null.
        JSONObject lists = new JSONObject(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        // In the malformed case the name has no scheme or host. Otherwise it is an address on the
        // server whose file is never written.
        String url = malformed ? category + ".png" : base + "/images/missing.png";
        // Replaces only this category's array with three entries: one with a name and no
        // image_url, then the same unusable URL twice. The other categories are kept.
        lists.put(category, new JSONArray().put(new JSONObject().put("name", category)).put(new JSONObject().put("image_url", url)).put(new JSONObject().put("image_url", url)));
        Files.write(json.toPath(), lists.toString().getBytes("UTF-8"));
    }

    /** Writes a width x height image of IMAGE_COLOR under name. */
    private static void write(String name, int width, int height) throws IOException {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Every pixel is IMAGE_COLOR, so any pixel, including the centre, can be compared.
        bitmap.eraseColor(IMAGE_COLOR);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
