/*
 * Supplies the cells of a list of Shortcut entries, each shown as an icon on a coloured circle
 * with a label. getView inflates a ColorCircleItemBinding the first time, stores its holder in the
 * view tag and reuses it for recycled views. bind then sets the icon, its tint, the circle colour
 * and the label from the item's resource ids.
 */
package adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import app.binding.ColorCircleItemBinding
import net.obsavan.android.ui.shortcut.Shortcut
import res.ColorIds

class ShortcutListAdapter(private val items: List<Shortcut>) : BaseAdapter(){

    override fun getItem(position: Int) = items[position]

    override fun getCount() = items.size

    /**
     * The position doubles as the item id.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val shortcutViewHolder: ShortcutViewHolder

        val updatedConvertView = if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = ColorCircleItemBinding.inflate(layoutInflater, parent, false)
            shortcutViewHolder = ShortcutViewHolder(binding)
            val view = binding.root
            view.tag = shortcutViewHolder
            view
        }
        else {
            shortcutViewHolder = convertView.tag as ShortcutViewHolder
            convertView
        }

        shortcutViewHolder.bind(getItem(position))

        return updatedConvertView
    }

    private class ShortcutViewHolder(private val binding: ColorCircleItemBinding) {

        fun bind(item: Shortcut) {

            binding.colorCircleImage.setImageResource(item.iconResourceId)

            // アイコンの色を変更する
            val context = binding.root.context
            // The tint and the circle colour come from fixed colour resources, so shortcuts differ
            // only in icon and label.
            val iconColor = ContextCompat.getColor(context, ColorIds.iconTintColor)
            // ColorStateList.valueOf applies one colour to every view state.
            binding.colorCircleImage.imageTintList = ColorStateList.valueOf(iconColor)

            // アイコンの下の色付き丸印
            binding.colorCircleImage.circleColorResId = ColorIds.circleColor

            // setText with an Int loads the string resource with that id rather than showing the
            // number.
            binding.labelText.setText(item.nameResourceId)
        }
    }
}
