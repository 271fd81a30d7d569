/**
 * Выставляет по умолчанию, что параметры методов не @Nullable.
 */
@ParametersAreNonnullByDefault
package com.e1c.g5rt.appengine.esb.runtime.internal;

import com.e1c.annotations.ParametersAreNonnullByDefault;
