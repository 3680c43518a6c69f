/*
 * Shows a list dialog of orders and reports the position of the tapped row to a host implementing
 * OnOrderSelectListener. The host is found in onAttach. The list is built in onCreateDialog with
 * OrderListAdapter, using whether the current user is premium, and onItemClick notifies the host
 * and closes the dialog. The listener is cleared in onDetach, so a click after detaching notifies
 * nobody.
 */
package net.obsavan.android.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.DialogFragment
import adapter.OrderListAdapter
import app.firebase.AppContextHolder
import logging.Logger
import app.repository.provider.UserRepositoryProvider
import res.R

@StabilityInferred(parameters = 0)
class OrderSelectDialogFragment : DialogFragment(), AdapterView.OnItemClickListener {

    fun interface OnOrderSelectListener {
        fun onSelect(position: Int)
    }

    private var listener: OnOrderSelectListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, then the host context; error throws
        // IllegalStateException when neither implements the interface.
        val target = when (val parent = parentFragment) {
            is OnOrderSelectListener -> parent
            else -> {
                context as? OnOrderSelectListener
                    ?: error("Parent fragment or activity must implement OnOrderSelectListener")
            }
        }
        listener = target
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.get(AppContextHolder).d("D/OrderSelectDialogFragment onCreateDialog")
        val inflater = requireActivity().layoutInflater
        val root = inflater.inflate(R.layout.order_select_dialog, null)
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.t_select_order))
            .setView(root)
        val listView = root.findViewById<ListView>(R.id.order_list)
        // Read synchronously while the dialog is built, and passed to OrderListAdapter as the flag
        // that shapes the list.
        val premium = UserRepositoryProvider
            .getUserRepository(requireContext())
            .findCurrentUserSync()
            .isPremium
        val adapter = OrderListAdapter(requireContext(), premium)
        listView.onItemClickListener = this
        listView.adapter = adapter
        return builder.create()
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    /**
     * position is the adapter index of the tapped row and is passed through unchanged before the
     * dialog is dismissed.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        listener?.onSelect(position)
        dismiss()
    }

    companion object {

        fun newInstance(): OrderSelectDialogFragment {
            return OrderSelectDialogFragment()
        }
    }
}
