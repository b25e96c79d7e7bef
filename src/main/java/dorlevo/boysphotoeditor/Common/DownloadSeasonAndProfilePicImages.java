/*
 * Fetches a JSON manifest of season and profile frame image URLs and compares its version with the
 * one stored in the local table. When they differ, or when the stored count no longer matches, it
 * downloads and stores the image pairs. The constructor starts ReadJsonFile, which fills the
 * static URL lists, version and category on a background thread; its onPostExecute decides whether
 * to start DownloadSeasonAndProfileImages, which reads the same static lists. Both tasks set
 * MainCategory.isReadingAndDownloadingImages to true while running and back to false when they
 * finish, fail to parse, are cancelled, or find nothing to do.
 */
package dorlevo.boysphotoeditor.Common;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import dorlevo.boysphotoeditor.Activity.MainCategory;

public class DownloadSeasonAndProfilePicImages {

    public static String season_name;
    public static Context mContext;
    public static DataBaseCreation dataBaseCreation;
    public static int app_version;
    /**
     * Filled by ReadJsonFile and read by index by DownloadSeasonAndProfileImages; entry i is
     * paired with entry i of season_image_urls.
     */
    public static ArrayList<String> profilepic_image_urls=new ArrayList<String>();
    public static ArrayList<String> season_image_urls=new ArrayList<String>();
    public static URL url1 = null, url2 = null;
    public static ArrayList<String> season_image_urls_match_array = new ArrayList<String>();
    /**
     * Built once when the class is loaded, so the content.server property must be set before this
     * class is first used.
     */
    public static String Season_frame_url_json = HttpHandler.server() + "/maneditor/seasonprofilepicmakertemp.json";

    public DownloadSeasonAndProfilePicImages(Context _context) {
        dataBaseCreation = new DataBaseCreation(_context);
        mContext = _context;
        // Runs asynchronously; the constructor returns before any data is read.
        new ReadJsonFile().execute();
    }

    public static class ReadJsonFile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // makeServiceCall returns null on any network failure, which skips parsing and leaves
            // the lists empty.
            String jsonStr = new HttpHandler().makeServiceCall(Season_frame_url_json);

            System.out.println("@@@@@@@@@@   jsonStr Not Exists " + jsonStr);
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray version_no = jsonObj.getJSONArray("version_no");
                    // Each entry overwrites app_version, so the last element of the version_no
                    // array wins; an empty array leaves the previous value.
                    for (int i = 0; i < version_no.length(); i++) {
                        JSONObject c = version_no.getJSONObject(i);
                        app_version = c.getInt("version");
                        System.out.println("@@@@@@@@@@ version_po " + app_version);
                    }
                    JSONObject category = jsonObj.getJSONObject("category");
                    season_name = category.getString("categoryname");
                    System.out.println("@@@@@@@@@@ category_name " + season_name);

                    // A JSONException partway through leaves only the URLs added before it, and
                    // onPostExecute still works with those partial lists.
                    season_image_urls.clear();
                    JSONArray season_careerguide = jsonObj.getJSONArray("seasonframes_smarty");
                    for (int i = 0; i < season_careerguide.length(); i++) {
                        JSONObject r = season_careerguide.getJSONObject(i);
                        season_image_urls.add(r.getString("season_image_url"));
                        System.out.println("@@@@@@@@@@  season_image_urls " + season_image_urls.get(i) + " season_image_urls.size  " + season_image_urls.size());
                    }

