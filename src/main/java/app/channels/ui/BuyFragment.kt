/*
 * Shows the subscription products in a list and starts a purchase when one is tapped. The
 * activity-scoped BillingViewModel is fetched in onCreate. Product details are queried once the
 * view exists and are passed to SkuAdapter, which calls write to launch the billing flow. Purchase
 * results reach the view model's listener, not this fragment.
 */
package app.channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.SkuAdapter
import app.settings.EntityWriter
import billing.viewmodel.BillingViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.selnetra.sladeleter.R
import timber.log.Timber

class BuyFragment : Fragment(), EntityWriter<SkuDetails> {
    private lateinit var billingViewModel: BillingViewModel

    /**
     * SkuAdapter calls this with the tapped item. pos is unused, and the flow is built from the
     * SkuDetails alone.
     */
    override fun write(pos: Int, entity: SkuDetails) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(entity)
            .build()

        billingViewModel.billingClient.launchBillingFlow(activity!!, flowParams)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to the activity, so this fragment shares one BillingViewModel,
        // and its BillingClient, with the activity and its other fragments.
        billingViewModel =
            ViewModelProviders.of(activity!!).get(BillingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_buy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("dkqskdqkdqks")
        requireView().findViewById<TextView>(R.id.close).setOnClickListener {
            activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
        }

        val skuAdapter = SkuAdapter(this)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = skuAdapter

        val sourceList = ArrayList<SkuDetails>()
        // When the client is not yet connected, nothing is queried and the list stays empty. The
        // connection is started in the view model's restorePurchases.
        if (billingViewModel.billingClient.isReady) {
            val skuListChosen = arrayListOf("three_month", "one_year")
            val params = SkuDetailsParams.newBuilder().setSkusList(skuListChosen).setType(BillingClient.SkuType.SUBS).build()
            billingViewModel.billingClient.querySkuDetailsAsync(
                params
            ) { _, skuDetailsList ->
                skuDetailsList?.let {
                    // The response code is ignored. A null result leaves the adapter empty;
                    // otherwise the products are appended and the list is submitted.
                    sourceList.addAll(skuDetailsList)
                    skuAdapter.submitSkus(sourceList)
                }
            }
        }
    }
}
