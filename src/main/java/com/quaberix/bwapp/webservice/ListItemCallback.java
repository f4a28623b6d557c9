/*
 * Receives titles in file order and each title's non-empty subtitles.
 */
package com.quaberix.bwapp.webservice;

import java.util.HashMap;
import java.util.List;

public interface ListItemCallback {
    public void setListItemsDetails(List<String> listDataHeader, HashMap<String, List<String>> listDatachild);
}
