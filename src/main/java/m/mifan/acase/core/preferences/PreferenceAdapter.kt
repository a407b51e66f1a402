/*
 * Binds a list of preferences to a RecyclerView, one row per item, with each row built by the
 * PreferenceViewBuilder from the item's uiType. submitList attaches the adapter's own listener to
 * every item, which redraws all rows on a restore and forwards any other change to the optional
 * outer event. setupPreferences gives the RecyclerView a vertical linear layout and this adapter.
 */
package m.mifan.acase.core.preferences

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreferenceAdapter(private val viewBuilder: PreferenceViewBuilder,private val event: Preference.PreferenceChangeEvent?=null):RecyclerView.Adapter<PreferenceAdapter.ViewHolder>(){

    /**
     * The cast requires every PreferenceView the builder returns to also be a View.
     */
    class ViewHolder(private val view: PreferenceView) : RecyclerView.ViewHolder(view as View) {
        fun bindPreference(preference: Preference) {
            view.updatePreference(preference)
        }
    }


    private val changeEvent:Preference.PreferenceChangeEvent = object :Preference.PreferenceChangeEvent{
        override fun onPreferenceChange(preference: Preference,restore:Boolean, feedback: ResultFeedback?) {
            println("====onPreferenceChange:restore=$restore")
            // A restore changes stored values behind the rows, so every row is rebound.
            if(restore)
                notifyDataSetChanged()
            else
                event?.onPreferenceChange(preference,restore,feedback)
        }
    }

    var data:List<Preference> =  listOf()
        private set

    /**
     * Returns the first match or null; header and input rows, whose keys are empty, all match "".
     */
    fun findPreference(key:String) = data.firstOrNull { it.key == key }

    fun submitList(list:List<Preference>){
        data = list
        for(item in data) item.changeEvent = changeEvent
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):ViewHolder {
        val view = viewBuilder.getItemView(parent.context,viewType)
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].uiType
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.bindPreference(item)
    }

}

/**
 * Lists preferences in rv, one row per item from builder; changes go to event.
 */
fun setupPreferences(
    rv: RecyclerView,
    builder: PreferenceViewBuilder,
    event: Preference.PreferenceChangeEvent? = null
): PreferenceAdapter {
    rv.layoutManager = LinearLayoutManager(rv.context)
    return PreferenceAdapter(builder, event).also { rv.adapter = it }
}
