/*
 * Callback the popup uses to ask its host to close it.
 */
package com.obmelio.obmelioRemote.ncp;

public interface INCPDeal {
    public void onCloseButtonClick();
}
