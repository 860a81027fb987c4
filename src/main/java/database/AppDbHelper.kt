/*
 * Keeps debit cards in one SQLite table, debit_cards, at schema version 1, with a text id as
 * primary key. Writes go through values(), which maps a card to columns field by field and stores
 * ownership as 0 or 1. Reads go through query(), which maps each row back and orders the results
 * by rowid. A card without an id is given a random UUID before it is written.
 */
package database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import java.util.UUID

/**
 * [DbHelper] on plain SQLite. Values always travel as bound parameters (ContentValues / selection
 * args), never inside the SQL text.
 */
class AppDbHelper(context: Context, dbName: String = "app.db") :
    SQLiteOpenHelper(context, dbName, null, 1), DbHelper {

    /**
     * Runs only when the database file is first created, so the table exists before any query.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id TEXT PRIMARY KEY, bank_name TEXT, card_number TEXT, owner_name TEXT, " +
                    "owns_the_card INTEGER NOT NULL DEFAULT 0, exp_year TEXT, exp_month TEXT, iban TEXT)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun getAllCards(): List<DebitCard> =
        query(null, null)

    /**
     * Ownership is stored as 0 or 1, so the flag is bound as the string "1" or "0" to match the
     * column.
     */
    override fun getCardsByOwnership(ownsTheCard: Boolean): List<DebitCard> =
        query("owns_the_card = ?", arrayOf(if (ownsTheCard) "1" else "0"))

    override fun insertCards(vararg card: DebitCard) {
        val db = writableDatabase
        // One transaction covers the whole batch: every card is written, or, if any insert throws,
        // none are.
        db.beginTransaction()
        try {
            card.forEach {
                // The id is set on the caller's own object, so the caller can read the generated
                // id afterwards.
                if (it.id.isNullOrEmpty()) it.id = UUID.randomUUID().toString()
                // A row with the same id is replaced, so inserting an existing card updates it
                // instead of failing.
                db.insertWithOnConflict(TABLE, null, values(it), SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun updateCards(vararg card: DebitCard) {
        val db = writableDatabase
        card.forEach {
            // A card without an id cannot match any row, so it is inserted instead and receives an
            // id there.
            if (it.id.isNullOrEmpty()) insertCards(it)
            else db.update(TABLE, values(it), "id = ?", arrayOf(it.id))
        }
    }

    override fun deleteCard(card: DebitCard) {
        // A null id becomes an empty string. insertCards never stores an empty id, so such a card
        // deletes nothing this class wrote.
        writableDatabase.delete(TABLE, "id = ?", arrayOf(card.id.orEmpty()))
    }

    override fun deleteAllCards() {
        writableDatabase.delete(TABLE, null, null)
    }

    private fun values(c: DebitCard) = ContentValues().apply {
        put("id", c.id)
        put("bank_name", c.bankName)
        put("card_number", c.cardNumber)
        put("owner_name", c.ownerName)
        put("owns_the_card", if (c.ownsTheCard) 1 else 0)
        put("exp_year", c.expYear)
        put("exp_month", c.expMonth)
        put("iban", c.iban)
    }

    private fun query(selection: String?, args: Array<String>?): List<DebitCard> {
        val out = ArrayList<DebitCard>()
        // use closes the cursor even if mapping a row throws. Ordering by rowid returns cards in
        // the order their rows were written.
        readableDatabase.query(TABLE, null, selection, args, null, null, "rowid").use { c: Cursor ->
            while (c.moveToNext()) {
                out.add(DebitCard().apply {
                    id = c.getString(c.getColumnIndexOrThrow("id"))
                    bankName = c.getString(c.getColumnIndexOrThrow("bank_name"))
                    cardNumber = c.getString(c.getColumnIndexOrThrow("card_number"))
                    ownerName = c.getString(c.getColumnIndexOrThrow("owner_name"))
                    // Any stored value other than 1 reads as not owned.
                    ownsTheCard = c.getInt(c.getColumnIndexOrThrow("owns_the_card")) == 1
                    expYear = c.getString(c.getColumnIndexOrThrow("exp_year"))
                    expMonth = c.getString(c.getColumnIndexOrThrow("exp_month"))
                    iban = c.getString(c.getColumnIndexOrThrow("iban"))
                })
            }
        }
        return out
    }

    companion object {
        private const val TABLE = "debit_cards"
    }
}
