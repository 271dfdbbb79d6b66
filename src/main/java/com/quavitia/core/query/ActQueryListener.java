/*
 * Callbacks for the start of a query, given its query string, and for its finished result.
 */
package com.quavitia.core.query;

public interface ActQueryListener {
    public void onQueryStart(String query);

    public void onQueryCompleled(QueryResult result);
}
