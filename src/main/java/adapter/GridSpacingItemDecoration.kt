/*
 * Adds spacing between the cells of a RecyclerView laid out by a GridLayoutManager. Every column
 * gets the same total horizontal inset, and every row after the first gets a top gap. Other layout
 * managers keep the default offsets.
 */
package adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * グリッド表示用（GridLayoutManager）の子の間隔を等分する
 */
class GridSpacingItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    /**
     * Example with spacing 30 and 3 columns: columns 0, 1 and 2 get left 0, 10, 20 and right 20,
     * 10, 0, so each inner gap is 30. The column comes from the position alone, so every item is
     * taken to fill one span.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val layoutManager = parent.layoutManager as? GridLayoutManager

        // GridLayoutManager以外の場合は何もしない
        if (layoutManager == null) {
            super.getItemOffsets(outRect, view, parent, state)
            return
        }

        // カラムの数
        val spanCount = layoutManager.spanCount

        // 各ビュー（子要素）の位置
        val position = parent.getChildAdapterPosition(view)

        // 現在いるカラムの位置
        val column = position % spanCount

        // 左のマージン = スペーシング * 列番号 / 列数
        outRect.left = spacing * column / spanCount

        // 右のマージン = スペーシング - (列番号 + 1) * スペーシング / 列数
        outRect.right = spacing - (column + 1) * spacing / spanCount

        // Positions below spanCount form the first row, which stays flush with the top edge.
        if (position >= spanCount) {
            // 最上段以外のViewに上のマージンを設定する
            outRect.top = spacing;
        }
    }
}
