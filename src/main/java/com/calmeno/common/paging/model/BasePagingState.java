/*
 * Abstract base whose subclasses report through isPaging whether they hold paged data.
 */
package com.calmeno.common.paging.model;

public abstract class BasePagingState {

    public abstract boolean isPaging();

}
