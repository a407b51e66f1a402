/*
 * Shows a dialog holding a vertical list of string resources and hands the tapped resource id,
 * together with the dialog itself, to a callback so the callback can call cancel to close it.
 * cancel has nothing to dismiss until show has run. The adapter and view holder only build and
 * bind the rows.
 */
package com.renvofen.angela.compat.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzx.camera.R

class ActionItemDialog(
    private val context: Context,
    private val items: Array<Int>
) {
    /**
     * Holds the dialog from the latest show so cancel can dismiss it; it is null before show and
     * after cancel.
     */
    private var dialog: AlertDialog? = null

    fun show(block:(ActionItemDialog, Int)->Unit) {
        val recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = Adapter(items, block)
        dialog = AlertDialog.Builder(context)
            .setView(recyclerView)
            .show()
    }

    fun cancel() {
        dialog?.dismiss()
        dialog = null
    }

    inner class Adapter(
        private val items: Array<Int>,
        private val clickHandler: (ActionItemDialog, Int) -> Unit
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.widget_dialog_action_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The last row hides its bottom divider: with three items, only position 2 has
            // position + 1 == 3.
            holder.bindTextId(items[position], position + 1 == itemCount)
            holder.itemView.setOnClickListener(onClickHandler(position))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Passes the item's string resource id, not its position, to the callback.
         */
        private fun onClickHandler(position: Int): View.OnClickListener = View.OnClickListener {
            clickHandler(this@ActionItemDialog, items[position])
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewTextTitle = itemView.findViewById<TextView>(m.mifan.album.R.id.viewTextTitle)
        private val viewBottomLine = itemView.findViewById<View>(R.id.viewBottomLine)

        /**
         * id is a string resource id; lastItem decides whether the divider below the title is
         * shown.
         */
        fun bindTextId(id: Int, lastItem: Boolean) {
            viewTextTitle.setText(id)
            viewBottomLine.visibility = if (!lastItem) View.VISIBLE else View.GONE
        }
    }
}
