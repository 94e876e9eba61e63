/*
 * Callbacks every MVP view offers: report an error message and signal completion.
 */
package com.obrilix.sagosim.base;

public interface BaseView {
    void showError(String msg);

    void complete();
}
