package com.renvaza.deviceMgmt.products.WebIf;

import java.awt.Component;

/**
 * Builds the page of a view id; null for an unknown id.
 */
public interface ViewResource {
	Component getView(String viewID);
}
