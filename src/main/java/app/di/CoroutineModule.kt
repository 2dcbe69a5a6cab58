package app.di

import kotlinx.coroutines.CoroutineDispatcher
import coroutines.CoroutineScope
import app.coroutine.job.CoroutineScopes
import kotlinx.coroutines.Dispatchers
import app.coroutine.job.Dispatchers2

class CoroutineModule {
    fun provideScope(): CoroutineScope {
        // The scope's context joins the scope dispatcher with the job from createJob.
        return CoroutineScopes.create(Dispatchers2.scopeDispatcher() + Dispatchers.createJob())
    }

    fun provideDispatcher(): CoroutineDispatcher {
        return Dispatchers2.dispatcher()
    }
}
