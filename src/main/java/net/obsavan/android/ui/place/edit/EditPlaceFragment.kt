/*
 * Looks up one place by the remote id in its arguments when created, puts its name in the field on
 * the first creation only, and on save writes the edited name back through the repository on an IO
 * thread before popping itself off the back stack. onCreateView and save read the repository and
 * place that onCreate sets, so onCreate must run first. Saves still running go into one
 * CompositeDisposable that onDestroy disposes, so a save cut off that way shows no toast and does
 * not pop.
 */
package net.obsavan.android.ui.place.edit

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.repository.provider.PlaceRepositoryFactory
import app.res.ResourceIds
import app.res.ResourceIds2
import app.res.ResourceIdsPrimary
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.repository.PlaceRepository

/**
 * Edits one place (shop) of the current user: shows its name, saves a changed name through the
 * place repository and closes itself (pops the back stack) once saved. DialogHelper adds it over
 * the content with the place's remote id.
 */
class EditPlaceFragment : Fragment() {

    /**
     * Set in onCreate from the factory, keyed by the current user id; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var placeRepository: PlaceRepository
    /**
     * Null when no place matches the argument id; the name field then stays empty and save returns
     * at once.
     */
    private var place: PlaceModel? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().applicationContext as ZaimApplication
        placeRepository = PlaceRepositoryFactory[app, app.getCurrentUserId()]
        // The lookup runs on the main thread, so the place is there before the view is built; a
        // missing argument reads as 0L from getLong.
        place = placeRepository.findByRemoteIdSync(requireArguments().getLong(KEY_PLACE_ID))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(ResourceIdsPrimary.fragment_edit_place, container, false)
        val nameInput = root.findViewById<EditText>(ResourceIds.place_name_input)
        // Only on a fresh view, because after recreation the EditText restores what the user
        // typed, and setting the text again would wipe those edits.
        if (savedInstanceState == null) {
            nameInput.setText(place?.name)
        }
        root.findViewById<View>(ResourceIds.place_close_button).setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        root.findViewById<View>(ResourceIds.place_save_button).setOnClickListener {
            save(nameInput.text.toString())
        }
        return root
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    private fun save(name: String) {
        val model = place ?: return
        // isEmpty is true only for zero length, so a name made only of spaces is saved.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(requireContext(), ResourceIds2.category_name_required, Toast.LENGTH_SHORT).show()
            return
        }
        // This changes the loaded place object itself before the update is sent, so after a
        // failure the object already holds the new name.
        model.name = name
        disposables.add(
            placeRepository.update(model)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Toast.makeText(requireContext(), ResourceIds2.saved, Toast.LENGTH_SHORT).show()
                    parentFragmentManager.popBackStack()
                }, {
                    Toast.makeText(requireContext(), ResourceIds2.save_failed, Toast.LENGTH_SHORT).show()
                })
        )
    }

    companion object {
        private const val KEY_PLACE_ID = "place_id"

        @JvmStatic
        fun newInstance(placeId: Long): EditPlaceFragment {
            val fragment = EditPlaceFragment()
            // The id is kept in the arguments bundle so it survives recreation; onCreate reads it
            // back under the same key.
            fragment.arguments = Bundle().apply { putLong(KEY_PLACE_ID, placeId) }
            return fragment
        }
    }
}
