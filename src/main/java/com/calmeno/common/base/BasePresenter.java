/*
 * Marker interface with no methods that bounds the model type E.
 */
package com.calmeno.common.base;

public interface BasePresenter {

}
