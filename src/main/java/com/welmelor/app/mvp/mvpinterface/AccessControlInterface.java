/*
 * View contract whose implementer opens a QR activity given ans_code.
 */
package com.welmelor.app.mvp.mvpinterface;

import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface AccessControlInterface extends ViewBaseInterface {
    void turnToQRActivity(String ans_code);
}
