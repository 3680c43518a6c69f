/*
 * Pages a fixed list of views that already exist. The view for a position is added to the
 * container when its page is needed and removed when that page is released.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        // 表示するViewを選んで追加
        val view = views[position]
        container.addView(view)
        // The view itself is returned as the page key, which isViewFromObject compares against.
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // 指定したViewを取り除く
        container.removeView(views[position])
    }

    override fun getCount() = views.count() // 数を返す

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Viewがキーとなるオブジェクトと同じかどうかを返す
        return view == obj
    }
}
