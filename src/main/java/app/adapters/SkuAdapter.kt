/*
 * Lists the titles of the SkuDetails given to submitSkus, one per platform row. A click passes the
 * row's current adapter position and its product to writer, which decides what happens.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.EntityWriter
import com.android.billingclient.api.SkuDetails

/**
 * A row per product; a click hands the product to [writer].
 */
class SkuAdapter(private val writer: EntityWriter<SkuDetails>) : RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

    private val skus = ArrayList<SkuDetails>()

    class SkuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(android.R.id.text1)
    }

    fun submitSkus(list: List<SkuDetails>) {
        // The list is replaced whole and every row is rebound, so the adapter never shows a mix of
        // old and new products.
        skus.clear()
        skus.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SkuViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
    )

    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
        val sku = skus[position]
        holder.title.text = sku.title
        holder.itemView.setOnClickListener { writer.write(holder.adapterPosition, sku) }
    }

    override fun getItemCount() = skus.size
}
