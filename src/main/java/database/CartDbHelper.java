/*
 * Keeps the shopping cart in an on-device SQLite table. addToCart inserts or overwrites a product,
 * updateCartQuantity and removeFromCart change one row by its int id, and getCartCount and
 * getCartItems read the table back. Every column but id is stored as text, so prices, stock and
 * quantity are strings both in and out. The helper creates the table on first use.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.LabeledRecord;

/**
 * The local cart: one row a product in table rmb_cart_items, keyed by the product id as an int.
 * Rows come back as LabeledRecord: label the product id, name the title, code the author,
 * description the image, detail the old price, value the discount, kind the price charged, type
 * the stock, category the cashback, reference the source and key the quantity.
 */
public class CartDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "rmb_cart_items";

    public CartDbHelper(Context context) {
        // Database file name and schema version 1; raising the version runs onUpgrade.
        super(context, "rmb_cart.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id INTEGER PRIMARY KEY makes it the table's rowid, so one product id maps to
        // exactly one row.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, product_id TEXT, title TEXT, author TEXT,"
                + " image TEXT, price TEXT, discount TEXT, new_price TEXT, stock TEXT, cashback TEXT, source TEXT, qty TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, and every cart row with it, before recreating it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addToCart(Context context, int id, String productId, String title, String author, String image, String price,
                          String discount, String newPrice, String stock, String cashback, String source, String qty) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("product_id", productId);
        values.put("title", title);
        values.put("author", author);
        values.put("image", image);
        values.put("price", price);
        values.put("discount", discount);
        values.put("new_price", newPrice);
        values.put("stock", stock);
        values.put("cashback", cashback);
        values.put("source", source);
        values.put("qty", qty);
        // CONFLICT_REPLACE deletes any row with the same id and inserts the new one, so adding a
        // product already in the cart overwrites all its columns, quantity included.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateCartQuantity(int id, String qty) {
        ContentValues values = new ContentValues();
        values.put("qty", qty);
        // Only qty changes; an id with no row updates nothing and raises no error.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void removeFromCart(int id) {
        // Deleting an id that is not present removes nothing.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** Frees the memory SQLite keeps as cache; the rows stay. */
    public void clearCache() {
        // A static SQLite call, so it acts on the whole process and not only on this database.
        SQLiteDatabase.releaseMemory();
    }

    public int getCartCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) yields one row; the 0 fallback covers only an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public List<LabeledRecord> getCartItems() {
        List<LabeledRecord> items = new ArrayList<>();
        // Ordering by rowid, which here is id, returns items by ascending product id rather than
        // in the order they were added.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                LabeledRecord item = new LabeledRecord();
                // getColumnIndexOrThrow throws when a column is missing, so a schema change must
                // keep these names.
                item.setLabel(c.getString(c.getColumnIndexOrThrow("product_id")));
                item.setName(c.getString(c.getColumnIndexOrThrow("title")));
                item.setCode(c.getString(c.getColumnIndexOrThrow("author")));
                item.setDescription(c.getString(c.getColumnIndexOrThrow("image")));
                item.setDetail(c.getString(c.getColumnIndexOrThrow("price")));
                item.setValue(c.getString(c.getColumnIndexOrThrow("discount")));
                item.setKind(c.getString(c.getColumnIndexOrThrow("new_price")));
                item.setType(c.getString(c.getColumnIndexOrThrow("stock")));
                item.setCategory(c.getString(c.getColumnIndexOrThrow("cashback")));
                item.setReference(c.getString(c.getColumnIndexOrThrow("source")));
                item.setKey(c.getString(c.getColumnIndexOrThrow("qty")));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }
}
