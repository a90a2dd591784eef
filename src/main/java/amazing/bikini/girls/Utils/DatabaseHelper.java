/*
 * Keeps liked products in one SQLite table in photos.db. insert_photo_data adds a row per like,
 * deleteImage removes rows by product id, and get_like_images returns every row for the adapters
 * to scan. The schema is created on first open and never migrated.
 */
package amazing.bikini.girls.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The like table. Its first three columns are the row id, the product id (the "given id") and the
 * like value; the adapters read them by index.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "like_images";

    public DatabaseHelper(Context context) {
        super(context, "photos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // given_id has no unique constraint. Inserting the same product twice leaves two rows, and
        // deleteImage then removes both.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, given_id TEXT, is_like TEXT,"
                + " prod_thumb_img TEXT, prod_img TEXT, price TEXT, product_url TEXT, view_count TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    public Cursor get_like_images() {
        // The caller owns the returned cursor and must close it; the tests check that the adapters
        // do.
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE, null);
    }

    /**
     * The like value is the fourth parameter but goes into the third column, so callers must
     * follow this parameter order, not the column order.
     */
    public void insert_photo_data(String prodId, String thumbImg, String img, String like, String price, String productUrl, String viewCount) {
        ContentValues values = new ContentValues();
        values.put("given_id", prodId);
        values.put("is_like", like);
        values.put("prod_thumb_img", thumbImg);
        values.put("prod_img", img);
        values.put("price", price);
        values.put("product_url", productUrl);
        values.put("view_count", viewCount);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void deleteImage(String prodId) {
        getWritableDatabase().delete(TABLE, "given_id = ?", new String[]{prodId});
    }
}
