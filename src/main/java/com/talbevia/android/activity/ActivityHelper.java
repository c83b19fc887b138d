/*
 * Static helpers shared across activities, holding process-wide state in static fields. An
 * activity stack is kept by callers that push and pop themselves, and a read-article id cache is
 * loaded lazily from SQLite and then mirrored to it on each addition. Search history per type is
 * rewritten as a most-recent-first list of at most five entries, followed by a broadcast. The
 * image helpers start camera, gallery and crop activities whose results go to the caller's
 * onActivityResult, and openImageCapture returns the file path the caller must keep. Adverts and
 * URLs are routed to detail, mall or web screens.
 */
package com.talbevia.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talbevia.android.R;
import com.talbevia.android.api.Advert;
import com.talbevia.android.api.Search;
import com.talbevia.android.base.BaseApplication;
import com.talbevia.android.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;

public class ActivityHelper {

    /**
     * Null until the first getReadArticles call; after that the same list instance is returned and
     * grown by setArticleRead in step with the database.
     */
    private static List<String> mReadArticles;
    /**
     * Stays accurate only if activities push themselves when created and pop themselves when
     * finished.
     */
    private static Stack<Activity> mActivityStack = new Stack<Activity>();
    
    public static void popActivity(Activity activity) {
        // Removes this instance wherever it sits, not just at the top, so activities that finish
        // out of order leave the stack consistent.
        mActivityStack.remove(activity);
    }
    
    public static void pushActivity(Activity activity) {
        mActivityStack.add(activity);
    }
    
    public static Activity getTopActivity() {
        // Returns null when empty; otherwise the most recently pushed activity still present.
        if (mActivityStack.size() == 0) {
            return null;
        }
        
        return mActivityStack.lastElement();
    }

    /**
     * Get read articles.
     *
     * @return List of String
     */
    public static List<String> getReadArticles() {
        if (mReadArticles == null) {
            // Loaded from the database once; later lookups use this cached list only.
            mReadArticles = BaseApplication.getSQLiteManager().getReadArticles();
        }

        return mReadArticles;
    }

    /**
     * @param id Article id
     * @return boolean
     */
    public static boolean checkArticleRead(String id) {
        // A linear search of the cached list.
        return getReadArticles().contains(id);
    }

    /**
     * @param id Article id
     */
    public static void setArticleRead(String id) {
        // The database is written first, then the cache. There is no duplicate check here;
        // updateArticleRead is the guarded entry point.
        BaseApplication.getSQLiteManager().addReadArticle(id);

        getReadArticles().add(id);
    }

    /**
     * @param id Article id
     */
    public static void updateArticleRead(String id) {
        if (!checkArticleRead(id)) {
            setArticleRead(id);
        }
    }

    /**
     * Update history list.
     *
     * @param context Context
     * @param type    Search type
     * @param keyword Search keyword
     */
    public static void updateHistoryList(Context context, String type, String keyword) {
        List<Search> histories = BaseApplication.getSQLiteManager().getSearchHistories(type);

        // Walks backwards so that removing index i does not shift entries not yet visited.
        for (int i = histories.size() - 1; i >= 0; --i) {
            if (TextUtils.equals(histories.get(i).getKeyword(), keyword)) {
                histories.remove(i);
            }
        }

        Search history = new Search();
        history.setType(type);
        history.setKeyword(keyword);
        // Trace: stored [a,b,c,d,e] with keyword c becomes [a,b,d,e], then [c,a,b,d,e], and
        // nothing is trimmed. With keyword f it becomes [f,a,b,c,d,e], size 6, so index 5 (e) is
        // removed.
        histories.add(0, history);

        // keep at most 5 entries
        if (histories.size() > 5) {
            // Only the single entry at index 5 is removed.
            histories.remove(5);
        }

        // Clears then re-adds so that the stored set for this type matches the list, in its order.
        BaseApplication.getSQLiteManager().clearSearchHistories(type);

        BaseApplication.getSQLiteManager().addSearchHistories(histories);

        // Tells listening screens to reload the history.
        context.sendBroadcast(new Intent("com.talbevia.android.UPDATE_SEARCH"));
    }

    /**
     * @return boolean
     */
    public static boolean checkLogined(Context context) {
        boolean logined = false;

        // When not logged in, the login screen is opened and false is returned; the caller must
        // stop its action, since nothing resumes it after login.
        if (BaseApplication.getConfigManager().isLogined()) {
            logined = true;
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }

        return logined;
    }

    /**
     * Get image file path.
     *
     * @param activity Activity
     * @param uri      image uri
     * @return String
     */
    public static String getFilePath(Activity activity, Uri uri) {
        String filePath = null;
        String[] projection = new String[] { MediaStore.Images.Media.DATA };
        // Asks only for the DATA column of the given URI.
        Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            // The path is read only when exactly one row comes back; a null cursor or any other
            // row count gives null.
            if ((cursor.getCount() == 1) && (cursor.moveToFirst())) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(index);
            }

