/*
 * Stand-in for the page framework's Ajx page: a page showing one AjxView.
 */
package com.bailongma.ajx3;

import com.autonavi.minimap.ajx3.widget.AjxView;

import unnamed.BasePage;
import unnamed.PageArguments;

public class Ajx3Page extends BasePage {
    private final AjxView ajxView;

    public Ajx3Page(PageArguments arguments, AjxView ajxView) {
        super(arguments);
        this.ajxView = ajxView;
    }

    public String getPageUrl() {
        return ajxView.getUrl();
    }

    public AjxView getAjxView() {
        return ajxView;
    }
}
