/*
 * Stores one search key per LitePal-persisted row; the constructor sets the key through the same
 * setter that callers use.
 */
package com.norreza.epwk_lib.model.database;

import org.litepal.crud.DataSupport;

public class SearchHistory extends DataSupport {

  private String search_key;

  public SearchHistory(String search_key) {
    setSearch_key(search_key);
  }

  public String getSearch_key() {
    return search_key;
  }

  public void setSearch_key(String search_key) {
    this.search_key = search_key;
  }

}