            // The cursor is closed whether or not a row was read.
            cursor.close();
        }

        return filePath;
    }

    /**
     * Open image capture.
     *
     * @param activity    Activity
     * @param requestCode Request code
     * @return String
     */
    public static String openImageCapture(Activity activity, int requestCode) {
        String imagePath = null;

        try {
            // An IOException here skips the launch and shows the storage alert, and null is
            // returned.
            File path = AppUtils.getExternalStoragePath();
            File file = new File(path, AppUtils.getImageFileName(activity));
            // Set before the launch, so an ActivityNotFoundException still returns this path even
            // though no capture result will ever arrive.
            imagePath = file.getAbsolutePath();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write to this file, which is why callers keep the
            // returned path instead of reading the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, requestCode);
        } catch (IOException e) {
            AppUtils.showAlertDialog(activity, R.string.sdcard_error);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

        return imagePath;
    }

    /**
     * Open photo library.
     *
     * @param activity    Activity
     * @param requestCode Request code
     */
    public static void openPhotoLibrary(Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            // The result intent's data carries the chosen image's content URI.
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crop image.
     *
     * @param activity    Activity
     * @param requestCode Request code
     * @param uri         Image uri
     */
    public static void cropImage(Activity activity, int requestCode, Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // The extras request a 1:1 aspect ratio, 320x320 output with scaling, and return-data
            // so that the bitmap comes back in the result's "data" extra.
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 320);
            intent.putExtra("outputY", 320);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);

            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param advert Advert
     */
    public static void skipAdvert(Context context, Advert advert) {
        // The type is checked before the link, so an advert with a recognised type ignores its
        // link. The item, brand and article types pass the advert's param as the "id" extra. An
        // unrecognised type with an empty link does nothing.
        if (TextUtils.equals("old", advert.getType())) { // old goods
            Intent intent = new Intent(context, MallOldActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals("pot", advert.getType())) { // pot
            Intent intent = new Intent(context, MallPotActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals("rim", advert.getType())) { // rim
            Intent intent = new Intent(context, MallRimActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals("museum", advert.getType())) { // museum
            Intent intent = new Intent(context, MallMuseumActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals("categories", advert.getType())) { // categories
            Intent intent = new Intent(context, CategoriesActivity.class);
            context.startActivity(intent);
        } else if (TextUtils.equals("rank", advert.getType())) { // goods rank
            Intent intent = new Intent(context, SearchActivity.class);
            intent.putExtra("type", "rank");
            context.startActivity(intent);
        } else if (TextUtils.equals("item", advert.getType())) { // goods detail
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("id", advert.getParam());
            context.startActivity(intent);
        } else if (TextUtils.equals("brand", advert.getType())) { // brand detail
            Intent intent = new Intent(context, BrandDetailActivity.class);
            intent.putExtra("id", advert.getParam());
            context.startActivity(intent);
        } else if (TextUtils.equals("article", advert.getType())) { // article detail
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("id", advert.getParam());
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(advert.getLink())) { // web page
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", advert.getLink());
            context.startActivity(intent);
        }
    }

    /**
     * @param context Context
     * @param url     Web url
     * @param webView WebView to load other links in, or null to open them in a new page
     */
    public static void skipLink(Context context, String url, WebView webView) {
        // Each branch tests a URL pattern with one numeric group; replaceAll("$1") over the whole
        // match leaves just that group. For example, a goods URL whose number is 123 yields id
        // "123". Pattern.matches requires the whole URL to match.
        if (Pattern.matches("^http://m.potshop.example/zishahu/(\\d+).html$", url)) {
            Pattern pattern = Pattern.compile("^http://m.potshop.example/zishahu/(\\d+).html$");
            String id = pattern.matcher(url).replaceAll("$1");
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if (Pattern.matches("^http://m.potshop.example/jdmobile/mingjia.php\\?bname=(\\d+)", url)) {
            Pattern pattern = Pattern.compile("^http://m.potshop.example/jdmobile/mingjia.php\\?bname=(\\d+)");
            String id = pattern.matcher(url).replaceAll("$1");
            Intent intent = new Intent(context, BrandDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if (Pattern.matches("^http://m.potshop.example/articles/view-(\\d+).html$", url)) {
            Pattern pattern = Pattern.compile("^http://m.potshop.example/articles/view-(\\d+).html$");
            String id = pattern.matcher(url).replaceAll("$1");
            Intent intent = new Intent(context, ArticleDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        } else if (null == webView) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } else {
        	webView.loadUrl(url);
        }
    }
}