                    profilepic_image_urls.clear();
                    JSONArray profilepic_careerguide = jsonObj.getJSONArray("profilepicframes_smarty");
                    for (int i = 0; i < profilepic_careerguide.length(); i++) {
                        JSONObject r = profilepic_careerguide.getJSONObject(i);
                        profilepic_image_urls.add(r.getString("profilepic_image_url"));
                        System.out.println("@@@@@@@@@@  profilepic_image_urls " + profilepic_image_urls.get(i) + " profilepic_image_urls.size  " + profilepic_image_urls.size());
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    // The flag is cleared here, but onPostExecute still runs afterwards and may
                    // set it again by starting a download.
                    MainCategory.isReadingAndDownloadingImages = false;
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            season_image_urls.clear();
            profilepic_image_urls.clear();
            MainCategory.isReadingAndDownloadingImages = true;
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("@@@@@@@@@@ dataBaseCreation.getVersion() " + dataBaseCreation.getVersion() + " app_version " + app_version);
            // getVersion reads the first stored row, so an empty table gives 0 and matches only a
            // server version of 0.
            if (dataBaseCreation.getVersion() == app_version) {
                System.out.println("@@@@@@@@@@ dataBaseCreation.getVersion()==app_version matched ");
                if (season_image_urls.size() != 0) {
                    season_image_urls_match_array = dataBaseCreation.SeasonImagesSize();
                    // SeasonImagesSize returns one name per stored row, so equal sizes mean the
                    // table holds as many rows as the manifest lists; for example, 12 URLs and 12
                    // rows end the check here without downloading.
                    if (season_image_urls.size() == season_image_urls_match_array.size()) {
                        System.out.println("@@@@@@@@@@ size matched ");
                        MainCategory.isReadingAndDownloadingImages = false;
                        return;
                    } else {
                        System.out.println("@@@@@@@@@@ size not matched ");
                        // On a count mismatch the table is emptied and reset, and the task object
                        // below is created without execute being called; control then continues
                        // past the if and reaches the reset and download further down.
                        dataBaseCreation.deleteAllRecords();
                        DataBaseCreation.Reset(dataBaseCreation.getVersion(), app_version);
                        new DownloadSeasonAndProfileImages();
                    }
                }
                super.onPostExecute(result);
            }
            // Reached whenever the earlier return is not taken: a version mismatch, an empty
            // season URL list, or a count mismatch. Each of these cases drops the table and
            // downloads again.
            System.out.println("@@@@@@@@@@ dataBaseCreation.getVersion()==app_version not matched dataBaseCreation.getVersion() " + dataBaseCreation.getVersion() + " app_version " + app_version);
            // Reset drops and recreates the table on the handle that the getVersion call above has
            // just stored in DataBaseCreation.
            DataBaseCreation.Reset(dataBaseCreation.getVersion(), app_version);
            new DownloadSeasonAndProfileImages().execute();
            super.onPostExecute(result);
        }
    }

    public static class DownloadSeasonAndProfileImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // The loop count comes from the season list alone, so the profile list must have at
            // least as many entries; a shorter one throws an IndexOutOfBoundsException, which the
            // MalformedURLException catch does not handle.
            int size = season_image_urls.size();
            System.out.println("@@@@@@@@@@ size " + size);
            for (int i = 0; i < size; i++) {
                System.out.println("@@@@@@@@@@ season_image_urls.get(i) " + season_image_urls.get(i) + " i " + i);
                System.out.println("@@@@@@@@@@ profilepic_image_urls.get(i) " + profilepic_image_urls.get(i) + " i " + i);

                try {
                    url1 = new URL(season_image_urls.get(i));
                    byte[] season_image_urls_array = downloadUrl(url1);
                    System.out.println("@@@@@@@@@@ url1 " + url1);
                    url2 = new URL(profilepic_image_urls.get(i));
                    byte[] profilepic_image_ursls_array = downloadUr2(url2);
                    System.out.println("@@@@@@@@@@ url2 " + url2);
                    System.out.println("@@@@@@@@@@ onBackground  season_"+i+"        profile_"+i +" season_image_urls.size(); "+season_image_urls.size());

                    // Rows are named season_i and profile_i by position. Every row stores the
                    // total season URL count, for example 12 for a twelve-URL manifest, which
                    // getSize and SeasonImagesSize later reflect.
                    SaveSeasonImageInDB(app_version, season_name, season_image_urls_array, "season_" + i, profilepic_image_ursls_array, "profile_" + i, season_image_urls.size());

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            MainCategory.isReadingAndDownloadingImages = true;
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            System.out.println("@@@@@@@@@@ onPostExecutr DownloadSeasonAndProfileImages oncanceled ");
            MainCategory.isReadingAndDownloadingImages = false;
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            System.out.println("@@@@@@@@@@ onPostExecutr DownloadSeasonAndProfileImages ");
            // The lists are cleared once stored, so a later ReadJsonFile must refill them before
            // another download.
            season_image_urls.clear();
            profilepic_image_urls.clear();
            MainCategory.isReadingAndDownloadingImages = false;
            super.onPostExecute(result);
        }


    }

    public static boolean SaveSeasonImageInDB(int version, String category_name, byte[] season_image_array, String season_img_name,
                                              byte[] profile_image_array, String profile_img_name, int size) {
        // The existence check opens and closes the shared database itself, so it can be called
        // from the download loop without prior setup.
        dataBaseCreation.Open();
        String season_img_name_db = dataBaseCreation.ExistSeasonName(season_img_name);
        String profile_img_name_db = dataBaseCreation.ExistProfileName(profile_img_name);
        dataBaseCreation.Close();
        System.out.println("@@@@@@@@@@ season_img_name " + season_img_name_db + " profile_img_name " + profile_img_name_db);

        // Inserts only when neither name is stored yet. If either exists, the pair is skipped and
        // false is returned, so a rerun over a filled table adds nothing.
        if (!season_img_name_db.equals(season_img_name) && !profile_img_name_db.equals(profile_img_name)) {
            try {
                dataBaseCreation.Open();
                System.out.println("@@@@@@@@@@ db data not exists  ");
                System.out.println("@@@@@@@@@@ db data exists season_img_name " + season_img_name_db + " profile_img_name " + profile_img_name_db);
                dataBaseCreation.InsertImages(version, category_name, season_image_array, season_img_name, profile_image_array, profile_img_name, size);
                dataBaseCreation.Close();
            } catch (Exception e) {
                // Any failure while inserting closes the database and reports false.
                dataBaseCreation.Close();
                return false;
            }
            return true;
        }else{
            System.out.println("@@@@@@@@@@ db data exists season_img_name " + season_img_name_db + " profile_img_name " + profile_img_name_db);
            return false;
        }
    }

    public static byte[] downloadUrl(URL toDownload) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();


        try {
            // Reads in 8192-byte chunks until read returns -1 at end of stream, collecting the
            // whole body in memory; any IOException yields null instead of partial data.
            byte[] chunk = new byte[8192];
            InputStream stream = toDownload.openStream();

            int bytesRead;
            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] downloadUr2(URL toDownload) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();


        try {
            // Same chunked read as downloadUrl, used for the profile image of each pair.
            byte[] chunk = new byte[8192];
            InputStream stream = toDownload.openStream();

            int bytesRead;
            while ((bytesRead = stream.read(chunk)) > 0) {
                outputStream.write(chunk, 0, bytesRead);
            }
            return outputStream.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
