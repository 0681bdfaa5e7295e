package app.settings

import android.content.Context
import app.api.ApiService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import l.f0
import n.c.a.d1
import n.c.a.g1.h0
import n.c.a.w0
import org.kodein.di.Kodein
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.network.HttpClientFactory

// Every binding below is a synchronized singleton, created on first request.
val module = Kodein.Module(
    name = "kodeinModule",
    init = {
        k(null, null).a(h0(d(), a(), d1.d(object : w0<ScalarsConverterFactory>() {}), null, true) {
            ScalarsConverterFactory.create()
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<f0>() {}), null, true) {
            HttpClientFactory.create()
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<HeaderInterceptor>() {}), null, true) {
            // Context is resolved from the container, so a Context binding must exist or this
            // fails on first request.
            HeaderInterceptor(n().i(d1.d(object : w0<Context>() {}), null))
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<NetworkConfig>() {}), null, true) {
            NetworkConfig()
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<ApiService>() {}), null, true) {
            // All three dependencies come from the singleton bindings above, so ApiService shares
            // the same instances as any other consumer.
            ApiService.factory.create(
                with = n().i(d1.d(object : w0<f0>() {}), null),
                scalars = n().i(d1.d(object : w0<ScalarsConverterFactory>() {}), null),
                headerInterceptor = n().i(d1.d(object : w0<HeaderInterceptor>() {}), null)
            )
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<Gson>() {}), null, true) {
            // serializeNulls makes this Gson write null fields explicitly instead of omitting
            // them.
            GsonBuilder().serializeNulls().create()
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<FirebaseAnalytics>() {}), null, true) {
            // Resolved lazily, so the Context lookup happens only when analytics is first
            // requested.
            FirebaseAnalytics.getInstance(n().i(d1.d(object : w0<Context>() {}), null))
        })
        k(null, null).a(h0(d(), a(), d1.d(object : w0<PreferencesStore>() {}), null, true) {
            PreferencesStore(n().i(d1.d(object : w0<Context>() {}), null))
        })
    }
)
