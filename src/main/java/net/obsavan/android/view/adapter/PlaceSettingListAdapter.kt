/*
 * Shows a list of places as rows, each with an icon, a name, an optional phone number and a label
 * built from the place's mode, category and genre. setPlaces fills the adapter's own list, and
 * each bind looks up the category and genre for that place from repositories chosen for the
 * current user. A click on a row's left panel is passed to the listener with the row's position.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.RelativeRowBinding
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.res.IdIds
import app.res.ResourceIds2
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import java.util.ArrayList

/**
 * The context is used only in init to reach the repositories; the adapter does not keep it.
 */
class PlaceSettingListAdapter(context: Context, private val listener: OnItemClickListener) :
    RecyclerView.Adapter<PlaceSettingListAdapter.PlaceViewHolder>() {
    private val places: MutableList<PlaceModel> = ArrayList<PlaceModel>()
    private val categoryRepository: CategoryRepository
    private val genreRepository: GenreRepository

    /**
     * The application context must be a ZaimApplication, or the cast throws. Both repositories are
     * fixed here to the user who is current when the adapter is built.
     */
    init {
        val currentUserId: Int =
            (context.getApplicationContext() as ZaimApplication).getCurrentUserId()
        categoryRepository =
            CategoryRepositoryHolder.getRepository(context, currentUserId)
        genreRepository = GenreRepositoryProvider.get(context, currentUserId)
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list do
     * not show until setPlaces is called again. notifyDataSetChanged redraws every row.
     */
    fun setPlaces(placeModelList: MutableList<PlaceModel>) {
        this.places.clear()
        this.places.addAll(placeModelList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return places.size
    }

    fun getPlace(position: Int): PlaceModel {
        return places.get(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val inflater = LayoutInflater.from(parent.getContext())
        val binding = RelativeRowBinding.inflate(inflater, parent, false)
        return PlaceViewHolder(binding)
    }

    /**
     * Category and genre are looked up synchronously by remote id on every bind, and either may be
     * null. The click lambda captures the position at bind time.
     */
    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val place = places.get(position)
        holder.bind(
            place,
            categoryRepository.findByRemoteIdSync(place.categoryId),
            genreRepository.findByRemoteIdSync(place.genreId)
        ) { view: View -> listener.onItemClick(view, position) }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class PlaceViewHolder(private val binding: RelativeRowBinding) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(
            place: PlaceModel,
            category: CategoryModel?,
            genre: GenreModel?,
            onItemClicked: Function1<View, Unit>
        ) {
            val context: Context? = binding.getRoot().getContext()

            // Places whose service is exactly "yahoo" get their own icon, and every other place
            // gets the generic one.
            binding.iconImage.setImageResource(if ((place.service == "yahoo")) IdIds.iconPlaceYahoo else IdIds.iconPlace)

            binding.subtitleText.setText(place.name)

            // The text is cleared and the view hidden in the else branch because view holders are
            // reused, so a row without a phone number must not show a previous row's number.
            if (!place.telephone.isNullOrEmpty()) {
                binding.valueText.setText(place.telephone)
                binding.valueText.visibility = View.VISIBLE
            } else {
                binding.valueText.text = ""
                binding.valueText.visibility = View.GONE
            }

            // An empty label hides the title row entirely, and clearing the text keeps a recycled
            // row from showing an old label.
            val modeText = buildPaymentLabel(context!!, place.mode, category, genre)
            if (modeText.isEmpty()) {
                binding.titleText.text = ""
                binding.titleText.visibility = View.GONE
            } else {
                binding.titleText.text = modeText
                binding.titleText.visibility = View.VISIBLE
            }

            binding.leftPanel.setOnClickListener { v: View -> onItemClicked.invoke(v) }
        }

        // Only payment and income show the category and genre after the mode label.
        private fun buildPaymentLabel(
            context: Context,
            mode: String,
            category: CategoryModel?,
            genre: GenreModel?
        ): String {
            // Without a category no label is built, so the title is hidden even for a transfer.
            if (category == null) return ""

            var modeMessage = ""
            // An unknown mode leaves modeMessage empty, and a later return of that empty string
            // hides the title.
            when (mode) {
                "payment" -> modeMessage = context.getString(ResourceIds2.placeModePayment)
                "transfer" -> modeMessage = context.getString(ResourceIds2.placeModeTransfer)
                "income" -> modeMessage = context.getString(ResourceIds2.placeModeIncome)
            }


            // For example, mode "payment" with category "Food" and genre "Lunch" gives "<payment
            // text>: Food > Lunch", and with no genre it gives "<payment text>: Food".
            if (mode == "payment" || mode == "income") {
                var templateMessage = modeMessage + ": " + category.name
                if (genre != null) {
                    templateMessage += " > " + genre.name
                }

                return templateMessage
            }

            return modeMessage
        }
    }
}
