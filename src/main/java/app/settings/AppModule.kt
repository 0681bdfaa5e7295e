/*
 * Declares the Kodein bindings for networking, JSON, analytics and preference storage. The
 * ApiService binding pulls the converter factory and header interceptor from the same container,
 * so those objects are shared with any other consumer of them.
 */
package app.settings

import android.content.Context
import app.api.ApiService
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.network.HttpClientFactory

// Every binding below is a synchronized singleton, created on first request.
val module = Kodein.Module(
    name = "kodeinModule",
    init = {
        bind<ScalarsConverterFactory>() with singleton {
            ScalarsConverterFactory.create()
        }
        bind<OkHttpClient>() with singleton {
            HttpClientFactory.create()
        }
        bind<HeaderInterceptor>() with singleton {
            // The argument is resolved by its parameter type from the container, on first request
            // only.
            HeaderInterceptor(instance())
        }
        bind<NetworkConfig>() with singleton {
            NetworkConfig()
        }
        bind<ApiService>() with singleton {
            // Each named instance() is resolved by that parameter's declared type, so these
            // bindings must exist when ApiService is first requested.
            ApiService.factory.create(
                with = instance(),
                scalars = instance(),
                headerInterceptor = instance()
            )
        }
        bind<Gson>() with singleton {
            // serializeNulls makes null fields appear as JSON null instead of being omitted.
            GsonBuilder().serializeNulls().create()
        }
        bind<FirebaseAnalytics>() with singleton {
            // The Context comes from the container this module is imported into. Without such a
            // binding, this lookup fails the first time it is requested.
            FirebaseAnalytics.getInstance(instance())
        }
        bind<PreferencesStore>() with singleton {
            PreferencesStore(instance())
        }
    }
)
