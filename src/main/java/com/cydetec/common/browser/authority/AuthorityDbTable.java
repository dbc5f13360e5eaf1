/*
 * Keeps the authority table's column names in one array, and its private constructor stops anyone
 * from making an instance.
 */
package com.cydetec.common.browser.authority;

/**
 * The columns of the "authority" table (see AuthorityDbHelper).
 */
final class AuthorityDbTable {
    static final String[] COLUMNS = {"_id", "token", "authority_list", "invalid_time", "deletable_time"};

    private AuthorityDbTable() {
    }
}
