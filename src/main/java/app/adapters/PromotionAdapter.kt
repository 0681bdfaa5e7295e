/*
 * Binds each ChannelDetails of apps to a two-line platform row, name over description. The click
 * listener, set anew at each bind, logs a SELECT_CONTENT event named after the app, then opens the
 * app's value as a URI with ACTION_VIEW through activity.
 */
package app.adapters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.model.ChannelDetails
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * A row per other app (name, description); a click opens its link and logs the choice.
 */
class PromotionAdapter(
    private val activity: Activity,
    private val apps: ArrayList<ChannelDetails>,
    private val firebaseAnalytics: FirebaseAnalytics
) : RecyclerView.Adapter<PromotionAdapter.PromotionViewHolder>() {

    class PromotionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * simple_list_item_2 provides the text1 and text2 views that these lookups rely on.
         */
        val name: TextView = itemView.findViewById(android.R.id.text1)
        val description: TextView = itemView.findViewById(android.R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PromotionViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: PromotionViewHolder, position: Int) {
        val app = apps[position]
        holder.name.text = app.name
        holder.description.text = app.description
        holder.itemView.setOnClickListener {
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
                putString(FirebaseAnalytics.Param.ITEM_NAME, app.name)
            })
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.value)))
        }
    }

    /**
     * apps is held by reference, so a change to it shows only after the adapter is notified.
     */
    override fun getItemCount() = apps.size
}
