/*
 * Marker subtype of javax.inject.Provider that the factories here implement; it adds no methods.
 */
package app.di.runtime;

import javax.inject.Provider;

public interface InjectionProvider<T> extends Provider<T>
{
}
