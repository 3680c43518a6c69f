/*
 * Shows a Cursor in a RecyclerView, with headerCount rows before the cursor rows and footerCount
 * rows after them, so adapter position p maps to cursor row p - headerCount. A ChangeObserver on
 * the current cursor sets dataValid and refreshes the whole list. swapCursor moves that observer
 * from the old cursor to the new one and hands the old cursor back, and changeCursor also closes
 * it.
 */
package adapter2

import android.content.Context
import android.database.Cursor
import android.database.DataSetObserver
import android.provider.BaseColumns
import androidx.recyclerview.widget.RecyclerView

abstract class CursorRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected val context: Context
    protected var cursor: Cursor?

    private var dataValid: Boolean

    private var idColumn = 0

    private var observer: DataSetObserver? = ChangeObserver()

    protected var headerCount: Int = 0

    protected var footerCount: Int = 0

    constructor(context: Context, cursor: Cursor?) {
        this.dataValid = cursor != null
        this.context = context
        this.cursor = cursor

        // The index is -1 when there is no cursor, and getColumnIndexOrThrow throws if the cursor
        // has no _id column.
        idColumn = if(dataValid) cursor!!.getColumnIndexOrThrow(BaseColumns._ID) else -1

        cursor?.registerDataSetObserver(observer)
    }

    open fun changeCursor(cursor: Cursor?) {
        swapCursor(cursor)?.close()
    }

    fun close() {
        changeCursor(null)
        observer = null
    }

    protected fun isDataValid(): Boolean = dataValid && cursor != null

    override fun getItemCount(): Int {
        // For example, 10 rows with 1 header and 2 footers give 13, while an invalid cursor gives
        // 0 and hides the headers and footers too.
        return if(isDataValid()) cursor!!.count + headerCount + footerCount else 0
    }

    abstract fun onBindViewHolder(sectionViewHolder: RecyclerView.ViewHolder, item: Cursor, position: Int)

    override fun getItemId(position: Int): Long {
        if(!isDataValid())
            return 0
        // Header positions give a negative row, so moveToPosition fails and the id is 0.
        return if(cursor!!.moveToPosition(position - headerCount)) cursor!!.getLong(idColumn) else 0
    }

    protected fun setDataValid(dataValid: Boolean) {
        this.dataValid = dataValid
    }

    open fun swapCursor(newCursor: Cursor?): Cursor? {
        // Returning null for the same cursor keeps changeCursor from closing the cursor still in
        // use.
        if(newCursor == cursor) return null

        val oldCursor = cursor
        observer?.let { oldCursor?.unregisterDataSetObserver(it) }

        cursor = newCursor

        val cursor = cursor
        if(cursor != null) {
            observer?.let { cursor.registerDataSetObserver(it) }
            idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID)
            dataValid = true
            notifyDataSetChanged()
        } else {
            idColumn = -1
            dataValid = false
            notifyDataSetChanged()
        }

        // The caller now owns the old cursor, and changeCursor closes it.
        return oldCursor
    }

    private inner class ChangeObserver : DataSetObserver() {

        override fun onChanged() {
            super.onChanged()
            setDataValid(true)
            notifyDataSetChanged()
        }

        override fun onInvalidated() {
            super.onInvalidated()
            // getItemCount() reports 0 from now on.
            setDataValid(false)
            notifyDataSetChanged()
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(!dataValid)
            throw IllegalStateException("this should only be called when the cursor is valid")

        val cursorPosition = position - headerCount
        val footerStart = itemCount - footerCount
        if(cursorPosition >= 0) {
            // Footer positions lie past the last row, so only a failed move before footerStart is
            // an error; with 1 header, 5 rows and 2 footers, footerStart is 6 and position 6 (row
            // 5) fails quietly.
            if(!cursor!!.moveToPosition(cursorPosition) && footerStart > position)
                throw IllegalStateException("couldn't move cursor to position ${position - headerCount}")
        }


        // For headers the cursor is not moved, so subclasses must use position to tell header, row
        // and footer apart.
        onBindViewHolder(holder, cursor!!, position)
    }
}
