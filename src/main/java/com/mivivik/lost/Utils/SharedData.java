/*
 * Gives static access to the app's SharedPreferences, plus saving and loading of game progress.
 * init must store a Context first, because every preference method goes through getPreferences,
 * which yields null without one. In that case setters do nothing and getters return their
 * defaults. A null file name means the default preferences file, any other name a private file of
 * that name. Games live in the "autosave" file as a date string, a page id and a JSON list of item
 * quantities, which loadGame replays onto a Book as Set operations.
 */
package com.mivivik.lost.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;

import com.mivivik.lost.Gamebook.Book;
import com.mivivik.lost.Gamebook.BookCollectible;
import com.mivivik.lost.Gamebook.BookItem;
import com.mivivik.lost.Gamebook.Operation;
import com.mivivik.lost.Gamebook.Types.OperationType;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedData {

    /**
     * All static methods share this field; it stays null until init runs.
     */
    public static Context appContext;
    public static void init(Context con){
        appContext = con;
    }

    public static boolean isMusicOn(){
        return getBoolean("Music", true);
    }

    public static boolean isSfxOn(){
        return getBoolean("Sfx", true);
    }

    public static void enableSfx(boolean value){
        setBoolean("Sfx", value);
    }

    public static void enableMusic(boolean value){
        setBoolean("Music", value);
    }

    public static void setExplicitSignIn(boolean value){
        SharedPreferences sp = getPreferences(null);
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean("ExplicitSignIn", value);
            e.apply();
        }
    }

    public static boolean getExplicitSignIn(){
        boolean result = false;

        SharedPreferences sp = getPreferences(null);
        if(sp != null){
            result = sp.getBoolean("ExplicitSignIn", false);
        }

        return result;
    }

    public static void setString(String key, String newValue){
        setString(key, newValue, null);
    }

    /**
     * apply writes in the background, so the value is readable at once from memory but may reach
     * storage only after this returns.
     */
    public static void setString(String key, String newValue, String prefsName){
        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();
            e.putString(key, newValue);
            e.apply();
        }
    }

    public static String getString(String key, String defaultValue){
        return getString(key, defaultValue, null);
    }

    public static String getString(String key, String defaultValue, String prefsName){
        String value = defaultValue;

        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            value = sp.getString(key, defaultValue);
        }

        return value;
    }

    public static void setBoolean(String key, boolean newValue){
        setBoolean(key, newValue, null);
    }

    public static void setBoolean(String key, boolean newValue, String prefsName){
        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();
            e.putBoolean(key, newValue);
            e.apply();
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue){
        return getBoolean(key, defaultValue, null);
    }

    public static boolean getBoolean(String key, boolean defaultValue, String prefsName){
        boolean value = defaultValue;

        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            value = sp.getBoolean(key, defaultValue);
        }

        return value;
    }

    public static void setInteger(String key, int newValue){
        setInteger(key, newValue, null);
    }

    public static void setInteger(String key, int newValue, String prefsName){
        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();
            e.putInt(key, newValue);
            e.apply();
        }
    }

    public static int getInteger(String key, int defaultValue){
        return getInteger(key, defaultValue, null);
    }

    public static int getInteger(String key, int defaultValue, String prefsName){
        int value = defaultValue;

        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            value = sp.getInt(key, defaultValue);
        }

        return value;
    }

    public static void saveGame(Book book, int currentPageId){
        saveGame(book, currentPageId, getPreferences("autosave"));
    }

    /**
     * Example of the stored ItemsData: {"Items":[{"id":3,"Quantity":2}]}. With a null book, only
     * savedate and currentPageId are written.
     */
    public static void saveGame(Book book, int currentPageId, SharedPreferences sp){
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();

            Calendar cal = Calendar.getInstance();
            // Uses the device's default time zone and locale.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String formattedDate = dateFormat.format(cal.getTime());
            e.putString("savedate", formattedDate);
            e.putInt("currentPageId", currentPageId);

            if(book != null){
                Map<Integer, BookItem> items = book.getBookItems();
                // A JSONException skips ItemsData only; the date and page id still go out with the
                // apply below.
                try {
                    JSONObject jsonData = new JSONObject();
                    JSONArray jsonItems = new JSONArray();
                    for(BookCollectible bc : items.values()){
                        JSONObject jsonItem = new JSONObject();
                        jsonItem.put("id", bc.id());
                        jsonItem.put("Quantity", bc.getQuantity());
                        jsonItems.put(jsonItem);
                    }

                    jsonData.put("Items", jsonItems);

                    e.putString("ItemsData",jsonData.toString());

                } catch (JSONException e1) {
                }
            }
            e.apply();
        }
    }

    public static void loadGame(Book book, BoxInt currentPageId){
        loadGame(book, currentPageId, getPreferences("autosave"));
    }

    /**
     * currentPageId must be non-null, and it gets -1 when no page was saved. Only the ids listed
     * in the save are set, so other collectibles keep their present quantities.
     */
    public static void loadGame(Book book, BoxInt currentPageId, SharedPreferences sp){
        if(sp != null){
            int pageId = sp.getInt("currentPageId", -1);
            currentPageId.value = pageId;

            // With no saved items, the empty string makes the JSONObject constructor throw; the
            // exception is caught and the book stays unchanged. A failure partway through keeps
            // the items already set.
            String itemsData = sp.getString("ItemsData","");
            try {
                JSONObject jObject = new JSONObject(itemsData);
                JSONArray jsonItems = jObject.getJSONArray("Items");
                for (int i = 0; i < jsonItems.length(); i++) {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    int id = jsonItem.getInt("id");
                    int quantity = jsonItem.getInt("Quantity");

                    Book.modifyEntity(book, new Operation(OperationType.Set, id, quantity));
                }

            } catch (JSONException e) {

            }
        }
    }

    public static void resetGame(){
        resetPreferences("autosave");
    }

    /**
     * commit writes synchronously, so the file is empty on storage when this returns.
     */
    public static void resetPreferences(String prefsName){
        SharedPreferences sp = getPreferences(prefsName);
        if(sp != null){
            SharedPreferences.Editor e = sp.edit();
            e.clear();
            e.commit();
        }
    }

    @Nullable
    private static SharedPreferences getPreferences(String prefsName){
        SharedPreferences sp = null;
        if(appContext != null){
            if(prefsName != null){
                sp = appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }else{
                sp = PreferenceManager.getDefaultSharedPreferences(appContext);
            }
        }

        return sp;
    }

    @Nullable
    public static String loadJSONFromAsset(String archive) {
        String json = null;
        try {

            InputStream is = appContext.getAssets().open(archive);

            int size = is.available();

            byte[] buffer = new byte[size];

            new DataInputStream(is).readFully(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            return null;
        }
        return json;
    }

    /**
     * A mutable int holder, so loadGame can pass the page id back to its caller.
     */
    public static class BoxInt {
        public int value;
        public BoxInt(int value) {
            this.value = value;
        }
    }
}
