/*
 * Supplies the participants view converter without any dependencies. create always returns one
 * shared factory, and get returns EsbRuntimeModule's converter after a null check.
 */
package com.e1c.g5rt.appengine.esb.runtime.component;

import com.e1c.g5rt.datalayer.migration.comparison.converters.IViewConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class ViewConverterFactory implements Factory<IViewConverter> {
	@Override
	public IViewConverter get() {
		return provideConverter();
	}


	public static ViewConverterFactory create() {
		return InstanceHolder.INSTANCE;
	}

	public static IViewConverter provideConverter() {
		return Preconditions.checkNotNullFromProvides(EsbRuntimeModule.provideViewConverter());
	}

	/**
	 * The nested holder class builds the factory only when create first touches it, and class
	 * initialization guarantees a single instance.
	 */
	private static final class InstanceHolder {
		private static final ViewConverterFactory INSTANCE = new ViewConverterFactory();
	}
}
