/*
 * Feeds an ExpandableListView with question categories as groups and genres as children. A group's
 * children are found by looking up that category's id in groupedGenres, so a category with no
 * entry has no children. Group and child rows are inflated once and then reused, with a small
 * holder kept in the view tag to skip repeated findViewById calls.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import net.obsavan.android.data.model.QuestionIndexModel.QuestionCategoryModel
import net.obsavan.android.data.model.QuestionIndexModel.QuestionGenreModel

/**
 * The order of categories fixes group positions, and groupedGenres is keyed by category id, not by
 * position.
 */
class QuestionExpandableListAdapter(
    private val context: Context,
    private var categories: List<QuestionCategoryModel>,
    private var groupedGenres: Map<Int, List<QuestionGenreModel>>
) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): QuestionCategoryModel {
        return categories[groupPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        // Group ids come from category ids; with hasStableIds false they are not promised to stay
        // fixed across data changes.
        return categories[groupPosition].id.toLong()
    }

    override fun getGroupCount(): Int {
        return categories.size
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(ResourceIdsPrimary.item_question_category, parent, false)
            val categoryViewHolder =
                CategoryViewHolder(
                    view.findViewById(ResourceIds.category_title),
                    view.findViewById(ResourceIds.category_indicator))
            // The holder is stored only on a freshly inflated view; a recycled convertView already
            // carries one, so the cast below holds.
            view.tag = categoryViewHolder
        }
        val holder = view.tag as CategoryViewHolder
        holder.title.text = categories[groupPosition].name
        // The icon is set on every bind because a reused view may still show another group's
        // expanded state.
        holder.indicator.setImageResource(if (isExpanded) IdIds.ic_indicator_expanded else IdIds.ic_indicator_collapsed)
        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): QuestionGenreModel? {
        // Returns null when the category has no genre list; a childPosition past that list's end
        // throws from get.
        return groupedGenres[categories[groupPosition].id]?.get(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Falls back to 0 when the category has no genre list.
        return groupedGenres[categories[groupPosition].id]?.get(childPosition)?.id?.toLong() ?: 0L
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // This compares the number of categories with the group index; when it fails the
        // count is 0.
        if (categories.size > groupPosition) {
            // Example: a category with id 5 mapped to three genres gives 3, and an id missing from
            // the map gives 0.
            return groupedGenres[categories[groupPosition].id]?.size ?: 0
        }
        return 0
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(ResourceIdsPrimary.item_question_genre, parent, false)
            val categoryViewHolder =
                GenreViewHolder(
                    view.findViewById(ResourceIds.genre_title))
            view.tag = categoryViewHolder
        }
        val holder = view.tag as GenreViewHolder
        // With no genre list the text becomes null, which leaves the row blank.
        holder.title.text = groupedGenres[categories[groupPosition].id]?.get(childPosition)?.name
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        // A missing list gives null, which is not false, so only a non-empty genre list makes
        // children selectable.
        return groupedGenres[categories[groupPosition].id]?.isNullOrEmpty() == false
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    data class CategoryViewHolder(
        val title: TextView,
        val indicator: ImageView)

    data class GenreViewHolder(
        val title: TextView)
}
