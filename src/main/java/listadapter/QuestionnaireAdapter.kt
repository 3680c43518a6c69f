package listadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.R
import viewmodel.QuestionnaireViewModel

/** The questionnaire's answers as tick boxes; a tap ticks or unticks the answer in the view model. */
class QuestionnaireAdapter(private val viewModel: QuestionnaireViewModel) :
    RecyclerView.Adapter<QuestionnaireAdapter.ViewHolder>() {

    /** One answer: the label it is sent under, the text shown, and whether it is ticked. */
    data class Item(val label: String, val text: String, val isSelected: Boolean = false)

    class ViewHolder(val checkBox: CheckBox) : RecyclerView.ViewHolder(checkBox)

    private var items: List<Item> = emptyList()

    fun setItems(items: List<Item>?) {
        this.items = items.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_questionnaire, parent, false) as CheckBox)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.checkBox.text = item.text
        holder.checkBox.isChecked = item.isSelected
        holder.checkBox.setOnClickListener { viewModel.toggle(holder.bindingAdapterPosition) }
    }
}
