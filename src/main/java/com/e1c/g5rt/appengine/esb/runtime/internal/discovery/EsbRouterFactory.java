/*
 * Dagger factory for EsbRouter, which has no dependencies: create returns one shared factory kept
 * in a holder class, while get builds a new router on every call.
 */
package com.e1c.g5rt.appengine.esb.runtime.internal.discovery;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class EsbRouterFactory implements Factory<EsbRouter> {
  @Override
  public EsbRouter get() {
    return newEsbRouter();
  }

  public static EsbRouterFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static EsbRouter newEsbRouter() {
    return new EsbRouter();
  }

  private static final class InstanceHolder {
    private static final EsbRouterFactory INSTANCE = new EsbRouterFactory();
  }
}
