/*
 * Builds the app's Kodein container on first use, binding Context to the application itself so
 * that any binding in module that asks for a Context receives it.
 */
package com.selnetra.sladeleter

import android.app.Application
import android.content.Context
import app.settings.module
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/**
 * The container that closestKodein() finds from every activity, fragment and view model.
 */
class MainApplication : Application(), KodeinAware {
    override val kodein = Kodein.lazy {
        bind<Context>() with singleton { this@MainApplication }
        import(module)
    }
}
