/*
 * Supplies the rows of a user list, one per UserModel. setUsers stores the list and the selected
 * user's id together. getView reuses the holder cached in the view tag. bind shows the profile
 * image and the name, shows a divider only on the first row, and highlights the background of the
 * user whose remoteId equals the selected id.
 */
package adapter

import alert.ImageLoader
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.ContextCompat
import databinding.IconTextItemBinding
import net.obsavan.android.data.model.UserModel
import res.ColorIds

class UserListAdapter : BaseAdapter() {

    /**
     * Compared with UserModel.remoteId, not with list positions.
     */
    private var selectedUserId: Int = 0

    private var userList: List<UserModel> = emptyList()

    /**
     * Replaces the list and the highlighted id in one call, so both refer to the same set of
     * users.
     */
    fun setUsers(userList: List<UserModel>, selectedUserId: Int) {
        this.userList = userList
        this.selectedUserId = selectedUserId
    }

    override fun getCount() = userList.size

    override fun getItem(position: Int): Any = userList[position]

    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {

        val viewHolder: UserViewHolder

        val updatedConvertView = if (convertView == null) {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = IconTextItemBinding.inflate(layoutInflater, parent, false)
            val view = binding.root
            viewHolder = UserViewHolder(binding)
            view.tag = viewHolder
            view
        } else {
            viewHolder = convertView.tag as UserViewHolder
            convertView
        }

        viewHolder.bind(position, selectedUserId, userList[position])

        return updatedConvertView
    }

    private class UserViewHolder(private val binding: IconTextItemBinding) {

        fun bind(position: Int, selectedUserId: Int, user: UserModel) {

            val context = binding.root.context

            // Only position 0 shows the divider; hiding it elsewhere also clears it from recycled
            // views.
            binding.divider.visibility = if (position == 0) View.VISIBLE else View.GONE

            // ユーザープロフィール画像
            ImageLoader.loadImage(context, user.profileImageUrl, binding.userIcon)

            // ユーザー名
            binding.labelText.text = user.name

            // 選択中のユーザーを強調表示する
            val backgroundColor = if (user.remoteId == selectedUserId) {
                ContextCompat.getColor(context, ColorIds.selectedBackground)
            } else {
                // Both branches set a colour, so a recycled row loses the highlight of the user it
                // showed before.
                Color.TRANSPARENT
            }

            binding.containerLayout.setBackgroundColor(backgroundColor)
        }
    }
}
